/*
 * Coroutine exception handler that returns the fragment, reached through the action closure, to
 * its idle state when its coroutine fails. It clears isCounting and calls resetCapture. It then
 * toasts the exception message, but only while the fragment still has a context.
 */
package com.cybezo.service.security.realname

import com.cybezo.base.dialog.toast.MessageToast
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class MobileNumberVerifyFragmentGetAuthCodeExceptionHandler(
        key: CoroutineExceptionHandler.Key,
        private val action: MobileNumberVerifyFragmentOnCreateViewGetAuthCodeActionClosure)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val fragment = action.fragment
        fragment.isCounting = false
        fragment.resetCapture()
        fragment.context?.let { MessageToast.showText(it, exception.message) }
    }
}
