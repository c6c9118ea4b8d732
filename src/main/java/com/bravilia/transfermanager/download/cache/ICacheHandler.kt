package com.bravilia.transfermanager.download.cache

import com.bravilia.transfermanager.download.task.IDownloadTask

/**
 * Remembers how far downloads got, so that one started again without a range in its config
 * resumes where the last one stopped.
 */
interface ICacheHandler {
    /** Bytes already written for the download with this id, or -1 if not known. */
    fun find(id: Int): Long

    /** The download has got as far as [IDownloadTask.downloadSize] (progress, pause, failure). */
    fun update(task: IDownloadTask)

    /** The download is complete or cancelled. */
    fun remove(id: Int)
}
