/*
 * Sends the library's log lines to android.util.Log: debug and info pass only while the shared
 * enabled switch is on, and errors are written whatever its state. When the Log call throws, as
 * its stub does on a plain JVM, the tag, message and stack trace go to standard error instead.
 */
package com.bravilia.transfermanager

import android.util.Log

object Logger {

    /**
     * Volatile, so a switch flipped by DownloadManager.Builder.build is seen on every thread that
     * logs.
     */
    @Volatile
    @JvmStatic
    var enabled: Boolean = false

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (enabled) write(Log.DEBUG, tag, msg, null)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (enabled) write(Log.INFO, tag, msg, null)
    }

    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable?) {
        write(Log.ERROR, tag, msg, t)
    }

    private fun write(priority: Int, tag: String, msg: String, t: Throwable?) {
        try {
            when (priority) {
                Log.DEBUG -> Log.d(tag, msg)
                Log.INFO -> Log.i(tag, msg)
                else -> Log.e(tag, msg, t)
            }
        } catch (e: RuntimeException) {
            fallback(tag, msg, t)
        } catch (e: LinkageError) {
            // android.util.Log is only a stub off the device (plain JVM tests)
            fallback(tag, msg, t)
        }
    }

    private fun fallback(tag: String, msg: String, t: Throwable?) {
        System.err.println("$tag: $msg")
        t?.printStackTrace()
    }
}
