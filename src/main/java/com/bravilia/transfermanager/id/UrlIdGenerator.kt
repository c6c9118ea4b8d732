/*
 * Builds ids from the URL alone, as the hash of its digest, so every path for one URL shares an
 * id.
 */
package com.bravilia.transfermanager.id

class UrlIdGenerator(private val url: String) : IdGenerator {

    override fun getId(): Int = getId(url)

    companion object {
        @JvmStatic
        fun getId(url: String): Int = IdGenerator.digest(url).hashCode()
    }
}
