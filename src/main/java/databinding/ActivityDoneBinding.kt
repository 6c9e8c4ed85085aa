/*
 * Holds the banner, the result text and the next button of activity_done. All three are looked up
 * once, from a root inflated without a parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.ads.AdView
import soldetor.matthuonline.R

/** View binding of activity_done, written by hand. */
class ActivityDoneBinding(val root: View) {
    /**
     * The lookup is typed, so the view at ad_view must be an AdView or building the binding
     * throws.
     */
    val adView: AdView = root.findViewById(R.id.ad_view)
    val tvResult: TextView = root.findViewById(R.id.tv_result)
    val btnNext: Button = root.findViewById(R.id.btn_next)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityDoneBinding(inflater.inflate(R.layout.activity_done, null))
    }
}
