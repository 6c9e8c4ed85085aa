/*
 * Collects four text fields for a new puzzle submission and checks that none is empty and that the
 * device is online. It then writes one LevelData record under a Firebase Realtime Database child,
 * keyed by the current timestamp. onCreate resolves the database reference once, and the send
 * button's listener does all validation and writing. On success a dialog's Close button finishes
 * this screen and opens ListCryptActivity; otherwise a toast gives the reason.
 */
package soldetor.matthuonline.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import databinding.ActivityAddBinding
import manager.DataManager
import model.LevelData
import util.NetworkUtil
import util.StringHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AddActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityAddBinding
    /**
     * Assigned in onCreate before the click listener can run, and the non-null assertion at the
     * write relies on that order.
     */
    private var databaseRef: DatabaseReference? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        databaseRef = FirebaseDatabase.getInstance().reference.child(StringHelper().decode("4vDcfp7ewU0="))

        binding.btnSend.setOnClickListener { view ->
            val et = binding.edtEt.text.toString()
            val mt_goc = binding.edtMtGoc.text.toString()
            val mt_a = binding.edtMtA.text.toString()
            val bt_mt = binding.edtBtMt.text.toString()
            var message = ""

            // Only exactly empty strings fail, so a field holding just spaces passes.
            if ("" == et || ("" == mt_goc) || ("" == mt_a) || ("" == bt_mt)) {
                message = "Bạn phải nhập đầy đủ tất cả các trường"
            } else {
                if (NetworkUtil.isOnline(this)) {
                    // The key is fourteen digits, from year down to second, so keys sort
                    // chronologically as strings; two submissions in the same second share a key,
                    // and the later setValue replaces the earlier.
                    val now = SimpleDateFormat("yyyyMMddHHmmss", Locale("vi", "VN")).format(Date())
                    // Arguments are the stored user's level, then the four field values in form
                    // order, then 0.
                    val load = LevelData(DataManager.get(this).getUser().level, et, mt_goc, mt_a, bt_mt, 0)
                    try {
                        databaseRef!!.child(now).setValue(load)
                    } catch (e: Exception) {
                        Log.e("AddActivity", e.message.toString())
                    }
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Gửi mật thư thành công!")
                    builder.setMessage("""Cảm ơn bạn đã đóng góp mật thư!
Mật thư của bạn sẽ được kiểm duyệt trong thời gian sớm nhất!""")
                    val listIntent = Intent(this, ListCryptActivity::class.java)
                    builder.setNegativeButton("Đóng") { di, i ->
                        finish()
                        startActivity(listIntent)
                        di.dismiss()
                    }
                    builder.create().show()
                    // Returning here skips the closing toast, which only reports the empty-field
                    // or offline message.
                    return@setOnClickListener

                } else {
                    message = "Bạn phải kết nối mạng!"
                }
            }

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Back, and Up through onSupportNavigateUp, only closes this screen and launches nothing.
     */
    override fun onBackPressed() {
        finish()
    }
}
