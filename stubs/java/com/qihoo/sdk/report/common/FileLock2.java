// Stand-in for the QDAS SDK's com.qihoo.sdk.report.common.FileLock2: a lock file in the SDK directory so only one process uploads at a time.
package com.qihoo.sdk.report.common;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class FileLock2 {
    private final RandomAccessFile file;
    private final FileChannel channel;
    private FileLock lock;

    private FileLock2(RandomAccessFile file) {
        this.file = file;
        this.channel = file.getChannel();
    }

    public static FileLock2 open(Context context, String name) throws IOException {
        return new FileLock2(new RandomAccessFile(Settings.getFilePath(context, name + ".lock"), "rw"));
    }

    public synchronized boolean tryLock() throws IOException {
        if (lock != null) {
            return false;
        }
        try {
            lock = channel.tryLock();
        } catch (OverlappingFileLockException e) {
            lock = null;
        }
        return lock != null;
    }

    public synchronized void unlock() throws IOException {
        if (lock != null) {
            lock.release();
            lock = null;
        }
    }

    public void close() throws IOException {
        file.close();
    }
}
