/*
 * Shows the result after a puzzle is solved, built from the current puzzle's id and uppercased
 * answer. It grants a bonus when progress has reached the user's level and saves DataManager state
 * once in onCreate. The Next button needs a connection. At maximum progress it advances the level
 * and shows a dialog; otherwise it reopens PlayActivity, and in both cases it clears the session.
 */
package soldetor.matthuonline.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import databinding.ActivityDoneBinding
import manager.DataManager
import util.NetworkUtil
import java.util.Locale

class DoneActivity : Activity() {
    
    private lateinit var binding: ActivityDoneBinding
    /**
     * Created at construction with this Activity as context, before onCreate runs.
     */
    private val dataManager = DataManager.get(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDoneBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.adView.loadAd(AdRequest.Builder().build())
        var resultText = "Chúc mừng bạn đã giải được mật thư số "
        resultText += dataManager.getPuzzle().id
        resultText += "\nĐáp án mật thư này là:\n"
        resultText += dataManager.getPuzzle().mt.uppercase(Locale.getDefault())
        // Progress 7 at level 7 earns the bonus, and progress 6 does not; addBonus runs before
        // save() so the award is persisted.
        if (dataManager.getProgress() >= dataManager.getUser().level) {
            resultText += "\nBạn được cộng 10 kim cương!"
            dataManager.addBonus()
        }
        binding.tvResult.text = resultText
        dataManager.save()

        binding.btnNext.setOnClickListener { view ->
            if (NetworkUtil.isOnline(this)) {
                // In this branch the screen stays open under the dialog, whose Close button only
                // dismisses it.
                if (dataManager.getProgress() >= dataManager.getMaxProgress()) {
                    dataManager.advanceLevel()
                    showCongratulationDialog()
                } else {
                    finish()
                    startActivity(Intent(this, PlayActivity::class.java))
                }
                // Runs after either branch, so the session is cleared even after finish() and
                // startActivity were called.
                dataManager.clearSession()
            } else {
                Toast.makeText(this, "Bạn cần kết nối mạng để tới mật thư kế tiếp!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showCongratulationDialog() {
        val b = AlertDialog.Builder(this)
        b.setTitle("Congratulation!")
        b.setMessage("Chúc mừng bạn đã phá đảo thành công mật thư level cao nhất hiện tại!")
        b.setNegativeButton("Đóng") { di, i -> di.dismiss() }
        b.create().show()
    }
}
