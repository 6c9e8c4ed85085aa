/*
 * Drives each feature end to end through the real activities under Robolectric, with the database
 * reached through DataManager.ref. Each test seeds state with the Base helpers and taps views by
 * id. It then checks the next started activity, the dialog and toast texts, and what read returns
 * from the database.
 */
package soldetor.matthuonline

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.auth.FirebaseAuth
import model.LevelData
import model.UserData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** One test a job, driven as a player would. */
class JobsTest : Base() {
    /**
     * Sign-in is a result round trip: request code 9001, then an OK result whose id extra becomes
     * the account, creating user/<uid> at level 1 with 0 diamonds. A second launch must go home
     * without a tap and copy level 7 and 70 diamonds from the database into DataManager.
     */
    @Test
    fun signInCreatesTheUserThenLaterStartsGoStraightHome() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.btn_sign_in)
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(9001, request.requestCode)
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("id", "g1").putExtra("idToken", "token"))
        idle()
        assertEquals(MainActivity::class.java.name, login.next())
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals(UserData(uid, 1, 0), read("user/$uid").getValue(UserData::class.java))

        // This overwrites the database copy, so the next start must read it back rather than keep
        // the local one.
        data.ref.child("user/$uid").setValue(UserData(uid, 7, 70))
        val again = open(LoginActivity::class.java)
        assertEquals(MainActivity::class.java.name, again.next())
        assertEquals(UserData(uid, 7, 70), data.getUser())
    }

    /**
     * Once loaded, the banner reads "Quảng cáo". Play starts PlayActivity, info and help show
     * their string messages, and rate opens the store link for this package.
     */
    @Test
    fun homeOpensPlayDialogsStoreAndClosesOnSecondBack() {
        val main = open(MainActivity::class.java)
        assertEquals("Quảng cáo", main.text(R.id.ad_view))
        main.click(R.id.play_button)
        assertEquals(PlayActivity::class.java.name, main.next())
        main.click(R.id.info_button)
        assertEquals(app.getString(R.string.info_message), message())
        main.click(R.id.help_button)
        assertEquals(app.getString(R.string.help_message), message())
        main.click(R.id.rate_button)
        assertEquals("market://details?id=soldetor.matthuonline", shadowOf(main).nextStartedActivity.dataString)
        // The first back only toasts and leaves the activity open. A second back right after
        // finishes it.
        main.onBackPressed()
        assertEquals(app.getString(R.string.press_back_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)

        // Offline, a tap on play starts nothing and only toasts the network message.
        offline()
        open(MainActivity::class.java).apply { click(R.id.play_button); assertEquals(null, next()) }
        assertEquals(app.getString(R.string.string_need_network), ShadowToast.getTextOfLatestToast())
    }

    /**
     * A user at level 2 with 30 diamonds opens lv2: the title, the OTT/NW text and the score "30"
     * come from it. "DAP AN 2" is accepted for "Đáp án 2", so marks and case do not count.
     */
    @Test
    fun playShowsThePuzzleAndARightAnswerOpensDone() {
        user(2, 30)
        puzzles(3)
        val play = open(PlayActivity::class.java)
        assertEquals("Mật thư số 2", play.title)
        assertEquals("OTT:\nott2\nNW:\nnw2", play.text(R.id.level_info_text))
        assertEquals("30", play.text(R.id.score_button))
        play.findViewById<EditText>(R.id.answer_input).setText("DAP AN 2")
        play.click(R.id.submit_button)
        assertEquals(DoneActivity::class.java.name, play.next())
    }

    /**
     * With exactly 50 diamonds the crack is affordable. The negative button buys it, the crack
     * text shows, and 50 − 50 = 0 appears both on the button and in user/u1.
     */
    @Test
    fun crackingCosts50ThenShowsTheCrackText() {
        user(2, 50)
        puzzles(3)
        val play = open(PlayActivity::class.java)
        play.click(R.id.score_button)
        press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("crack2", message())
        assertEquals("0", play.text(R.id.score_button))
        assertEquals(0, read("user/u1").getValue(UserData::class.java)!!.score)
    }

    /**
     * REWARD is 10, so 5 diamonds become 15, both on screen and in user/u1, and the button stays
     * visible for the next ad. With rewardOnShow off, the ad closes without a reward: the score
     * stays 15 and the button turns invisible.
     */
    @Test
    fun watchingTheRewardVideoAddsDiamondsAndLoadsTheNextAd() {
        user(1, 5)
        puzzles(1)
        val play = open(PlayActivity::class.java)
        assertEquals(View.VISIBLE, play.findViewById<View>(R.id.watch_video_button).visibility)
        play.click(R.id.watch_video_button)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("${5 + RewardedAd.REWARD}", play.text(R.id.score_button))
        assertEquals(5 + RewardedAd.REWARD, read("user/u1").getValue(UserData::class.java)!!.score)
        assertEquals(View.VISIBLE, play.findViewById<View>(R.id.watch_video_button).visibility)
        RewardedAd.rewardOnShow = false
        play.click(R.id.watch_video_button)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("${5 + RewardedAd.REWARD}", play.text(R.id.score_button))
        assertEquals(View.INVISIBLE, play.findViewById<View>(R.id.watch_video_button).visibility)
    }

    /**
     * A user at level 3 with five puzzles sees level 0 alone in row 0 and 1..5 in row 1, where 4
     * and 5 are blank. Each button's id is its level, so id 4 is disabled. Back from the list and
     * a tap on level 0 both start PlayActivity, and the picked level sets the title.
     */
    @Test
    fun levelListPlaysUnlockedLevelsAndLeadsToAdd() {
        user(3)
        puzzles(5)
        val play = open(PlayActivity::class.java)
        shadowOf(play).clickMenuItem(R.id.action_levels)
        assertEquals(ListCryptActivity::class.java.name, play.next())
        val list = open(ListCryptActivity::class.java)
        val rows = list.findViewById<LinearLayout>(R.id.layout_levels)
        val labels = { row: Int -> (rows.getChildAt(row) as LinearLayout).let { r -> (0 until r.childCount).map { (r.getChildAt(it) as Button).text.toString() } } }
        assertEquals(listOf("0"), labels(0))
        assertEquals(listOf("1", "2", "3", "", ""), labels(1))
        assertFalse(list.findViewById<View>(4).isEnabled)
        shadowOf(list).clickMenuItem(R.id.action_add)
        assertEquals(AddActivity::class.java.name, list.next())
        list.onBackPressed()
        assertEquals(PlayActivity::class.java.name, list.next())
        list.findViewById<View>(0).performClick()
        assertEquals(PlayActivity::class.java.name, list.next())
        assertEquals("Mật thư số 0", open(PlayActivity::class.java).title)
    }

    /**
     * Playing the newest level 2 and then opening DoneActivity counts it as solved. The answer
     * shows in capitals, 10 diamonds are added and the level becomes 3, stored as UserData(u1, 3,
     * 10). Next opens level 3, and its list button is enabled.
     */
    @Test
    fun solvingTheNewestLevelGivesTheBonusAndNextOpensTheNextLevel() {
        user(2)
        puzzles(3)
        open(PlayActivity::class.java)
        val done = open(DoneActivity::class.java)
        assertTrue(done.text(R.id.tv_result).contains("số 2\nĐáp án mật thư này là:\nĐÁP ÁN 2\nBạn được cộng 10 kim cương!"))
        assertEquals(UserData("u1", 3, 10), read("user/u1").getValue(UserData::class.java))
        done.click(R.id.btn_next)
        assertEquals(PlayActivity::class.java.name, done.next())
        assertEquals("Mật thư số 3", open(PlayActivity::class.java).title)
        assertTrue(open(ListCryptActivity::class.java).findViewById<View>(3).isEnabled)
    }

    /**
     * Each send pushes one LevelData under the node read here, keyed by 14 digits. id is the
     * user's level 4; edt_et fills ott, edt_mt_goc bv, edt_mt_a mt and edt_bt_mt cr.
     */
    @Test
    fun sendingAPuzzleStoresItAndTheDialogOpensTheList() {
        user(4)
        val add = open(AddActivity::class.java)
        val send = { p: String ->
            listOf(R.id.edt_et, R.id.edt_mt_goc, R.id.edt_mt_a, R.id.edt_bt_mt).forEachIndexed { i, id ->
                add.findViewById<EditText>(id).setText("$p$i")
            }
            add.click(R.id.btn_send)
        }
        send("f")
        val sent = read("4vDcfp7ewU0=")
        assertEquals(1L, sent.childrenCount)
        val key = sent.getValue(Map::class.java)!!.keys.single() as String
        assertTrue(key.matches(Regex("\\d{14}")))
        assertEquals(LevelData(4, "f0", "f1", "f2", "f3", 0), sent.child(key).getValue(LevelData::class.java))
        // Cancelling the confirm dialog keeps the screen open for a second send. That entry is
        // then found by searching all keys, not by count.
        dialog().cancel()
        send("g")
        val again = read("4vDcfp7ewU0=")
        assertTrue(again.getValue(Map::class.java)!!.keys.any { again.child(it as String).getValue(LevelData::class.java) == LevelData(4, "g0", "g1", "g2", "g3", 0) })
        // The dialog's negative button leads to the level list.
        press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(ListCryptActivity::class.java.name, add.next())
    }
}
