package com.bravilia.transfermanager.id

/** The id of a transfer is given by its url alone. */
class UrlIdGenerator(private val url: String) : IdGenerator {

    override fun getId(): Int = getId(url)

    companion object {
        /** The id an [UrlIdGenerator] gives for [url]. */
        @JvmStatic
        fun getId(url: String): Int = IdGenerator.digest(url).hashCode()
    }
}
