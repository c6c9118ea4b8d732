/*
 * Turns text into an int task id: digest gives the lowercase hex MD5 of the text's UTF-8 bytes.
 */
package com.bravilia.transfermanager.id

import java.security.MessageDigest

interface IdGenerator {

    fun getId(): Int

    companion object {
        @JvmStatic
        fun digest(text: String): String {
            val bytes = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            val sb = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                val v = b.toInt() and 0xff
                // Pads single-digit bytes, so 0x0a becomes "0a" and every digest is 32 characters
                // long.
                if (v < 0x10) sb.append('0')
                sb.append(Integer.toHexString(v))
            }
            return sb.toString()
        }
    }
}
