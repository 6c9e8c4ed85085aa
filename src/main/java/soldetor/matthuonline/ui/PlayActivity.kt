/*
 * Runs one puzzle level: it reads the current level from a Firebase Realtime Database node through
 * DataManager, shows the level text, checks typed answers and lets the player spend or earn a
 * score balance. The value listener registered in onCreate stores the level count and level data
 * in DataManager and fills levelInfoText, and later handlers read the puzzle back through
 * dataManager.getPuzzle(). The score changes in two ways: a rewarded video adds the reward amount,
 * and buying a crack subtracts 50. Each change is followed by dataManager.save() and a scoreButton
 * refresh. Rewarded ads are loaded one at a time, and watchVideoButton is visible only while a
 * loaded ad is held.
 */
package soldetor.matthuonline.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import manager.AdHelper
import manager.DataManager
import soldetor.matthuonline.R
import databinding.PlayActivityBinding
import model.UserData
import model.LevelData
import util.NetworkUtil
import util.TextCipher

class PlayActivity : AppCompatActivity() {
    private lateinit var binding: PlayActivityBinding
    /**
     * Obtained through DataManager.get(this) at construction, before onCreate runs, and used by
     * every handler for user, progress and puzzle state.
     */
    private val dataManager: DataManager = DataManager.get(this)
    /**
     * The single loaded ad; null before onAdLoaded and again after a load failure or a dismissal,
     * which is the condition showRewardedAd checks.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Assigned in onCreate after the first load request; onAdLoaded attaches whatever this field
     * holds when the load completes.
     */
    private var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Adds rewardItem.amount to the stored user score, saves, refreshes the score label and
     * requests the next ad. Example: a score of 30 and a reward of 10 give 40.
     */
    private fun onRewardEarned(rewardItem: RewardItem) {
        val coinReward = rewardItem.amount
        Log.d(TAG, "User earned the reward.")
        Toast.makeText(this, "Bạn được cộng $coinReward Kim Cương", Toast.LENGTH_SHORT).show()
        // Update account
        val gameAccount: UserData = dataManager.getUser()
        gameAccount.score = gameAccount.score + coinReward
        dataManager.save()
        binding.scoreButton.setText(dataManager.getUser().score.toString())
        loadRewardedAd()
    }

