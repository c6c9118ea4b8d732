/*
 * A cache that keeps nothing: find reports -1, so a task resumes only from
 * DownloadConfig.rangeStart.
 */
package com.bravilia.transfermanager.download.cache

import com.bravilia.transfermanager.download.task.IDownloadTask

class NoCacheHandler : ICacheHandler {
    override fun find(id: Int): Long = -1L
    override fun update(task: IDownloadTask) {}
    override fun remove(id: Int) {}
}
