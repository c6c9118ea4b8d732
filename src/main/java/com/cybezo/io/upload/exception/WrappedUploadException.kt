/*
 * Checked exception that carries a fixed message together with the underlying cause of an upload
 * failure.
 */
package com.cybezo.io.upload.exception

class WrappedUploadException(message: String, cause: Throwable) : Exception(message, cause)
