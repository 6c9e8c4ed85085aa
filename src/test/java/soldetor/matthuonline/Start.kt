/*
 * This test makes no assertions. It builds LoginActivity through its full start-up, then prints
 * the title and every visible TextView, buttons included, depth first with two spaces of indent
 * per level.
 */
package soldetor.matthuonline

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import soldetor.matthuonline.ui.LoginActivity

/** Starts the app at its launcher activity and prints what the screen shows: `mvn -q test -Dtest=Start`. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        println("${activity.javaClass.simpleName}: ${activity.title}")
        show(activity.window.decorView, "")
    }

    private fun show(view: View, indent: String) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) println("$indent${view.javaClass.simpleName} \"${view.text}\"")
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it), "$indent  ") }
    }
}
