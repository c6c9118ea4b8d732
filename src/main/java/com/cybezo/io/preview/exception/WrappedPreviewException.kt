/*
 * Checked exception that pairs a message with the underlying cause it wraps, both non-null.
 */
package com.cybezo.io.preview.exception

class WrappedPreviewException(message: String, cause: Throwable) : Exception(message, cause)
