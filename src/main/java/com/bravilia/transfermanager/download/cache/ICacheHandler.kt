/*
 * Saved download offsets by task id, read by find, written by update and dropped by remove.
 */
package com.bravilia.transfermanager.download.cache

import com.bravilia.transfermanager.download.task.IDownloadTask

interface ICacheHandler {
    fun find(id: Int): Long

    fun update(task: IDownloadTask)

    fun remove(id: Int)
}
