/*
 * Pins down the edge cases behind the jobs: failed sign-in, the back-press window, crack pricing,
 * answer checks, bonus rules, the last level, list bounds past 30 and the add form's checks. Each
 * test seeds state through Base, opens activities and checks toasts, dialogs, started activities
 * and DataManager.
 */
package soldetor.matthuonline

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.firebase.auth.FirebaseAuth
import model.LevelData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import soldetor.matthuonline.ui.AddActivity
import soldetor.matthuonline.ui.DoneActivity
import soldetor.matthuonline.ui.ListCryptActivity
import soldetor.matthuonline.ui.LoginActivity
import soldetor.matthuonline.ui.MainActivity
import soldetor.matthuonline.ui.PlayActivity
import java.time.Duration

/** The rules and branches that the jobs rest on. */
class RulesTest : Base() {
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * A cancelled result and an OK result without an id both fail to sign in. The screen must
     * toast, start nothing, stay open and leave no Firebase user.
     */
    @Test
    fun cancelledOrFailedSignInStaysOnTheLoginScreen() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.btn_sign_in)
        val request = shadowOf(login).nextStartedActivityForResult.intent
        shadowOf(login).receiveResult(request, Activity.RESULT_CANCELED, null)
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("id", "g1"))
        idle()
        assertEquals("Authentication failed.", toast())
        assertNull(login.next())
        assertFalse(login.isFinishing)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    /**
     * Idling 2001 ms puts the second back outside the window, so it warns again instead of
     * finishing.
     */
    @Test
    fun backAfterTwoSecondsOnlyWarnsAgain() {
        val main = open(MainActivity::class.java)
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001))
        main.onBackPressed()
        assertFalse(main.isFinishing)
    }

    /**
     * With 60 diamonds, buying lv2's crack costs 50 and leaves 10, and reopening it is free. lv3
     * would cost 50 against 10, so the not-enough dialog shows. lv4 has iscr 1, so its crack shows
     * free and the score stays at 10.
     */
    @Test
    fun crackIsFreeWhenBoughtBeforeOrFlaggedAndRefusedUnder50() {
        user(2, 60)
        puzzles(3)
        data.ref.child("dataver1/lv4").setValue(LevelData(4, "", "", "", "crack4", 1))
        val play = open(PlayActivity::class.java)
        play.click(R.id.score_button)
        press(AlertDialog.BUTTON_NEGATIVE)
        play.click(R.id.score_button)
        assertEquals("crack2", message())
        assertEquals("10", play.text(R.id.score_button))
        data.setCurrentLevel(3)
        open(PlayActivity::class.java).click(R.id.score_button)
        assertEquals(app.getString(R.string.not_enough_message), message())
        data.setCurrentLevel(4)
        open(PlayActivity::class.java).click(R.id.score_button)
        assertEquals("crack4", message())
        assertEquals(10, data.getUser().score)
    }

    /**
     * An empty answer and "dap an 12" against "Đáp án 1" both only toast, so the match is on the
     * whole answer and not a prefix. Offline, the play screen shows no puzzle text and toasts the
     * network message.
     */
    @Test
    fun playRefusesWrongAndEmptyAnswersAndNeedsNetwork() {
        user(1)
        puzzles(1)
        val play = open(PlayActivity::class.java)
        play.click(R.id.submit_button)
        assertEquals("Bạn chưa nhập đáp án!", toast())
        play.findViewById<EditText>(R.id.answer_input).setText("dap an 12")
        play.click(R.id.submit_button)
        assertEquals("Rất tiếc đây chưa phải là đáp án, thử lại nhé!", toast())
        assertNull(play.next())
        offline()
        assertEquals("", open(PlayActivity::class.java).text(R.id.level_info_text))
        assertEquals("Bạn cần kết nối mạng để chơi!", toast())
    }

    /**
     * Level 2 is below the user's level 3, so it gives no 10-diamond bonus and the score stays 0.
     * Next opens the user's level 3.
     */
    @Test
    fun anOlderLevelGivesNoBonusAndNextOpensTheUsersLevel() {
        user(3)
        puzzles(5)
        data.setCurrentLevel(2)
        open(PlayActivity::class.java)
        val done = open(DoneActivity::class.java)
        assertFalse(done.text(R.id.tv_result).contains("10 kim cương"))
        done.click(R.id.btn_next)
        assertEquals(PlayActivity::class.java.name, done.next())
        assertEquals("Mật thư số 3", open(PlayActivity::class.java).title)
        assertEquals(0, data.getUser().score)
    }

    /**
     * Solving level 3 of 3 still moves the user to 4. Next has no level 4 to open, so it shows the
     * congratulations dialog and the screen stays. Offline, Next only toasts.
     */
    @Test
    fun theLastPuzzleMovesTheLevelPastItAndNextNeedsNetwork() {
        user(3)
        puzzles(3)
        open(PlayActivity::class.java)
        val done = open(DoneActivity::class.java)
        done.click(R.id.btn_next)
        assertEquals("Chúc mừng bạn đã phá đảo thành công mật thư level cao nhất hiện tại!", message())
        assertFalse(done.isFinishing)
        assertEquals(4, data.getUser().level)
        offline()
        done.click(R.id.btn_next)
        assertEquals("Bạn cần kết nối mạng để tới mật thư kế tiếp!", toast())
        assertNull(done.next())
    }

    /**
     * With 50 levels and a user at 42, the buttons end at 45: 42 is enabled and 45 disabled. With
     * 45 levels they end at 41, so 42 has no button.
     */
    @Test
    fun pastLevel30TheListRoundsUpOrStopsBelowTheUsersLevel() {
        user(42)
        data.levelCount = 50
        var list = open(ListCryptActivity::class.java)
        assertTrue(list.findViewById<View>(42).isEnabled)
        assertFalse(list.findViewById<View>(45).isEnabled)
        assertNull(list.findViewById<View>(46))
        data.levelCount = 45
        list = open(ListCryptActivity::class.java)
        assertTrue(list.findViewById<View>(41).isEnabled)
        assertNull(list.findViewById<View>(42))
    }

    /**
     * Empty fields toast first. With all four filled but offline, the send toasts and nothing is
     * written under the node.
     */
    @Test
    fun addRefusesEmptyFieldsAndNoNetwork() {
        user(1)
        val add = open(AddActivity::class.java)
        add.click(R.id.btn_send)
        assertEquals("Bạn phải nhập đầy đủ tất cả các trường", toast())
        listOf(R.id.edt_et, R.id.edt_mt_goc, R.id.edt_mt_a, R.id.edt_bt_mt).forEach { add.findViewById<EditText>(it).setText("x") }
        offline()
        add.click(R.id.btn_send)
        assertEquals("Bạn phải kết nối mạng!", toast())
        assertEquals(0L, read("4vDcfp7ewU0=").childrenCount)
    }
}
