/*
 * Shows a preview page in a WebView. Params may arrive before or after the view exists: setParams
 * loads at once if the WebView is up, and otherwise onCreateView loads whatever params were
 * stored. Each load clears the released flag, and the page-finished callback sets it again and
 * notifies the state listener. Single taps go to the page-click listener while every touch still
 * reaches the WebView.
 */
package com.cybezo.decoder.webcontainer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybezo.decoder.PreviewableFragment;
import com.cybezo.decoder.common.PreviewParams;

public class WebPreviewFragment extends PreviewableFragment {

    private WebView webView;

    @Override
    public boolean setParams(PreviewParams params) {
        super.setParams(params);
        // Before onCreateView, or after onDestroyView, the field is null, so the params are only
        // stored and loaded once a view exists.
        if (webView != null) {
            load(params);
        }
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Released is set only after the page finishes, so the state listener sees the
                // change after loading ends.
                setReleased(true);
                if (previewStateListener != null) {
                    previewStateListener.onPreviewStateChanged();
                }
            }
        });
        final GestureDetector tapDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (touchPageListener != null) {
                    touchPageListener.onPageClicked(webView);
                }
                return false;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapDetector.onTouchEvent(event);
                // Returning false leaves the event to the WebView, so scrolling, zooming and links
                // keep working; the detector only watches the events.
                return false;
            }
        });
        if (getParams() != null) {
            load(getParams());
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // The WebView is stopped and destroyed together with the fragment's view. The field is
            // then cleared so a later setParams stores the params instead of loading into a
            // destroyed view.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    private void load(PreviewParams params) {
        // With no URI nothing loads and the released flag is left as it was.
        if (params.getUri() == null) {
            return;
        }
        setReleased(false);
        webView.loadUrl(params.getUri().toString(), params.getHeaders());
    }
}
