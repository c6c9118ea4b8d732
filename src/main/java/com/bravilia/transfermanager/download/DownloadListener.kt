package com.bravilia.transfermanager.download

import com.bravilia.transfermanager.download.task.IDownloadTask

interface DownloadListener {
    fun onTaskStarted(task: IDownloadTask)

    fun onTaskFailed(task: IDownloadTask, e: Exception)

    fun onTaskPaused(task: IDownloadTask)

    fun onTaskCompleted(task: IDownloadTask)
}
