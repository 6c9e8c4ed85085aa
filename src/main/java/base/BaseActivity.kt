/*
 * Builds one indeterminate ProgressDialog per activity on the first showProgress and reuses it
 * after that. hideProgress does nothing until showProgress has run once.
 */
package base

import android.app.ProgressDialog
import androidx.appcompat.app.AppCompatActivity

/** An AppCompatActivity that can show a spinner while it waits. */
open class BaseActivity : AppCompatActivity() {
    private var progress: ProgressDialog? = null

    fun showProgress() {
        if (progress == null) progress = ProgressDialog(this).apply { isIndeterminate = true }
        progress!!.show()
    }

    fun hideProgress() {
        progress?.dismiss()
    }
}
