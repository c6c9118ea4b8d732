package com.bravilia.transfermanager.id

/** The id of a transfer is given by its url together with the local file's path. */
class UrlPathIdGenerator(private val url: String, private val path: String) : IdGenerator {

    override fun getId(): Int = IdGenerator.digest("$url#$path").hashCode()
}
