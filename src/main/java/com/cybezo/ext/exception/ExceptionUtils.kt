package com.cybezo.ext.exception

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import org.apache.http.conn.ConnectTimeoutException

object ExceptionUtils {
    @JvmStatic
    fun isNetworkException(e: Throwable): Boolean {
        return if (isTimeoutException(e)) {
            true
        } else e is ConnectException || e is UnknownHostException || e is SocketException || e is SSLException
    }

    @JvmStatic
    fun isTimeoutException(e: Throwable): Boolean {
        return e is ConnectTimeoutException || e is SocketTimeoutException
    }
}
