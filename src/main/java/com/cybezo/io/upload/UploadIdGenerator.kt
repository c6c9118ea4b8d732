package com.cybezo.io.upload

import com.bravilia.transfermanager.id.IdGenerator

class UploadIdGenerator(private val path: String, private val folderId: Long) : IdGenerator {
    companion object {}

    override fun getId(): Int {
        return IdGenerator.digest("$path#$folderId").hashCode()
    }
}
