package com.cybezo.io.preview;

public final class PreviewBullet {
    private final int kind;

    public <T> T getPayload() {
        return (T) payload;
    }

    public int getKind() {
        return kind;
    }

    private final Object payload;

    private PreviewBullet(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public static PreviewBullet createEmpty(int kind) {
        return new PreviewBullet(kind, "");
    }

    public static PreviewBullet create(int kind, Object payload) {
        return new PreviewBullet(kind, payload);
    }
}
