/*
 * Checks a phone number and auth code with the server, as a suspending function that takes a
 * coroutine scope. The callback-based request is bridged into the coroutine with suspendCoroutine.
 * The function only ever returns true: a response whose success flag is false resumes with a
 * RuntimeException, and a network failure resumes with the exception the callback received.
 */
package com.cybezo.service.security.realname

import com.cybezo.api.AuthApi
import com.cybezo.model.DataTypes
import com.cybezo.net.scene.NetCallBack
import com.cybezo.net.scene.NetEngine
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class MobileNumberVerifyFragmentCaptchaVerifier(private val phoneNumber: String,
                                                               private val authCode: String) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = suspendCoroutine { continuation ->
        NetEngine.request(AuthApi.checkCaptcha(phoneNumber, authCode)).execute(object : NetCallBack<DataTypes.SimpleResponse> {
            override fun onSuccess(response: DataTypes.SimpleResponse) {
                if (response.success) {
                    continuation.resume(true)
                } else {
                    continuation.resumeWithException(RuntimeException("verifyCapture failed"))
                }
            }

            override fun onFailure(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
    }
}
