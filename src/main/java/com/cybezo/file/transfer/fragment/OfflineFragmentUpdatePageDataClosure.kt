/*
 * Loads the offline list in two steps. process reads every stored offline record and keeps only
 * those whose state counts as succeeded. onResult then moves to the UI thread through the
 * fragment. There, the records held by OfflineHelper are sorted with the fragment's comparator and
 * become the adapter's records, and the database records are added after them, most recently
 * finished first. Finally the list is notified and the loading flag is cleared.
 */
package com.cybezo.file.transfer.fragment

import com.cybezo.io.offline.OfflineHelper
import com.cybezo.model.coredata.NewOfflineRecordService
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

/**
 * @descricption 加载离线文件
 */
class OfflineFragmentUpdatePageDataClosure(private val fragment: OfflineFragment) : BaseProcessable<List<NewOfflineRecord>>() {

    override fun process(param: ProcessParam): List<NewOfflineRecord> {
        return loadRecords(param)
    }

    override fun onResult(param: ProcessParam, result: List<NewOfflineRecord>) {
       showRecords(param, result);
    }

    protected fun loadRecords(param: ProcessParam): List<NewOfflineRecord> {
        var offlineFromDb = NewOfflineRecordService.instance().queryAll()
        // A null result from queryAll becomes an empty list, so onResult always receives a
        // non-null list.
        if (null != offlineFromDb) {
            val it = offlineFromDb.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (!OfflineState.isSucceed(item.state)) {
                    // Removing through the iterator filters the list returned by queryAll in place
                    // without a ConcurrentModificationException.
                    it.remove()
                }
            }
        } else {
            offlineFromDb = ArrayList<NewOfflineRecord>()
        }
        return offlineFromDb
    }

    protected fun showRecords(param: ProcessParam, offlineFromDb: List<NewOfflineRecord>) {
        fragment.runOnUiThread(object : Runnable {
            override fun run() {
                val offlineFromCache = OfflineHelper.INSTANCE.getRecords()
                offlineFromCache.sortWith(fragment.sort)
                // The cached list is assigned before the database records are added, so the cached
                // entries come first. The database records are sorted by finishedTime descending;
                // for example, finish times 300, 100, 200 come out as 300, 200, 100.
                fragment.adapter.records = offlineFromCache
                // 按加载好的时间倒序排列
                fragment.adapter.addRecords(offlineFromDb.sortedWith(Comparator { record, record1 ->
                    java.lang.Long.compare(record1.finishedTime, record.finishedTime)
                }))
                fragment.listAdapter.notifyDataChanged()
                fragment.loadingState.setIsLoading(false)
            }
        })
    }

}
