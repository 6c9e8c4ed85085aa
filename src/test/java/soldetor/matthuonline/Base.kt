/*
 * The @Before reset gives each test new singletons, so state from one test does not carry into the
 * next. The helpers act as a player would: seed a user and puzzles, go offline, open activities,
 * click views, and read dialogs and database nodes.
 */
package soldetor.matthuonline

import android.app.Activity
import android.app.AlertDialog
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import manager.DataManager
import model.LevelData
import model.UserData
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Fresh singletons for each test, and the data and views that the tests share. */
@RunWith(RobolectricTestRunner::class)
abstract class Base {
    val app: android.app.Application = RuntimeEnvironment.getApplication()
    val data get() = DataManager.get(app)

    @Before
    fun reset() {
        // Drops the cached singletons so each test builds its own. The reward flag is reset
        // because some tests turn it off.
        FirebaseDatabase.instance = null
        FirebaseAuth.instance = null
        DataManager.instance = null
        RewardedAd.rewardOnShow = true
    }

    /**
     * This saves to preferences only. user/u1 in the database gets nothing until the app calls
     * sync or save.
     */
    fun user(level: Int, score: Int = 0) = data.saveUser(UserData("u1", level, score))

    /** Puzzles lv1..lvN; the answer of lv<i> is "Đáp án <i>". */
    fun puzzles(count: Int, iscr: Int = 0) = (1..count).forEach {
        // Each puzzle's id equals its level number, and the same iscr flag is applied to all of
        // them.
        data.ref.child("dataver1/lv$it").setValue(LevelData(it, "ott$it", "nw$it", "Đáp án $it", "crack$it", iscr))
    }

    /**
     * Runs the main looper's queued work, such as a posted rewarded-ad load, so results are in
     * place before the asserts.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Clearing the active network makes NetworkUtil.isOnline return false.
     */
    fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /**
     * setup drives the activity through create, start, post-create, resume and visible. idle then
     * runs the work posted during start-up.
     */
    fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also { idle() }

    fun Activity.click(id: Int) = findViewById<TextView>(id).performClick()

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Pops the next started activity, so each call uses up one entry. It gives null when no
     * activity was started.
     */
    fun Activity.next() = shadowOf(this).nextStartedActivity?.component?.className

    /**
     * Takes the latest AlertDialog shown anywhere. The cast fails if no dialog has been shown.
     */
    fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    fun press(button: Int) = dialog().getButton(button).performClick().also { idle() }

    fun message() = shadowOf(dialog()).message.toString()

    /**
     * A single-value read: idle lets the listener run, and the !! fails if no callback arrived
     * during that idle.
     */
    fun read(path: String): DataSnapshot {
        var snapshot: DataSnapshot? = null
        data.ref.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) { snapshot = s }
            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return snapshot!!
    }
}
