/*
 * Binds the banner and the four home-screen buttons of main_activity by id, once the layout has
 * been inflated without a parent. The activity then wires each button to its own action.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.google.android.gms.ads.AdView
import soldetor.matthuonline.R

/** View binding of main_activity, written by hand. */
class MainActivityBinding(val root: View) {
    /**
     * The tests read this banner's text after loading, so the view must keep the ad_view id.
     */
    val adView: AdView = root.findViewById(R.id.ad_view)
    val playButton: Button = root.findViewById(R.id.play_button)
    val infoButton: Button = root.findViewById(R.id.info_button)
    val helpButton: Button = root.findViewById(R.id.help_button)
    val rateButton: Button = root.findViewById(R.id.rate_button)

    companion object {
        fun inflate(inflater: LayoutInflater) = MainActivityBinding(inflater.inflate(R.layout.main_activity, null))
    }
}
