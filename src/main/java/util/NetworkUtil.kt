/*
 * isOnline asks the connectivity service. The three notice helpers pass string resource ids to one
 * private builder, so each shows a titled message with a single close button.
 */
package util

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import soldetor.matthuonline.R

/** The network check, the app's notice dialogs and the store page. */
object NetworkUtil {
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the info is null, so the check gives false.
        return cm.activeNetworkInfo?.isConnected == true
    }

    fun showNotEnoughDiamonds(context: Context) = show(context, R.string.not_enough_title, R.string.not_enough_message)

    fun showInfo(context: Context) = show(context, R.string.info, R.string.info_message)

    fun showHelp(context: Context) = show(context, R.string.help, R.string.help_message)

    fun rateApp(packageName: String, context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }

    /**
     * Each call builds and shows a new dialog, so the context must be able to host one, such as an
     * activity.
     */
    private fun show(context: Context, title: Int, message: Int) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.close) { di, _ -> di.dismiss() }
            .show()
    }
}
