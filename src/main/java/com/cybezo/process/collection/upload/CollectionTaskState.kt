package com.cybezo.process.collection.upload

internal class CollectionTaskState private constructor() {
    @Volatile
    var type: Int = 0
        private set
    var total: Long = 0
        private set
    var current: Long = 0
        private set
    var result: String? = null
        private set
    private var url: String? = null
    var isFlag: Boolean = false
        private set

    companion object {

        fun createState(url: String, current: Long, total: Long, flag: Boolean, type: Int): CollectionTaskState {
            val state = CollectionTaskState()
            state.url = url
            state.current = current
            state.total = total
            state.isFlag = flag
            state.type = type
            return state
        }

        fun createResultState(url: String, current: Long, total: Long, flag: Boolean, result: String): CollectionTaskState {
            val state = CollectionTaskState()
            state.url = url
            state.current = current
            state.total = total
            state.isFlag = flag
            // 3: 上传结果
            state.type = 3
            state.result = result
            return state
        }
    }
}
