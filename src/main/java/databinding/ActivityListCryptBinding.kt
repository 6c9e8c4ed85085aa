/*
 * Exposes only the container of activity_list_crypt. The list screen fills it with rows of level
 * buttons, and inflate builds the view with no parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import soldetor.matthuonline.R

/** View binding of activity_list_crypt, written by hand. */
class ActivityListCryptBinding(val root: View) {
    val layoutLevels: LinearLayout = root.findViewById(R.id.layout_levels)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityListCryptBinding(inflater.inflate(R.layout.activity_list_crypt, null))
    }
}
