// Stand-in for AndroidX AppCompat, which is not to be had here: a platform Activity whose support
// action bar is the platform one and whose up button reaches onSupportNavigateUp().
package androidx.appcompat.app

import android.app.ActionBar
import android.app.Activity
import android.view.MenuItem

/**
 * Extends the platform Activity, whereas the AndroidX class extends FragmentActivity.
 */
open class AppCompatActivity : Activity() {
    val supportActionBar: ActionBar?
        get() = actionBar

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) onSupportNavigateUp() else super.onOptionsItemSelected(item)

    /** No parent activity is declared, so there is nowhere further up to go. */
    open fun onSupportNavigateUp(): Boolean = false
}
