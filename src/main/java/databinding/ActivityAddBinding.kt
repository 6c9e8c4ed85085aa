/*
 * Finds the four puzzle input fields and the send button of activity_add once, when the binding is
 * built. If any id is missing from the layout, construction fails.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import soldetor.matthuonline.R

/** View binding of activity_add, written by hand. */
class ActivityAddBinding(val root: View) {
    val edtEt: EditText = root.findViewById(R.id.edt_et)
    val edtMtGoc: EditText = root.findViewById(R.id.edt_mt_goc)
    val edtMtA: EditText = root.findViewById(R.id.edt_mt_a)
    val edtBtMt: EditText = root.findViewById(R.id.edt_bt_mt)
    val btnSend: Button = root.findViewById(R.id.btn_send)

    companion object {
        // The view is inflated with no parent, so the layout_ attributes on the XML root are not
        // applied until the caller sets the root as its content.
        fun inflate(inflater: LayoutInflater) = ActivityAddBinding(inflater.inflate(R.layout.activity_add, null))
    }
}
