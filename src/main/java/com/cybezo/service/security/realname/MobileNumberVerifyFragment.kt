/*
 * Collects a phone number and a verification code and, when the code checks out, passes the phone
 * to the hosting RealNameActivity. The fragment is its own coroutine scope on the main dispatcher
 * through MainScope, and onDestroy cancels it, so launched work ends with the fragment.
 * sendCapture turns the callback-based captcha request into a suspend call that returns on success
 * and throws on a failed response or network error. A tap on the get-code view runs a separate
 * action object that holds this fragment, the phone input and that view, while markSending and
 * resetCapture switch the countdown progress and sent-notice views.
 */
package com.cybezo.service.security.realname

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.cybezo.api.AuthApi
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.model.DataTypes
import com.cybezo.net.scene.NetCallBack
import com.cybezo.net.scene.NetEngine
import com.cybezo.service.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class MobileNumberVerifyFragment : Fragment(), CoroutineScope by MainScope() {
    /**
     * Set true by markSending when a code request starts.
     */
    var isCounting = false
    lateinit var countProgress: ProgressBar
    lateinit var countDownDesc: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_mobile_number_verify, container, false)
        val phoneInput = view.findViewById<EditText>(R.id.et_phone)
        val captureInput = view.findViewById<EditText>(R.id.et_capture)
        val captureView = view.findViewById<TextView>(R.id.tv_get_capture)
        countProgress = view.findViewById(R.id.pb_count_progress)
        countDownDesc = view.findViewById(R.id.tv_count_down_desc)
        phoneInput.setHint(R.string.mobile_phone)
        captureInput.setHint(R.string.verification_code)
        captureView.setText(R.string.get_verification_code)
        countDownDesc.setText(R.string.verification_code_sent)

        val getAuthCodeAction = MobileNumberVerifyFragmentOnCreateViewGetAuthCodeActionClosure(this, phoneInput, captureView)
        captureView.setOnClickListener(MobileNumberVerifyFragmentClickListenerAdapter(getAuthCodeAction))
        val verifyButton = view.findViewById<TextView>(R.id.btn_verify)
        verifyButton.setText(R.string.next)
        verifyButton.setOnClickListener {
            // Both inputs are trimmed; verifyCapture ignores the tap if either one is empty.
            verifyCapture(phoneInput.text.trim().toString(), captureInput.text.trim().toString())
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a pending verification before it reaches the views or the
        // activity.
        cancel()
    }

    fun markSending() {
        isCounting = true
        countProgress.visibility = View.VISIBLE
        countDownDesc.visibility = View.GONE
    }

    fun resetCapture() {
        countProgress.visibility = View.GONE
    }

    /**
     * suspendCoroutine resumes exactly once: a successful response returns Unit, success false
     * throws a RuntimeException at the caller, and a network failure rethrows its exception there.
     */
    suspend fun sendCapture(phone: String): Unit = suspendCoroutine { continuation ->
        NetEngine.request(AuthApi.sendCaptcha(phone)).execute(object : NetCallBack<DataTypes.SimpleResponse> {
            override fun onSuccess(response: DataTypes.SimpleResponse) {
                if (response.success) {
                    continuation.resume(Unit)
                } else {
                    continuation.resumeWithException(RuntimeException("sendCapture failed"))
                }
            }

            override fun onFailure(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
    }

    private fun verifyCapture(phone: String, authCode: String) {
        if (phone.isEmpty() || authCode.isEmpty()) {
            return
        }
        // Runs in the fragment scope on the main thread; only a true result reports the phone, and
        // the as? cast skips the report when the host is not RealNameActivity.
        launch {
            try {
                // 在本协程里直接调用：校验结果经本协程的续体回到主线程
                if (MobileNumberVerifyFragmentCaptchaVerifier(phone, authCode).invoke(this)) {
                    (activity as? RealNameActivity)?.onPhoneVerified(phone)
                }
            } catch (e: Exception) {
                // The error toast is shown only while the fragment still has a context.
                context?.let { MessageToast.showText(it, e.message) }
            }
        }
    }
}
