package com.cybezo.io.encryption

class EncryptException(throwable: Throwable) : Exception(throwable)
