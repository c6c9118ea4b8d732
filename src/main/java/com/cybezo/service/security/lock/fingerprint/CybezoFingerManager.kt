/*
 * Runs fingerprint authentication backed by an Android Keystore key and passes each outcome to an
 * optional caller callback. startAuthentication checks availability and the authenticating flag,
 * creates a fresh CancellationSignal, then runs a CipherPrepareTask. That task's listener either
 * starts FingerprintManager.authenticate with the prepared cipher or handles the failure. The
 * authenticating flag, the failedAttempts counter and cancellationSignal are state shared by these
 * callbacks. Framework errors are mapped to errorLockout or UNKNOWN_ERROR_CODE, cancellations are
 * dropped, and a permanently invalidated key is deleted before authentication restarts.
 */
package com.cybezo.service.security.lock.fingerprint

import android.Manifest.permission
import android.annotation.TargetApi
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.support.annotation.RequiresPermission
import com.cybezo.ext.AppDebug
import java.security.KeyStore
import java.security.KeyStoreException
import javax.crypto.Cipher

@TargetApi(Build.VERSION_CODES.M)
class CybezoFingerManager(context: Context, private val callback: CybezoFingerCallback?) {
    private var keyStore: KeyStore? = null

    companion object {
        private val TAG: String = CybezoFingerManager::class.java.simpleName
        /**
         * Code passed to onError when the framework reports lockout; every other reported failure
         * except cancellation uses UNKNOWN_ERROR_CODE.
         */
        val errorLockout = 7
        val UNKNOWN_ERROR_CODE = -1
    }

    private var cancellationSignal: CancellationSignal? = null

    private var authenticating = false

    /**
     * Counts consecutive failed matches; it is reset on success and on lockout, so the count
     * passed to onFailedAttempt starts again from 1 after either.
     */
    private var failedAttempts = 0

    private val fingerprintManager: FingerprintManager? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                context.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
            else null

    private val cipherPrepareListener = object : CipherPrepareTask.CipherPrepareListener {
        override fun onSuccess(cipher: Cipher) {
            // If cancelAuthentication ran while the cipher was being prepared, the signal is
            // already canceled, so no scan starts and the callback hears nothing more.
            if (cancellationSignal!!.isCanceled)
                return
            callback?.onAuthenticationStarted()
            val cryptoObject = FingerprintManager.CryptoObject(cipher)
            // Passing the shared cancellationSignal lets cancelAuthentication stop this scan; with
            // a null handler the results are delivered on the main looper.
            fingerprintManager!!.authenticate(cryptoObject, cancellationSignal, 0, object : FingerprintManager.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    authenticating = false
                    AppDebug.debug(TAG, "onAuthenticationError : $errString   errorCode : $errorCode")
                    when (errorCode) {
                        FingerprintManager.FINGERPRINT_ERROR_LOCKOUT -> {
                            failedAttempts = 0
                            callback?.onError(errorLockout, errString)
                        }
                        // Cancellation comes from cancelAuthentication itself, so it produces no
                        // callback.
                        FingerprintManager.FINGERPRINT_ERROR_CANCELED ->
                            // please ignore this error code
                            return
                        else ->
                            callback?.onError(UNKNOWN_ERROR_CODE, errString)
                    }
                }

                override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
                    authenticating = false
                    AppDebug.debug(TAG, "onAuthenticationHelp : $helpString   helpCode : $helpCode")
                    callback?.onHelp(helpString)
                }

                override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
                    failedAttempts = 0
                    authenticating = false
                    AppDebug.debug(TAG, "onAuthenticationSucceeded")
                    callback?.onSucceeded()
                }

                override fun onAuthenticationFailed() {
                    authenticating = false
                    AppDebug.debug(TAG, "onAuthenticationFailed")
                    // Pre-increment: the first failure reports 1, the next reports 2, and so on.
                    callback?.onFailedAttempt(++failedAttempts)
                }
            }, null)
        }

        override fun onError(e: Exception) {
            authenticating = false
            // An invalidated key cannot be used again, so its entry is removed. The old signal is
            // canceled, and startAuthentication then builds a new signal and prepares a cipher
            // again.
            if (e is KeyPermanentlyInvalidatedException) {
                //发现新的指纹 重新生成key 再次验证
                deleteFingerprintKey()
                cancelAuthentication()
                startAuthentication()
            } else callback?.onError(UNKNOWN_ERROR_CODE, "")
        }
    }

    /**
     * If the keystore lookup throws, keyStore stays null and isAvailable returns false.
     */
    init {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cancellationSignal = CancellationSignal()
        }

    }

    /**
     * True only on API 23 or later, with fingerprint hardware, at least one enrolled fingerprint
     * and a loaded keystore.
     */
    fun isAvailable(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null
                && fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints() && keyStore != null
    }

    @RequiresPermission(permission.USE_FINGERPRINT)
    fun startAuthentication() {
        // A call made while an attempt is pending, or while the device is unavailable, gets
        // UNKNOWN_ERROR_CODE with an empty message, and the authenticating flag is cleared.
        if (!isAvailable() || authenticating) {
            authenticating = false
            callback?.onError(UNKNOWN_ERROR_CODE, "")
        } else {
            authenticating = true
            // A canceled signal cannot be reused, so each attempt gets a new one.
            cancellationSignal = CancellationSignal()
            CipherPrepareTask(keyStore!!, cipherPrepareListener).execute()
        }

    }

    fun cancelAuthentication() {
        authenticating = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!cancellationSignal!!.isCanceled) {
                cancellationSignal!!.cancel()
            }
        }
    }

    /**
     * Removes the entry under this alias if it exists; a KeyStoreException is only printed.
     */
    private fun deleteFingerprintKey() {
        try {
            keyStore!!.let { if (it.containsAlias("cybezo_fingerprint_key")) it.deleteEntry("cybezo_fingerprint_key") }
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }
    }

    /**
     * onFailedAttempt receives the running failure count. onError receives errorLockout or
     * UNKNOWN_ERROR_CODE, with the framework message or an empty string.
     */
    interface CybezoFingerCallback {
        fun onSucceeded()
        fun onFailedAttempt(count: Int)
        fun onError(errorCode: Int, errString: CharSequence)
        fun onHelp(helpString: CharSequence)
        fun onAuthenticationStarted()
    }

}
