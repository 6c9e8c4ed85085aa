/*
 * Exposes only the sign-in button of activity_login. inflate creates the view without a parent, so
 * the caller must set it as content.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import soldetor.matthuonline.R

/** View binding of activity_login, written by hand. */
class ActivityLoginBinding(val root: View) {
    val btnSignIn: Button = root.findViewById(R.id.btn_sign_in)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityLoginBinding(inflater.inflate(R.layout.activity_login, null))
    }
}
