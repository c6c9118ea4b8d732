/*
 * Runs full-resolution perspective correction and rotation of scan images on a small daemon thread
 * pool, and writes each result as a JPEG beside its source. Jobs are keyed by image path and
 * tagged with the ScanInfo operate signature. Resubmitting the same path and signature reuses the
 * pending or finished future, while a new signature cancels the old job and starts another.
 * Results are also cached on disk under a name taken from the signature hash, so later jobs with
 * that signature return the file without decoding. Callbacks run on pool threads.
 */
package com.cybezo.cv.work;

import com.cybezo.cv.model.ScanInfo;
import com.cybezo.opencv.OpenCvUtils;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageOperatePool {

    public interface Callback {
        void onOperated(ScanInfo scanInfo, String resultPath);

        void onFailed(ScanInfo scanInfo, Exception e);
    }

    /**
     * Remembers which signature a future was started for, so a changed ScanInfo can be detected.
     */
    private static class Task {
        final String signature;
        final Future<String> future;

        Task(String signature, Future<String> future) {
            this.signature = signature;
            this.future = future;
        }
    }

    private final ExecutorService executor;
    /**
     * One entry per image path; entries stay after their jobs complete, which lets finished
     * results be reused.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    public ImageOperatePool() {
        // One fewer than the core count, capped at two and never below one: 8 cores give 2
        // threads, 2 cores give 1.
        int threads = Math.max(1, Math.min(2, Runtime.getRuntime().availableProcessors() - 1));
        executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "ImageOperatePool-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Synchronized so two submits for the same path cannot both miss the map and start duplicate
     * jobs.
     */
    public synchronized Future<String> submit(final ScanInfo scanInfo, final Callback callback) {
        final String signature = scanInfo.getOperateSignature();
        Task task = tasks.get(scanInfo.getPath());
        // A cancelled future is never reused, even when its signature matches.
        if (task != null && task.signature.equals(signature) && !task.future.isCancelled()) {
            if (callback != null) {
                // The existing job already has its own callback, so a separate pool task waits on
                // the future and reports to this caller.
                notifyWhenDone(scanInfo, task.future, callback);
            }
            return task.future;
        }
        if (task != null) {
            // cancel(false) does not interrupt a running job; such a job may still finish, write
            // its file and call its own callback.
            task.future.cancel(false);
        }
        Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    String result = operate(scanInfo, signature);
                    if (callback != null) {
                        callback.onOperated(scanInfo, result);
                    }
                    return result;
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed(scanInfo, e);
                    }
                    // Rethrown so the future completes exceptionally and getResult can pass the
                    // cause on.
                    throw e;
                }
            }
        });
        tasks.put(scanInfo.getPath(), new Task(signature, future));
        return future;
    }

    /**
     * Blocks until the image is ready, reusing any matching job; the ExecutionException wrapper is
     * stripped so callers see the original exception, while an Error stays wrapped.
     */
    public String getResult(ScanInfo scanInfo) throws Exception {
        try {
            return submit(scanInfo, null).get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw e;
        }
    }

    /**
     * Cancels without interrupting, so a job already running still completes.
     */
    public synchronized void remove(ScanInfo scanInfo) {
        Task task = tasks.remove(scanInfo.getPath());
        if (task != null) {
            task.future.cancel(false);
        }
    }

    /**
     * shutdownNow interrupts running jobs and drops queued ones; the executor then refuses new
     * work, so a later submit throws RejectedExecutionException.
     */
    public void shutdown() {
        executor.shutdownNow();
        tasks.clear();
    }

    private void notifyWhenDone(final ScanInfo scanInfo, final Future<String> future, final Callback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onOperated(scanInfo, future.get());
                } catch (Exception e) {
                    callback.onFailed(scanInfo, e);
                }
            }
        });
    }

    private static String operate(ScanInfo scanInfo, String signature) throws Exception {
        // The output is named by the hex hash of the signature; e.g. a signature hashing to 255
        // for /x/a.jpg gives /x/a.jpg.ff.jpg.
        String resultPath = scanInfo.getPath() + "." + Integer.toHexString(signature.hashCode()) + ".jpg";
        // An existing output counts as done, so the image is not decoded again.
        if (new File(resultPath).exists()) {
            return resultPath;
        }
        // imread returns an empty Mat instead of throwing when the file cannot be read.
        Mat src = Imgcodecs.imread(scanInfo.getPath());
        if (src.empty()) {
            throw new IllegalStateException("can not read image " + scanInfo.getPath());
        }
        Mat result = OpenCvUtils.correctPerspective(src, scanInfo);
        int angle = scanInfo.getAngle().getValue();
        if (angle != 0) {
            Mat rotated = new Mat();
            // Any angle other than 0, 90 or 180 is taken as 270, a counter-clockwise quarter turn.
            Core.rotate(result, rotated, angle == 90 ? Core.ROTATE_90_CLOCKWISE
                    : angle == 180 ? Core.ROTATE_180 : Core.ROTATE_90_COUNTERCLOCKWISE);
            result.release();
            result = rotated;
        }
        // The image is written under a temp name and then renamed, so the existence check above
        // never sees a half-written file.
        String tempPath = resultPath + ".tmp.jpg";
        boolean written = Imgcodecs.imwrite(tempPath, result, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, 90));
        result.release();
        src.release();
        // Either failure throws, and the submit wrapper reports it through onFailed.
        if (!written || !new File(tempPath).renameTo(new File(resultPath))) {
            throw new IllegalStateException("can not write image " + resultPath);
        }
        return resultPath;
    }
}
