/*
 * NFD splits each letter from its marks so the marks can be removed. Đ and đ do not split, so they
 * are mapped by hand: "ĐÁP ÁN" becomes "DAP AN".
 */
package util

import java.text.Normalizer

/** Drops the Vietnamese marks of a text (đ becomes d), so that answers compare on their letters alone. */
class TextCipher(private val text: String) {
    fun convert(): String = Normalizer.normalize(text, Normalizer.Form.NFD)
        .replace(Regex("\\p{Mn}+"), "")
        .replace('đ', 'd')
        .replace('Đ', 'D')
}
