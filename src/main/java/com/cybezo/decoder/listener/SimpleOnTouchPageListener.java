package com.cybezo.decoder.listener;

import android.net.Uri;
import android.view.View;

public abstract class SimpleOnTouchPageListener implements OnTouchPageListener {

    @Override
    public boolean shouldInterceptTouch() {
        return false;
    }

    @Override
    public void onPageOpened(View view, String fileName, Uri uri) {
    }

    @Override
    public void onPageClicked(View view) {
    }
}
