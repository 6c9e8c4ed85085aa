/*
 * Runs the start screen: it inflates the view binding, starts the mobile ads SDK, loads a banner
 * into adView and wires four buttons to handlers. The play button opens PlayActivity, and the
 * info, help and rate buttons call NetworkUtil helpers. Play only starts when NetworkUtil.isOnline
 * reports a connection; when offline only a short toast appears. Back presses need a second press
 * within two seconds, and a coroutine on a main-thread scope clears the pending flag after that
 * window.
 */
package soldetor.matthuonline.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import soldetor.matthuonline.R
import databinding.MainActivityBinding
import util.NetworkUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : Activity() {
    /**
     * Uses the main dispatcher, so the delayed flag reset in onBackPressed runs on the UI thread
     * alongside the click handlers.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    private lateinit var binding: MainActivityBinding
    /**
     * Set by the first back press and cleared two seconds later; a back press while it is true
     * calls finish().
     */
    private var exitPending = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)


        // Init AdMob
        MobileAds.initialize(this) { initializationStatus: InitializationStatus -> onAdsInitialized(initializationStatus) }


        // Create an ad request.
        val adRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)

        // Init button listener
        binding.playButton.setOnClickListener { view: View -> onPlayClicked(view) }
        binding.infoButton.setOnClickListener { view: View -> onInfoClicked(view) }
        binding.helpButton.setOnClickListener { view: View -> onHelpClicked(view) }
        binding.rateButton.setOnClickListener { view: View -> onRateClicked(view) }
    }

    /**
     * Passed to MobileAds.initialize as the completion callback but takes no action, so loading
     * the banner in onCreate does not wait for initialization.
     */
    private fun onAdsInitialized(initializationStatus: InitializationStatus) {
    }

    /**
     * Stays on this screen and shows the string_need_network toast when offline; otherwise
     * launches PlayActivity on top of this activity.
     */
    private fun onPlayClicked(view: View) {
        // Play
        if (!NetworkUtil.isOnline(this@MainActivity)) Toast.makeText(
            this@MainActivity, getString(
                R.string.string_need_network
            ), Toast.LENGTH_SHORT
        ).show()
        else {
            val i = Intent(this@MainActivity, PlayActivity::class.java)
            startActivity(i)
        }
    }

    private fun onInfoClicked(view: View) {
        // Info
        NetworkUtil.showInfo(this@MainActivity)

    }

    private fun onHelpClicked(view: View) {
        // Help
        NetworkUtil.showHelp(this@MainActivity)
    }

    private fun onRateClicked(view: View) {
        // Rate
        NetworkUtil.rateApp(this.packageName, this@MainActivity)

    }

    /**
     * Example: a press at t=0 sets the flag and shows the toast; a press at t=1.5s finds it true
     * and finishes; a first press at t=2.5s finds it cleared and starts a new window.
     */
    override fun onBackPressed() {
        if (exitPending) {
            finish()
        }
        exitPending = true
        Toast.makeText(this, getString(R.string.press_back_to_exit), Toast.LENGTH_SHORT).show()
        scope.launch {
            delay(2000)
            exitPending = false
        }
    }
}
