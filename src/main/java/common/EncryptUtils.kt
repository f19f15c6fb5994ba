/*
 * Produces the MD5 of a string's UTF-8 bytes as lowercase hex, and its Base64 encoding; on failure
 * each returns an empty string instead of throwing.
 */
package common

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object EncryptUtils {
    /**
     * Indexed by a 4-bit value from 0 to 15 to give that value's lowercase hex character.
     */
    private val hexDigits: CharArray =
        charArrayOf(
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'a',
            'b',
            'c',
            'd',
            'e',
            'f'
        )

    private fun md5Hex(input: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            val hash = md.digest(input.toByteArray(Charsets.UTF_8))

            // Each of the 16 digest bytes yields two characters, so the result is 32 characters
            // long.
            val sb = StringBuilder(hash.size * 2)
            for (b in hash) {
                val i = b.toInt()
                // The high nibble comes first; masking with 0x0f drops the sign bits of negative
                // bytes, e.g. byte 0xff gives i = -1, then (i shr 4) and 0x0f = 15, so "ff".
                sb.append(hexDigits[(i shr 4) and 0x0f])
                sb.append(hexDigits[i and 0x0f])
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
    }

    fun md5(str: String): String {
        return md5Hex(str)
    }

    fun base64Encode(str: String): String {
        try {
            val bytes = str.toByteArray(Charsets.UTF_8)
            // Base64.DEFAULT wraps long output and ends with a line break, so the result may
            // contain '\n'.
            return Base64.encodeToString(bytes, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
