package com.cybezo.io.offline.exception

class OfflineException : Exception {

    constructor(cause: Throwable) : super(cause)
}
