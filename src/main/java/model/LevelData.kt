package model

/** One puzzle: its id (the level number), OTT, NW (bv), answer (mt), crack text (cr), and iscr == 1 when cracking is free. */
data class LevelData(
    var id: Int = 0,
    var ott: String = "",
    var bv: String = "",
    var mt: String = "",
    var cr: String = "",
    var iscr: Int = 0
)
