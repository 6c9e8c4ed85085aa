package model

/** A player: the Firebase uid, the newest level unlocked (a new player starts at 1) and the diamonds. */
data class UserData(
    var uid: String = "",
    var level: Int = 1,
    var score: Int = 0
)
