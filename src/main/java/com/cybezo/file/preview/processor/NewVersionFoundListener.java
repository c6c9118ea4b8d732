package com.cybezo.file.preview.processor;

public interface NewVersionFoundListener {
    void onUpdateConfirmed();
}
