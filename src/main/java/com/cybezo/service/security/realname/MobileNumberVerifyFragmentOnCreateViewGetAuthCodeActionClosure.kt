/*
 * Handles taps on the get-code button. When no countdown is running, it launches a coroutine on
 * the fragment that marks sending, sends the trimmed phone number, resets capture state, then
 * shows a once-per-second countdown in captureView. Failures go to a handler built with this
 * closure, and resetCapture runs again when the job ends by any path.
 */
package com.cybezo.service.security.realname

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cybezo.service.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MobileNumberVerifyFragmentOnCreateViewGetAuthCodeActionClosure(val fragment: MobileNumberVerifyFragment,
                                                                              private val phoneInput: EditText,
                                                                              private val captureView: TextView) : (View) -> Unit {
    override fun invoke(it: View) {
        // This closure clears isCounting only after the final tick, so taps during a countdown do
        // nothing.
        if (!fragment.isCounting) {
            val handler = MobileNumberVerifyFragmentGetAuthCodeExceptionHandler(
                CoroutineExceptionHandler.Key, this)
            fragment.launch(handler) {
                fragment.markSending()
                val phone = phoneInput.text.trim().toString()
                fragment.sendCapture(phone)
                fragment.resetCapture()
                with(fragment) {
                    countProgress.visibility = View.GONE
                    countDownDesc.visibility = View.VISIBLE
                    //从60倒数到1，1秒回调一次
                    for (i in 0 until 60) {
                        // With i = 0 the text shows 60, and with i = 59 it shows 1; after that
                        // last delay the text becomes the resend label.
                        captureView.text = getString(R.string.capture_count_down_desc, 60 - i)
                        delay(1000)
                        if (i >= 59) {
                            captureView.text = getString(R.string.send_again)
                            isCounting = false
                        }
                    }
                }
            }.invokeOnCompletion { fragment.resetCapture() }
        }
    }

}
