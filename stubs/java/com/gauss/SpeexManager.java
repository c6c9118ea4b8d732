// Stand-in for the Speex voice codec (com.gauss), which no registry serves: the members the app calls.
// A microphone and a speaker are devices. Recording reads the microphone through AudioRecord
// (8 kHz, mono, 16 bit) and writes an Ogg Speex file (narrowband, one 20 ms frame a packet, the
// stream of the voice comments' .ogg files); with no codec here every frame is written as a Speex
// null frame (silence), and the level of what the microphone delivered goes to VolumeChange.
// Playing reads such a file page by page, decodes its frames as silence and writes them to an
// AudioTrack in real time, telling the listener when it starts and when it has played to the end.
package com.gauss;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class SpeexManager {
    private static final String TAG = "SpeexManager";
    private static final int SAMPLE_RATE = 8000;
    private static final int FRAME_SIZE = 160;
    private static final int FRAME_MILLIS = 20;
    private static final int FRAMES_PER_PAGE = 50;
    private static final byte NULL_FRAME = 0x03;

    private static SpeexManager instance;

    // The pace of the microphone and the speaker is that of real time: System.nanoTime and Thread.sleep (SystemClock's
    // clock is the app's, which a host may run apart from real time, as Robolectric's does).
    static long realMillis() {
        return System.nanoTime() / 1000000L;
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private RecordTask recordTask;
    private PlayTask playTask;

    public static synchronized SpeexManager getInstance() {
        if (instance == null) {
            instance = new SpeexManager();
        }
        return instance;
    }

    public synchronized void startRecord(String path) {
        stopRecord();
        VolumeChange.getInstance().setVolume(0);
        recordTask = new RecordTask(path);
        recordTask.start();
        recordTask.awaitStarted();
    }

    public synchronized void stopRecord() {
        RecordTask task = recordTask;
        recordTask = null;
        if (task != null) {
            task.finish();
        }
    }

    public synchronized boolean isRecording() {
        return recordTask != null && recordTask.recording;
    }

    public void play(String path, OnPlayListener listener) {
        PlayTask task;
        synchronized (this) {
            if (playTask != null) {
                playTask.stopped = true;
            }
            task = playTask = new PlayTask(path, listener);
        }
        try {
            task.run();
        } finally {
            synchronized (this) {
                if (playTask == task) {
                    playTask = null;
                }
            }
        }
    }

    public void stop() {
        synchronized (this) {
            if (playTask != null) {
                playTask.stopped = true;
                playTask = null;
            }
        }
        stopRecord();
    }

    private static final class RecordTask extends Thread {
        private final String path;
        private final Object lock = new Object();
        private volatile boolean running = true;
        volatile boolean recording;
        private boolean started;

        RecordTask(String path) {
            super("speex-record");
            this.path = path;
        }

        void awaitStarted() {
            synchronized (lock) {
                long end = realMillis() + 2000;
                while (!started && realMillis() < end) {
                    try {
                        lock.wait(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }

        private void markStarted() {
            synchronized (lock) {
                started = true;
                lock.notifyAll();
            }
        }

        void finish() {
            running = false;
            try {
                join(3000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            AudioRecord record = null;
            OggSpeexWriter writer = null;
            try {
                int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_SIZE * 2 * 10));
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.w(TAG, "the microphone could not be opened");
                    return;
                }
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                writer = new OggSpeexWriter(new FileOutputStream(file));
                record.startRecording();
                recording = true;
                markStarted();
                short[] frame = new short[FRAME_SIZE];
                long start = realMillis();
                long frames = 0;
                while (running) {
                    int read = record.read(frame, 0, FRAME_SIZE);
                    if (read < 0) {
                        Log.w(TAG, "the microphone read failed: " + read);
                        break;
                    }
                    if (read == 0) {
                        pause(FRAME_MILLIS);
                        continue;
                    }
                    VolumeChange.getInstance().setVolume(level(frame, read));
                    // The microphone's samples feed only the level. Each 20 ms adds the same
                    // one-byte packet whatever was said, where a Speex encoder would encode these
                    // 160 samples. A 3 s recording is therefore 150 identical packets on three
                    // pages of 50.
                    writer.writeFrame(NULL_FRAME);
                    frames++;
                    // a microphone delivers one frame each 20 ms; keep that pace where reads return at once
                    long ahead = frames * FRAME_MILLIS - (realMillis() - start);
                    if (ahead > 0) {
                        pause(ahead);
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "recording failed", e);
            } finally {
                recording = false;
                markStarted();
                if (record != null) {
                    try {
                        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                            record.stop();
                        }
                    } catch (RuntimeException ignored) {
                    }
                    record.release();
                }
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Log.w(TAG, "the voice file could not be finished", e);
                    }
                }
            }
        }

        private static int level(short[] frame, int count) {
            double sum = 0;
            for (int i = 0; i < count; i++) {
                sum += (double) frame[i] * frame[i];
            }
            double meanSquare = sum / count;
            return meanSquare < 1 ? 0 : (int) Math.max(1, Math.round(10 * Math.log10(meanSquare)));
        }
    }

    private static final class PlayTask {
        private final String path;
        private final OnPlayListener listener;
        volatile boolean stopped;

        PlayTask(String path, OnPlayListener listener) {
            this.path = path;
            this.listener = listener;
        }

        void run() {
            AudioTrack track = null;
            try (OggSpeexReader reader = new OggSpeexReader(new FileInputStream(path))) {
                int rate = reader.rate;
                int frameSize = reader.frameSize;
                int minBuffer = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, frameSize * 2 * 10), AudioTrack.MODE_STREAM);
                if (stopped) {
                    return;
                }
                track.play();
                if (listener != null) {
                    listener.onPlayStarted(path);
                }
                short[] pcm = new short[frameSize * reader.framesPerPacket];
                long start = realMillis();
                long samples = 0;
                while (!stopped && reader.nextPacket() != null) {
                    // The pcm array is never filled, so every packet plays as 160 zero samples (20
                    // ms of silence at 8000 Hz) whatever its bytes hold. A Speex decoder would
                    // write the decoded speech into it.
                    track.write(pcm, 0, pcm.length);
                    samples += pcm.length;
                    long ahead = samples * 1000 / rate - (realMillis() - start);
                    if (ahead > 0) {
                        pause(ahead);
                    }
                }
                if (!stopped && listener != null) {
                    listener.onPlayFinished(path);
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "the voice file could not be played: " + path, e);
                if (!stopped && listener != null) {
                    listener.onPlayFinished(path);
                }
            } finally {
                if (track != null) {
                    try {
                        track.stop();
                    } catch (RuntimeException ignored) {
                    }
                    track.release();
                }
            }
        }
    }

    private static final class OggSpeexWriter {
        private final OutputStream out;
        private final int serial = (int) (System.nanoTime() & 0x7fffffff);
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private int pendingPackets;
        private int pageSequence;
        private long granule;

        OggSpeexWriter(OutputStream out) throws IOException {
            this.out = out;
            writePage(0x02, 0, new byte[][]{speexHeader()});
            writePage(0x00, 0, new byte[][]{commentHeader()});
        }

        void writeFrame(byte frame) throws IOException {
            pending.write(frame);
            pendingPackets++;
            granule += FRAME_SIZE;
            if (pendingPackets == FRAMES_PER_PAGE) {
                flush(0x00);
            }
        }

        void close() throws IOException {
            try {
                if (pendingPackets == 0) {
                    writeFrame(NULL_FRAME);
                }
                flush(0x04);
            } finally {
                out.close();
            }
        }

        private void flush(int flags) throws IOException {
            byte[] frames = pending.toByteArray();
            byte[][] packets = new byte[frames.length][];
            for (int i = 0; i < frames.length; i++) {
                packets[i] = new byte[]{frames[i]};
            }
            writePage(flags, granule, packets);
            pending.reset();
            pendingPackets = 0;
        }

        private void writePage(int flags, long granulePosition, byte[][] packets) throws IOException {
            ByteArrayOutputStream lacing = new ByteArrayOutputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (byte[] packet : packets) {
                int left = packet.length;
                while (left >= 255) {
                    lacing.write(255);
                    left -= 255;
                }
                lacing.write(left);
                body.write(packet);
            }
            ByteBuffer header = ByteBuffer.allocate(27).order(ByteOrder.LITTLE_ENDIAN);
            header.put(new byte[]{'O', 'g', 'g', 'S'}).put((byte) 0).put((byte) flags)
                    .putLong(granulePosition).putInt(serial).putInt(pageSequence++).putInt(0)
                    .put((byte) lacing.size());
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            page.write(header.array());
            page.write(lacing.toByteArray());
            page.write(body.toByteArray());
            byte[] bytes = page.toByteArray();
            int crc = OggCrc.checksum(bytes);
            bytes[22] = (byte) crc;
            bytes[23] = (byte) (crc >>> 8);
            bytes[24] = (byte) (crc >>> 16);
            bytes[25] = (byte) (crc >>> 24);
            out.write(bytes);
        }

        private static byte[] speexHeader() {
            ByteBuffer b = ByteBuffer.allocate(80).order(ByteOrder.LITTLE_ENDIAN);
            b.put("Speex   ".getBytes(Charset.forName("US-ASCII")));
            byte[] version = new byte[20];
            byte[] name = "1.2".getBytes(Charset.forName("US-ASCII"));
            System.arraycopy(name, 0, version, 0, name.length);
            b.put(version);
            b.putInt(1);
            b.putInt(80);
            b.putInt(SAMPLE_RATE);
            b.putInt(0);
            b.putInt(4);
            b.putInt(1);
            b.putInt(-1);
            b.putInt(FRAME_SIZE);
            b.putInt(0);
            b.putInt(1);
            b.putInt(0);
            b.putInt(0);
            b.putInt(0);
            return b.array();
        }

        private static byte[] commentHeader() {
            byte[] vendor = "Cybezo voice comment".getBytes(Charset.forName("UTF-8"));
            ByteBuffer b = ByteBuffer.allocate(8 + vendor.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(vendor.length).put(vendor).putInt(0);
            return b.array();
        }
    }

    private static final class OggSpeexReader implements AutoCloseable {
        private final DataInputStream in;
        private final ByteArrayOutputStream partial = new ByteArrayOutputStream();
        private int[] lacing = new int[0];
        private int lacingIndex;
        private byte[] body;
        private int bodyOffset;
        int rate = SAMPLE_RATE;
        int frameSize = FRAME_SIZE;
        int framesPerPacket = 1;

        OggSpeexReader(InputStream in) throws IOException {
            this.in = new DataInputStream(new BufferedInputStream(in));
            byte[] header = nextPacket();
            if (header == null || header.length < 80 || !"Speex   ".equals(new String(header, 0, 8, Charset.forName("US-ASCII")))) {
                close();
                throw new IOException("not an Ogg Speex stream");
            }
            ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            rate = b.getInt(36);
            frameSize = b.getInt(56);
            framesPerPacket = Math.max(1, b.getInt(64));
            if (rate <= 0 || frameSize <= 0) {
                close();
                throw new IOException("bad Speex header");
            }
            nextPacket();           // the comment header
        }

        byte[] nextPacket() throws IOException {
            while (true) {
                while (lacingIndex < lacing.length) {
                    int size = lacing[lacingIndex++];
                    partial.write(body, bodyOffset, size);
                    bodyOffset += size;
                    if (size < 255) {
                        byte[] packet = partial.toByteArray();
                        partial.reset();
                        return packet;
                    }
                }
                if (!readPage()) {
                    return null;
                }
            }
        }

        private boolean readPage() throws IOException {
            byte[] header = new byte[27];
            try {
                in.readFully(header);
            } catch (EOFException e) {
                return false;
            }
            if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
                throw new IOException("lost the Ogg page sync");
            }
            int segments = header[26] & 0xff;
            byte[] table = new byte[segments];
            in.readFully(table);
            lacing = new int[segments];
            int total = 0;
            for (int i = 0; i < segments; i++) {
                lacing[i] = table[i] & 0xff;
                total += lacing[i];
            }
            body = new byte[total];
            in.readFully(body);
            lacingIndex = 0;
            bodyOffset = 0;
            return true;
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }

    private static final class OggCrc {
        private static final int[] TABLE = new int[256];

        static {
            for (int i = 0; i < 256; i++) {
                int r = i << 24;
                for (int j = 0; j < 8; j++) {
                    r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04c11db7 : r << 1;
                }
                TABLE[i] = r;
            }
        }

        static int checksum(byte[] data) {
            int crc = 0;
            for (byte d : data) {
                crc = (crc << 8) ^ TABLE[((crc >>> 24) & 0xff) ^ (d & 0xff)];
            }
            return crc;
        }
    }
}