    /**
     * Only the confirm button reaches showRewardedAd. AdHelper is notified right after the dialog
     * opens, whichever button is later pressed.
     */
    private fun showRewardDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Xem video!")
        builder.setMessage("Xem và đợi kết thúc quảng cáo để nhận Kim Cương!")
        builder.setNegativeButton("Bỏ qua") { p: DialogInterface, i: Int ->
            onRewardSkipped(
                p,
                i
            )
        }
        builder.setPositiveButton("Xem") { p: DialogInterface, i: Int ->
            onRewardConfirmed(
                p,
                i
            )
        }
        builder.show()
        AdHelper.getInstance(this).onRewardDialogShown()
    }

    private fun onRewardSkipped(p: DialogInterface, i: Int) {
        p.dismiss()
    }

    private fun onRewardConfirmed(p: DialogInterface, i: Int) {
        showRewardedAd()
        p.dismiss()
    }

    /**
     * If the current progress is not marked cracked in DataManager and the puzzle's iscr is not 1,
     * it offers to buy the crack for 50, or stops with a not-enough message when the score is
     * below 50. Otherwise it shows the puzzle's cr text with a single close button.
     */
    private fun showCrackDialog() {
        val builder: AlertDialog.Builder
        if (!dataManager.isCracked(dataManager.getProgress()) && dataManager.getPuzzle().iscr != 1) {
            val totalDiamond: Int = dataManager.getUser().score
            // Example: a score of 49 stops here; a score of 50 continues and would drop to 0 after
            // the purchase.
            if (totalDiamond < 50) {
                NetworkUtil.showNotEnoughDiamonds(this)
                return
            }
            builder = AlertDialog.Builder(this)
            builder.setTitle("Crack")
            builder.setMessage("Bạn có muốn crack mật thư này? Bạn sẽ bị -50 kim cương!")
            // Here the negative button runs onCrackConfirmed and the positive button runs
            // onCrackDeclined.
            builder.setNegativeButton("Có") { p: DialogInterface, i: Int ->
                onCrackConfirmed(
                    p,
                    i
                )
            }
            builder.setPositiveButton("Không") { p: DialogInterface, i: Int ->
                onCrackDeclined(
                    p,
                    i
                )
            }
        } else {
            builder = AlertDialog.Builder(this)
            builder.setTitle("Crack")
            builder.setMessage(dataManager.getPuzzle().cr)
            builder.setNegativeButton("Đóng") { p: DialogInterface, i: Int ->
                dismissDialog(
                    p,
                    i
                )
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun dismissDialog(p: DialogInterface, i: Int) {
        p.dismiss()
    }

    /**
     * Marks the level cracked and deducts 50 before calling showCrackDialog again, so the reopened
     * dialog takes the else branch and shows the cr text.
     */
    private fun onCrackConfirmed(p: DialogInterface, i: Int) {
        // Update data
        dataManager.markCracked()
        dataManager.addScore(-50)
        dataManager.save()
        binding.scoreButton.setText(dataManager.getUser().score.toString())
        p.dismiss()
        showCrackDialog()

    }

    private fun onCrackDeclined(p: DialogInterface, i: Int) {
        p.dismiss()
    }

    /**
     * Hides the button while a request is pending; only onAdLoaded shows it again, so the button
     * is not offered while no ad is held.
     */
    private fun loadRewardedAd() {
        binding.watchVideoButton.visibility = View.INVISIBLE
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            this, getString(R.string.rewarded_video_ad_unit_id), adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, loadAdError.message)
                    rewardedAd = null
                    binding.watchVideoButton.visibility = View.INVISIBLE
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    Log.d(TAG, "Ad was loaded.")
                    this@PlayActivity.rewardedAd = rewardedAd
                    // Routes the show, fail and dismiss events to the callbacks defined in
                    // onCreate, which hide the button and clear the held ad.
                    rewardedAd.setFullScreenContentCallback(fullScreenContentCallback)
                    binding.watchVideoButton.visibility = View.VISIBLE
                }
            })
    }

    private fun setupListeners() {
        binding.scoreButton.setOnClickListener { view: View -> onCrackClicked(view) }
        binding.submitButton.setOnClickListener { view: View -> onSubmitClicked(view) }
        binding.watchVideoButton.setOnClickListener { view: View -> onWatchVideoClicked(view) }
    }

    private fun onCrackClicked(view: View) {
        // Crack clicked
        showCrackDialog()
    }

    /**
     * Passes both the stored mt value and the typed text through TextCipher(...).convert() and
     * compares the results ignoring case. A match opens DoneActivity and finishes; otherwise a
     * toast reports a wrong answer or an empty input.
     */
    private fun onSubmitClicked(view: View) {
        // Get password
        val password: String = dataManager.getPuzzle().mt
        val mk = TextCipher(password).convert()
        val toastText: String
        if (binding.answerInput.getText().toString().length > 0) {
            val inputedPassword: String = binding.answerInput.getText().toString()
            // The match branch returns before the toast, so only the mismatch branch produces
            // toastText.
            toastText = if (mk.equals(TextCipher(inputedPassword).convert(), ignoreCase = true)) {
                // Pass level
                val i = Intent(this, DoneActivity::class.java) //Chuyển hướng đến
                startActivity(i)
                finish()
                return
            } else "Rất tiếc đây chưa phải là đáp án, thử lại nhé!"
        } else {
            toastText = "Bạn chưa nhập đáp án!"
        }
        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show()
    }

    private fun onWatchVideoClicked(view: View) {
        // Show rewarded ad
        showRewardDialog()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlayActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        if (supportActionBar !== null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        title = getString(R.string.num_of_crypto, dataManager.getProgress())

        // Disable until button click
        binding.watchVideoButton.visibility = View.INVISIBLE

        // Runs on every change to the node: childrenCount becomes levelCount, and the child "lv"
        // plus the progress number (lv3 for progress 3) is mapped to LevelData. If that child is
        // missing, levelData is null, and the text is built from the puzzle DataManager already
        // holds.
        val listener: ValueEventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Number of levels
                dataManager.levelCount = dataSnapshot.childrenCount.toInt()
                val levelDataShot = dataSnapshot.child("lv" + dataManager.getProgress())
                val levelData: LevelData? = levelDataShot.getValue(LevelData::class.java)
                try {
                   if (levelData != null) {
                        dataManager.updateLevelData(levelData)
                    }
                    val levelInfomation = "OTT:\n${dataManager.getPuzzle().ott}\nNW:\n${dataManager.getPuzzle().bv}"
                    binding.levelInfoText.text = levelInfomation
                } catch (e: NullPointerException) {
                    Log.e("Bug", "NullPointerException")
                }
            }

            // Read errors are ignored, so the level text keeps whatever it last showed.
            override fun onCancelled(error: DatabaseError) {}
        }
        val levelRef: Query = dataManager.ref.child("dataver1")
        // When offline no listener is attached, so this activity instance never receives level
        // data; the rest of onCreate still runs.
        if (NetworkUtil.isOnline(this)) {
            levelRef.addValueEventListener(listener)
        } else {
            Toast.makeText(this, "Bạn cần kết nối mạng để chơi!", Toast.LENGTH_SHORT).show()
        }
        binding.levelInfoText.movementMethod = ScrollingMovementMethod()


        // Init score
        binding.scoreButton.setText(dataManager.getUser().score.toString())

        // Ads
        loadRewardedAd()
        // The ad loads later, and onAdLoaded hands it this callback.
        fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad was shown.")
                    binding.watchVideoButton.visibility = View.INVISIBLE
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d(TAG, "Ad failed to show.")
                    binding.watchVideoButton.visibility = View.INVISIBLE
                }

                // After a dismissal no ad is held. In the code shown, a new one is requested only
                // by onCreate and onRewardEarned.
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad was dismissed.")
                    binding.watchVideoButton.visibility = View.INVISIBLE
                    rewardedAd = null
                }
        }


        // Add button listener
        setupListeners()
    }

    /**
     * Without a loaded ad the tap is only logged. Otherwise onRewardEarned runs when the ad grants
     * its reward.
     */
    private fun showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd!!.show(
                this
            ) { rewardItem -> onRewardEarned(rewardItem) }
        } else {
            Log.d(TAG, "The rewarded ad wasn't ready yet.")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_levels, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Opens the level list and finishes this activity, removing it from the back stack.
        if (id == R.id.action_levels) {
            val listActivity = Intent(this, ListCryptActivity::class.java) //Chuyển hướng đến
            startActivity(listActivity)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Up navigation goes through onBackPressed, which here only finishes the activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    companion object {
        private const val TAG = "PlayActivity"
    }
}
