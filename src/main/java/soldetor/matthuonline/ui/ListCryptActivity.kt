/*
 * Lays out numbered level buttons in rows and lets the user jump to any unlocked one. onCreate
 * picks the highest index to draw, and buildLevelButtons creates buttons 0 through that index. A
 * tap stores the chosen level in DataManager and replaces this screen with PlayActivity. Buttons
 * above the user's level get a lock image and are disabled. The menu's add action opens
 * AddActivity, and Back returns to PlayActivity.
 */
package soldetor.matthuonline.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import databinding.ActivityListCryptBinding
import soldetor.matthuonline.R
import manager.DataManager

class ListCryptActivity : AppCompatActivity() {
    
    private lateinit var binding: ActivityListCryptBinding
    private val dataManager = DataManager.get(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListCryptBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        
        // Up to level 30, buttons 0 to 30 are drawn whatever the user's level.
        if (dataManager.getUser().level <= 30) {
            buildLevelButtons(30)
        } else {
            var index: Int
            // With level 42 and max progress 60, 60 > 47, so index = 5*(42/5)+5 = 5*8+5 = 45 and
            // buttons 43 to 45 are locked. With max progress 45, 45 > 47 is false and index = 41.
            if (dataManager.getMaxProgress() > dataManager.getUser().level + 5) {
                index = (5 * (dataManager.getUser().level / 5)) + 5
            } else {
                index = dataManager.getUser().level - 1
            }
            buildLevelButtons(index)
        }
    }

    private fun buildLevelButtons(level: Int) {
        var ln = LinearLayout(this)
        var b: Button
        // Screen width in pixels sets every button's size.
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        val width = displaymetrics.widthPixels
        var lp: LinearLayout.LayoutParams
        val lnLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lnLp.gravity = Gravity.CENTER
        ln.layoutParams = lnLp
        binding.layoutLevels.addView(ln)
        if (level >= 0) {
            var i = 0
            while (i <= level) {
                b = Button(this)
                b.typeface = Typeface.SERIF
                if (i <= dataManager.getUser().level) {
                    lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // Each side is (width - 100) / 5 pixels; a 1080-pixel-wide screen gives 980 /
                    // 5 = 196.
                    lp.height = (width - 50 - 50) / 5
                    lp.width = (width - 50 - 50) / 5
                    lp.setMargins(5, 5, 5, 5)
                    b.text = i.toString()
                    b.layoutParams = lp
                    b.setHeight(lp.height)
                    b.setWidth(lp.width)
                    b.setBackgroundResource(R.drawable.btn_level)
                } else {
                    lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    lp.height = (width - 50 - 50) / 5
                    lp.width = (width - 50 - 50) / 5
                    lp.setMargins(5, 5, 5, 5)
                    b.layoutParams = lp
                    b.setBackgroundResource(R.drawable.ic_btn_lock)
                    b.setHeight(lp.height)
                    b.setWidth(lp.width)
                    b.isEnabled = false
                }
                // The id is copied into a val so each click listener captures its own level number
                // instead of reading the reused b variable later.
                b.id = i
                val id = b.id
                ln.addView(b)
                // start a new row after every multiple of five
                if (i % 5 == 0) {
                    // Because 0 is a multiple of five, button 0 sits alone on the first row, and
                    // later rows hold five each (1 to 5, 6 to 10, and so on); all rows share the
                    // one lnLp instance.
                    ln = LinearLayout(this)
                    ln.layoutParams = lnLp
                    binding.layoutLevels.addView(ln)
                }
                // Only enabled buttons can fire this, and it sets the level before PlayActivity
                // starts.
                b.setOnClickListener { view ->
                    dataManager.setCurrentLevel(id)
                    startActivity(Intent(this, PlayActivity::class.java))
                    finish()
                }
                i++
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // AddActivity opens on top of this screen, and its confirmation later starts a fresh
        // ListCryptActivity.
        if (item.itemId == R.id.action_add) {
            startActivity(Intent(this, AddActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * Back always goes to PlayActivity, not the previous screen; Up also lands here through
     * onSupportNavigateUp.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, PlayActivity::class.java))
        finish()
    }
}
