/*
 * Hashes the digest of url, #, and path, so one URL saved to different targets gets different ids.
 */
package com.bravilia.transfermanager.id

class UrlPathIdGenerator(private val url: String, private val path: String) : IdGenerator {

    override fun getId(): Int = IdGenerator.digest("$url#$path").hashCode()
}
