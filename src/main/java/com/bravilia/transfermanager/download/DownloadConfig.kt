/*
 * Holds download settings, filled in through Builder, which writes every with call into one
 * DownloadConfig and returns that same instance from build.
 */
package com.bravilia.transfermanager.download

import com.bravilia.transfermanager.download.connection.IDownloadConnection
import com.bravilia.transfermanager.download.stream.IDownloadStream
import com.bravilia.transfermanager.id.IdGenerator
import com.bravilia.transfermanager.monitor.MonitorListener

class DownloadConfig {
    /**
     * Internal setters let only this module assign the factories and id generator.
     */
    var connectionFactory: IDownloadConnection.Factory? = null
        internal set
    var streamFactory: IDownloadStream.Factory? = null
        internal set
    var idGenerator: IdGenerator? = null
        internal set
    val headers = HashMap<String, String>()
    /**
     * Both range ends stay -1 unless withRange is called.
     */
    var rangeStart = -1L
    var rangeEnd = -1L
    var monitorListener: MonitorListener? = null

    class Builder {
        private val config = DownloadConfig()

        fun withStreamFactory(stream: IDownloadStream.Factory): Builder {
            config.streamFactory = stream
            return this
        }

        fun withIdGenerator(idGenerator: IdGenerator): Builder {
            config.idGenerator = idGenerator
            return this
        }

        fun withRange(start: Long, end: Long): Builder {
            config.rangeStart = start
            config.rangeEnd = end
            return this
        }

        fun build(): DownloadConfig {
            // Each call returns the same object, so later with calls also change earlier results.
            return config
        }
    }
}
