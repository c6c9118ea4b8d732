/*
 * Read-only task state handed to connections, streams and caches; DownloadTask keeps totalSize at
 * -1 while the length is unknown.
 */
package com.bravilia.transfermanager.download.task

abstract class IDownloadTask {
    abstract val id: Int

    abstract val fileId: String

    abstract val url: String

    abstract val filePath: String

    abstract val downloadSize: Long

    abstract val totalSize: Long
}
