package com.cybezo.io.encryption;

import android.text.TextUtils;

public final class EncryptionBullet {
    private final int progress;
    private final int total;
    private final String path;

    private EncryptionBullet(int progress, int total, String path) {
        this.progress = progress;
        this.total = total;
        this.path = path;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public String getPath() {
        return path;
    }

    public boolean hasPath() {
        return !TextUtils.isEmpty(path);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EncryptionBullet) {
            EncryptionBullet another = (EncryptionBullet) obj;
            return another.progress == progress && another.hasPath() == hasPath();
        }
        return false;
    }

    public static EncryptionBullet createProgress(int progress, int total) {
        return new EncryptionBullet(progress, total, "");
    }

    public static EncryptionBullet createResult(int progress, int total, String path) {
        return new EncryptionBullet(progress, total, path);
    }
}
