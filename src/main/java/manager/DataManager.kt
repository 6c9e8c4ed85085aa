/*
 * getUser loads the preferences JSON once, then serves the cached object. addScore, addBonus and
 * advanceLevel change only that object, so callers must then call save, which rewrites preferences
 * and uploads to user/<uid>. The session level and puzzle live only in fields, which clearSession
 * resets.
 */
package manager

import android.content.Context
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import model.LevelData
import model.UserData

/**
 * The one store of the player's state: the player and the cracked levels are kept on the device,
 * the player is synced to user/<uid>, and the puzzle being played is kept for the session.
 * The context is only kept here, since screens fetch this before they have one.
 */
class DataManager private constructor(private val context: Context) {
    val ref: DatabaseReference = FirebaseDatabase.getInstance().reference
    var levelCount = 0
    private val gson = Gson()
    private val prefs by lazy { context.applicationContext.getSharedPreferences("data", Context.MODE_PRIVATE) }
    private var user: UserData? = null
    private var progress = -1
    private var puzzle = LevelData()

    /**
     * With nothing stored, a default UserData (level 1, score 0) is cached but not written to
     * preferences until saveUser runs.
     */
    fun getUser(): UserData =
        user ?: (prefs.getString("user", null)?.let { gson.fromJson(it, UserData::class.java) } ?: UserData()).also { user = it }

    fun saveUser(u: UserData) {
        user = u
        prefs.edit().putString("user", gson.toJson(u)).apply()
    }

    fun setLoggedIn(loggedIn: Boolean) = prefs.edit().putBoolean("logged_in", loggedIn).apply()

    fun sync() {
        ref.child("user").child(getUser().uid).setValue(getUser())
    }

    fun save() {
        saveUser(getUser())
        sync()
    }

    /** The level being played: the one picked in the list, else the user's level when the puzzle opened. */
    fun getProgress(): Int {
        // -1 marks that no level was picked. In that case the user's level is read once and held
        // until clearSession, even if the user's level rises later.
        if (progress < 0) progress = getUser().level
        return progress
    }

    fun setCurrentLevel(level: Int) {
        progress = level
    }

    fun clearSession() {
        progress = -1
        puzzle = LevelData()
    }

    fun getPuzzle() = puzzle

    fun updateLevelData(data: LevelData) {
        puzzle = data
    }

    fun getMaxProgress() = levelCount

    fun addScore(n: Int) {
        getUser().score += n
    }

    fun addBonus() {
        addScore(10)
        getUser().level += 1
    }

    fun advanceLevel() {
        // This never lowers the level: a user at 3 who plays 2 stays at 3, and one who plays 3
        // moves to 4.
        getUser().level = maxOf(getUser().level, getProgress() + 1)
    }

    fun isCracked(level: Int) = cracked().contains(level.toString())

    fun markCracked() {
        // Adds the session level as a string to the stored set. A level already in the set changes
        // nothing.
        prefs.edit().putStringSet("cracked", cracked() + getProgress().toString()).apply()
    }

    private fun cracked(): Set<String> = prefs.getStringSet("cracked", emptySet())!!

    companion object {
        internal var instance: DataManager? = null

        /**
         * Keeps the first context passed to it. Tests set instance to null to get a new store.
         */
        fun get(context: Context) = instance ?: DataManager(context).also { instance = it }
    }
}
