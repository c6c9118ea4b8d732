/*
 * Wraps the Conceal library to encrypt and decrypt byte arrays, files and streams, building a
 * fresh Crypto for each call from a SharedPreferences-backed keychain tied to the application
 * context. init must run before any other method, because newCrypto hands the stored context to
 * the keychain. The stream methods return open streams that the caller must close. The two
 * thread-based file methods copy in 1024-byte chunks and report progress and the outcome through
 * OnDecryptingStateUpdateListener. decryptingFileToTmpCache and hasdecyptedFile build the same
 * hidden cache path, so one can check what the other produced.
 */
package com.cybezo.model.conceal;

import android.content.Context;
import android.util.Log;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.filecache.CybezoFileCache;
import com.facebook.android.crypto.keychain.AndroidCryptoLibrary;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.soloader.SoLoader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ConcealUtils {

    /**
     * Chunk size for every copy loop, so each onUpdate call reports at most 1024 more bytes.
     */
    private static final int BUFFER_SIZE = 1024;
    public static final String TAG = "ConcealUtils";
    /**
     * Null until init runs; newCrypto passes it to the keychain on every call.
     */
    private static Context applicationContext;

    /**
     * Callbacks fire on the worker thread, not the caller's thread. totalSize is the on-disk size
     * of the source file, so during decryption doneSize counts plaintext bytes against the
     * encrypted file's size.
     */
    public interface OnDecryptingStateUpdateListener {
        public void onUpdate(long totalSize, long doneSize);

        public void onSucceed(String tmppath);

        public void onFailed(Exception e);
    }

    public static void init(Context context) {
        // Keeps the application context rather than the passed one, so a short-lived context is
        // not held by this static field.
        applicationContext = context.getApplicationContext();
        SoLoader.init(applicationContext, false);
    }

    /**
     * Returns null both when the cipher is unavailable and when encryption throws, so callers
     * cannot tell the two cases apart.
     */
    public static synchronized byte[] encryptByte(byte[] origintal, String key) {
        Crypto crypto = newCrypto();

        if (!crypto.isAvailable()) {
            Log.e(TAG, "Cipher unavailable. Please call ConcealUtils.init() first");
            return null;
        }

        try {
            byte[] result = crypto.encrypt(origintal, newEntity(key));
            return result;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Unlike the other helpers, this one rethrows failures instead of returning null. The buffered
     * cipher stream only finishes writing the file once the caller closes it.
     */
    public static synchronized OutputStream getEncryptStream(String desFilePath, String key) throws Exception {
        Crypto crypto = newCrypto();
        if (!crypto.isAvailable()) {
            Log.e(TAG, "Cipher unavailable. Please call ConcealUtils.init() first");
            return null;
        }

        try {
            OutputStream outputStream = crypto.getCipherOutputStream(new BufferedOutputStream(new FileOutputStream(desFilePath)), newEntity(key));
            return outputStream;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads the whole decrypted file into memory in 1024-byte chunks. Any failure, including a key
     * that differs from the one used to encrypt, yields null.
     */
    public static synchronized byte[] decrypting(String desFilePath, String key) {
        Crypto crypto = newCrypto();
        try {
            if (!crypto.isAvailable()) {
                Log.e(TAG, "Cipher unavailable. Please call ConcealUtils.init() first");
                return null;
            }
            InputStream inputStream = crypto.getCipherInputStream(new FileInputStream(desFilePath), newEntity(key));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int t;
            while ((t = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, t);
            }
            byte[] result = bos.toByteArray();
            return result;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;

    }

    /**
     * @param desFilePath encrypt File Path
     * @param key         secrete key
     * @return decrypt file input stream
     */
    public static synchronized InputStream decryptingFileToStream(String desFilePath, String key) {
        Crypto crypto = newCrypto();
        try {
            if (!crypto.isAvailable()) {
                Log.e(TAG, "Cipher unavailable. Please call ConcealUtils.init() first");
                return null;
            }

            InputStream inputStream = crypto.getCipherInputStream(new FileInputStream(desFilePath), newEntity(key));
            return inputStream;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;

    }

    /**
     * @param outFile encrypt outFile Path
     * @param key     secrete key
     * @return encrypt file output stream
     */
    public static synchronized OutputStream encryptFileToStream(String outFile, String key) {
        Crypto crypto = newCrypto();

        try {
            if (!crypto.isAvailable()) {
                Log.e(TAG, "Cipher unavailable. Please call ConcealUtils.init() first");
                return null;
            }

            OutputStream outputStream = crypto.getCipherOutputStream(new FileOutputStream(outFile), newEntity(key));
            return outputStream;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    // Decrypts the file into a hidden temp copy on a background thread; an existing copy is reused.
    public static synchronized void decryptingFileToTmpCache(final String desFilePath, final String key, final OnDecryptingStateUpdateListener listener) {
        // Only the source file's name goes into the cache path, under the shared temp directory
        // with a "._" prefix. hasdecyptedFile builds the same path.
        final String tmpPath = CybezoFileCache.getCybezoTemp() + "/._" + SystemHelper.getFileName(desFilePath);
        AppDebug.debug(TAG, "============================>>>>>>>>>>>> decryptingFileToTmpCache " + tmpPath);
        new Thread() {
            @Override
            public void run() {
                try {
                    // An existing cache file counts as already decrypted, so the file is not
                    // decrypted again and onSucceed is still reported with the same path.
                    if (!SystemHelper.fileExists(tmpPath)) {
                        // Decryption writes to a "_part" file and renames it only after the
                        // streams close. As a result, tmpPath appears only once it is complete,
                        // both for this check and for hasdecyptedFile.
                        final String partPath = tmpPath + "_part";
                        // This call takes the class lock again from the worker thread. The outer
                        // synchronized method has already returned by then, because it only starts
                        // the thread.
                        InputStream inputStream = decryptingFileToStream(desFilePath, key);
                        FileOutputStream fileOutputStream = new FileOutputStream(partPath);
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int len;
                        long totalSize = SystemHelper.getFileSize(desFilePath);
                        long doneSize = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            doneSize += len;
                            if (listener != null)
                                listener.onUpdate(totalSize, doneSize);
                        }
                        fileOutputStream.flush();
                        inputStream.close();
                        fileOutputStream.close();
                        SystemHelper.renameFile(partPath, tmpPath);
                    }

                    // Reached both after a fresh decryption and when the cached copy was reused.
                    if (listener != null)
                        listener.onSucceed(tmpPath);

                } catch (Exception e) {
                    if (listener != null)
                        listener.onFailed(e);
                }
            }
        }.start();
    }

    // Encrypts the file in place on a background thread, via a "_temp" file that replaces the original.
    public static synchronized void encryptingFileToCache(final String desFilePath, final String key, final OnDecryptingStateUpdateListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    File fileDes = new File(desFilePath);
                    FileInputStream inputStream = new FileInputStream(fileDes);

                    // For example, "a/b.dat" is encrypted into "a/b.dat_temp" and then renamed
                    // back to "a/b.dat".
                    final String outFile = desFilePath + "_temp";
                    File tempFile = new File(outFile);
                    // Removes a leftover temp file from an earlier run so the new ciphertext
                    // starts from an empty file.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    tempFile.createNewFile();
                    OutputStream fileOutputStream = encryptFileToStream(outFile, key);

                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    long totalSize = SystemHelper.getFileSize(desFilePath);
                    long doneSize = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        doneSize += len;
                        if (listener != null)
                            listener.onUpdate(totalSize, doneSize);
                    }
                    fileOutputStream.flush();
                    inputStream.close();
                    // Closing the cipher stream writes its final bytes, so this must happen before
                    // the file is renamed over the original.
                    fileOutputStream.close();

                    // The plaintext original is deleted only after the full encrypted copy is
                    // written and closed. If an exception occurs earlier, the original stays where
                    // it was.
                    SystemHelper.deleteFile(desFilePath);

                    SystemHelper.renameFile(outFile, desFilePath);

                    if (listener != null)
                        listener.onSucceed(desFilePath);

                } catch (Exception e) {
                    if (listener != null)
                        listener.onFailed(e);
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * Only checks whether the decrypted cache file exists. It needs no key and does not open the
     * file.
     */
    public static synchronized boolean hasdecyptedFile(String desFilePath) {
        final String tmpPath = CybezoFileCache.getCybezoTemp() + "/._" + SystemHelper.getFileName(desFilePath);
        return SystemHelper.fileExists(tmpPath);
    }

    /**
     * Same as decrypting, but it also flushes and closes the cipher stream and logs the exception
     * message on failure.
     */
    public static synchronized byte[] decryptingFileToByte(String desFilePath, String key) {
        Crypto crypto = newCrypto();
        try {
            if (!crypto.isAvailable()) {
                Log.e(TAG, "Cipher unavailable.");
                return null;
            }
            InputStream inputStream = crypto.getCipherInputStream(new FileInputStream(desFilePath), newEntity(key));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int t;
            while ((t = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, t);
            }
            bos.flush();
            inputStream.close();
            byte[] result = bos.toByteArray();
            return result;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Log.e(TAG, "EXCEPTION decryptingFileToByte: " + e.getMessage());
        }
        return null;
    }

    // Creates a new Entity instance from the given key.
    private static Entity newEntity(String key) {
        // The key string becomes the Entity as UTF-16 text, so decryption must be given the same
        // string that was used to encrypt.
        return Entity.utf16(key);
    }

    /**
     * Builds a new Crypto on every call. The keychain and the Crypto are given the same
     * CryptoConfig.KEY_128 setting.
     */
    private static Crypto newCrypto() {
        return new Crypto(
                new SharedPrefsBackedKeyChain(applicationContext, CryptoConfig.KEY_128),
                new AndroidCryptoLibrary(),
                CryptoConfig.KEY_128);
    }
}
