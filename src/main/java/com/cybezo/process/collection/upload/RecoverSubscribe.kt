/*
 * Reads every stored upload record in one query when subscribed and emits the list as a single
 * item; any exception from the query is passed on as onError.
 */
package com.cybezo.process.collection.upload

import com.zenverel.core.CoreData
import com.cybezo.model.transfer.CollectionUploadRecord
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object RecoverSubscribe : ObservableOnSubscribe<List<CollectionUploadRecord>> {
    override fun subscribe(emitter: ObservableEmitter<List<CollectionUploadRecord>>) {
        try {
            emitter.onNext(CoreData.getInstance().dao(CollectionUploadRecord::class.java).queryAll())
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
