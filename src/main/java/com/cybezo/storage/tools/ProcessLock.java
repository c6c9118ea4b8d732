package com.cybezo.storage.tools;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * <p>
 * ProcessLock is a class that use file lock technology to synchronize
 * applications between multiple processes.
 * </p>
 * <p/>
 * <p>
 * e.g.:
 * ProcessLock lock = null;
 * try {
 * lock = ProcessLock.open(context);
 * <p/>
 * ... // Your code.
 * } catch (Exception ex) {
 * ...
 * } finally {
 * if (lock != null) {
 * try {
 * lock.release();
 * } catch (Exception ex) {
 * ...
 * }
 * }
 * }
 * </p>
 *
 * @see java.nio.channels.FileLock
 */
public final class ProcessLock {

    public FileChannel channel;
    public FileLock lock;

    /**
     * Lock process with default parameter.
     *
     * @param context
     * @return ProcessLock.
     * @throws IOException
     */
    public static ProcessLock open(Context context) throws IOException {
        return open(new File(context.getFilesDir(), "process_lock"));
    }

    /**
     * Lock process.
     *
     * @param file
     * @return ProcessLock
     * @throws IOException
     */
    public static ProcessLock open(File file) throws IOException {
        return open(file, false);
    }

    public static ProcessLock open(File file, boolean append)
            throws IOException {
        File dir = file.getParentFile();
        while (!dir.exists()) {
            if (dir.mkdirs()) {
                break;
            }
        }
        while (!file.exists()) {
            if (file.createNewFile()) {
                break;
            }
        }

        ProcessLock lock = new ProcessLock();
        FileOutputStream out = new FileOutputStream(file, append);
        lock.channel = out.getChannel();
        while (lock.lock == null) {
            try {
                lock.lock = lock.channel.tryLock();
            } catch (OverlappingFileLockException ex) {
                ThrowableExtension.printStackTrace(ex);
            } catch (IOException e) {
                String message = e.getMessage();
                if (message != null && message.toLowerCase().contains("try again")) {
                    ThrowableExtension.printStackTrace(e);
                } else {
                    throw e;
                }
            }
        }
        return lock;
    }

    private ProcessLock() {
    }

    /**
     * Release lock.
     *
     * @throws IOException
     */
    public void release() throws IOException {
        if (lock != null) {
            lock.release();
        }
        if (channel != null) {
            channel.close();
        }
    }


}
