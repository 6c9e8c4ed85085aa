/*
 * Holds no state, so one instance can serve any number of calls.
 */
package util

/**
 * The name it is given stays hidden: no decoder is written here, and decode returns the string
 * as given, so submitted puzzles are stored under that node name.
 */
class StringHelper {
    fun decode(s: String): String = s
}
