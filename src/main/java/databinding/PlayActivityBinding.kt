/*
 * Binds the puzzle screen: the score button, the submit and video buttons, the answer field and
 * the puzzle text. All of them are found once, from a root inflated without a parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import soldetor.matthuonline.R

/** View binding of play_activity, written by hand. */
class PlayActivityBinding(val root: View) {
    /**
     * Its label is the player's diamond count, as a string such as "30", and a click on it offers
     * the crack dialog.
     */
    val scoreButton: Button = root.findViewById(R.id.score_button)
    val submitButton: Button = root.findViewById(R.id.submit_button)
    val watchVideoButton: Button = root.findViewById(R.id.watch_video_button)
    val answerInput: EditText = root.findViewById(R.id.answer_input)
    val levelInfoText: TextView = root.findViewById(R.id.level_info_text)

    companion object {
        fun inflate(inflater: LayoutInflater) = PlayActivityBinding(inflater.inflate(R.layout.play_activity, null))
    }
}
