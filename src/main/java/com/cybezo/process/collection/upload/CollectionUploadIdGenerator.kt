/*
 * Derives an upload task id by hashing IdGenerator.digest of the path and folder id joined with
 * "#", for example "a.jpg#7".
 */
package com.cybezo.process.collection.upload

import com.bravilia.transfermanager.id.IdGenerator

class CollectionUploadIdGenerator : IdGenerator {
    private val path: String
    private val folderId: Long

    constructor(path: String, folderId: Long) {
        this.path = path
        this.folderId = folderId
    }

    override fun getId(): Int {
        return IdGenerator.digest(path + "#" + folderId).hashCode()
    }

    companion object
}
