/*
 * Supplies the upload manager with a new RandomFileProvider for each upload task, so no two tasks
 * share one.
 */
package com.cybezo.process.collection.upload

import com.bravilia.transfermanager.upload.provider.IFileProvider
import com.bravilia.transfermanager.upload.provider.RandomFileProvider
import com.bravilia.transfermanager.upload.task.IUploadTask

internal class RandomFileProviderFactory : IFileProvider.Factory {
    override fun create(task: IUploadTask): IFileProvider {
        return RandomFileProvider(task)
    }
}
