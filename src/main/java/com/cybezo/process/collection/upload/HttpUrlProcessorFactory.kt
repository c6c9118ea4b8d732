/*
 * Supplies the upload manager with an HttpUrlUploadProcessor for each task, built from that task
 * and the file provider the manager passes in.
 */
package com.cybezo.process.collection.upload

import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor
import com.bravilia.transfermanager.upload.processor.IUploadProcessor
import com.bravilia.transfermanager.upload.provider.IFileProvider
import com.bravilia.transfermanager.upload.task.IUploadTask

internal class HttpUrlProcessorFactory : IUploadProcessor.Factory {
    override fun create(task: IUploadTask, fileProvider: IFileProvider): IUploadProcessor {
        return HttpUrlUploadProcessor(task, fileProvider)
    }
}
