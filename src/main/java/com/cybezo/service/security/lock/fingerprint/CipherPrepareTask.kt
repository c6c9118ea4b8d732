package com.cybezo.service.security.lock.fingerprint

import android.annotation.TargetApi
import android.os.AsyncTask
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import java.security.KeyStore

/**
 * Asynchronously prepares a [Cipher] for the fingerprint authentication.
 * Upon completion, the [CipherPrepareTask.CipherPrepareListener] callbacks are invoked.
 */
@TargetApi(Build.VERSION_CODES.M)
class CipherPrepareTask(private val keyStore: KeyStore, private val listener: CipherPrepareListener) : AsyncTask<Void, Void, CipherPrepareTask.ResultBundle>() {

    override fun doInBackground(vararg voids: Void): ResultBundle {
        return prepareCipher(*voids)
    }

    override fun onPostExecute(result: ResultBundle) {
        notifyResult(result)
    }

    protected fun prepareCipher(vararg voids: Void): ResultBundle {
        try {
            keyStore.load(null)
            if (!keyStore.containsAlias(KEY_NAME)) {
                createKey()
            }
            val key = keyStore.getKey(KEY_NAME, null)
            val cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return ResultBundle.ofCipher(cipher)
        } catch (e: Exception) {
            return ResultBundle.ofException(e)
        }

    }

    protected fun notifyResult(resultBundle: ResultBundle) {
        if (resultBundle.exception != null) {
            listener.onError(resultBundle.exception)
        } else {
            listener.onSuccess(resultBundle.cipher!!)
        }
    }

    //此处为创建灵动指纹的key
    //注意 KeyGenParameterSpec此类目前只能在6.0或者6.0以上使用
    private fun createKey() {
        try {
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            val keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyStore.load(null)
            keyGenerator.init(KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build())
            keyGenerator.generateKey()
        } catch (exc: Exception) {
            throw exc
        }

    }

    interface CipherPrepareListener {
        fun onSuccess(cipher: Cipher)

        fun onError(exception: Exception)
    }

    class ResultBundle private constructor(val cipher: Cipher?, val exception: Exception?) {

        companion object {

            fun ofCipher(cipher: Cipher): ResultBundle {
                return ResultBundle(cipher, null)
            }

            fun ofException(exception: Exception): ResultBundle {
                return ResultBundle(null, exception)
            }
        }

    }

    companion object {
        private val TAG = CipherPrepareTask::class.java.simpleName

        private const val KEY_NAME = "cybezo_fingerprint_key"
    }
}
