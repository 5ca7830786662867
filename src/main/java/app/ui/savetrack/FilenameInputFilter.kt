/*
 * Restricts filename input to letters, digits, space characters, underscore, hyphen and
 * parentheses, acting as an InputFilter on each inserted piece of text.
 */
package app.ui.savetrack

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

/**
 * Filter that allows input of specific special characters as well as all letters and digits
 */
class FilenameInputFilter : InputFilter {
        override fun filter(
            source: CharSequence, sourceStart: Int, sourceEnd: Int, dest: Spanned,
            destinationStart: Int, destinationEnd: Int
        ): CharSequence? {
            var keepOriginal = true
            val sb = StringBuilder(sourceEnd - sourceStart)
            for (i in sourceStart until sourceEnd) {
                val c = source[i]
                if (isCharAllowed(c))
                    sb.append(c) else keepOriginal = false
            }
            // Returning null accepts the insertion unchanged; otherwise the filtered text replaces
            // it, e.g. inserting "a/b" yields "ab", and spans are copied when the source is
            // Spanned.
            return if (keepOriginal) null else {
                if (source is Spanned) {
                    val sp = SpannableString(sb)
                    TextUtils.copySpansFrom(source as Spanned?, sourceStart, sb.length, null, sp, 0)
                    sp
                } else {
                    sb
                }
            }
        }

        /**
         * isSpaceChar accepts Unicode space separators such as the ordinary space, but not tabs or
         * newlines.
         */
        private fun isCharAllowed(c: Char): Boolean {
            return Character.isLetterOrDigit(c) ||
                    Character.isSpaceChar(c) ||
                    c == '_' ||
                    c == '-' ||
                    c == '(' ||
                    c == ')'
        }
    }
