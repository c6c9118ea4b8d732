package com.bravilia.transfermanager.download.task

/** What a download's listener, connection and stream can read of it. */
abstract class IDownloadTask {
    /** The id the manager pauses and cancels it by. */
    abstract val id: Int

    /** [id] as a string. */
    abstract val fileId: String

    abstract val url: String

    /** Where the file ends up (`dir/name`). */
    abstract val filePath: String

    /** Bytes of the file written so far, the resume offset included. */
    abstract val downloadSize: Long

    /** Size of the whole file, or -1 while (or if) the server does not tell it. */
    abstract val totalSize: Long
}
