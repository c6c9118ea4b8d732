/*
 * Hosts a WebView under a loading overlay and reports page progress to one optional
 * OnPageLoadStateChanged listener. The constructors set up the WebView and overlay, and attach the
 * view and chrome clients. Those clients show the overlay when a page starts and hide it when the
 * page finishes. They forward start, finish, error and non-empty title events to the listener.
 * Callers can add JavaScript bridge objects, load URLs with extra headers, navigate back and clear
 * stored data.
 */
package com.cybezo.webframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cybezo.msg.R;
import com.cybezo.webframe.callback.OnPageLoadStateChanged;

import java.util.HashMap;

public class WebPage extends FrameLayout {
    /**
     * Created in initWebView during construction, so it is non-null for the object's whole life.
     */
    WebView webView;
    private View loadingView;
    /**
     * Optional; each callback checks it for null, so events before it is set are dropped.
     */
    OnPageLoadStateChanged pageLoadListener;

    public void setOnPageLoadStateChanged(OnPageLoadStateChanged listener) {
        pageLoadListener = listener;
    }

    public WebPage(Context context) {
        this(context, null);
    }

    public WebPage(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * All constructors end here, so every instance runs initWebView once.
     */
    public WebPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        Context context = getContext();
        // The WebView is built in code rather than inflated, so its settings come only from the
        // calls below.
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);//隐藏默认放大缩小
        webSettings.setSavePassword(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(false);
        // -1 is MATCH_PARENT for both sides, so the WebView fills the frame.
        addView(webView, new FrameLayout.LayoutParams(-1, -1));
        loadingView = LayoutInflater.from(context).inflate(R.layout.loading, null);
        loadingView.bringToFront();
        // The overlay is added after the WebView, so the frame draws it on top until hideLoading
        // sets it GONE.
        addView(loadingView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay is shown again here because link navigations inside the page do not
                // go through loadUrl.
                showLoading();
                if (pageLoadListener != null) {
                    pageLoadListener.onPageStarted();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.getSettings().setLoadsImagesAutomatically(true);
                // The super call returns false, so the WebView loads the request itself; image
                // auto-loading is switched on before each navigation.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                // The listener receives the title the WebView holds once loading finishes, which
                // may be empty or null.
                webView.setVisibility(VISIBLE);
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base implementation cancels the load, so a page with a certificate error is
                // not shown; the error is only logged.
                super.onReceivedSslError(view, handler, error);
                Log.e("WevPage", "onReceivedSslError:" + error.toString());
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)) {
                    // Empty or null titles are not passed on, so the listener sees only real
                    // titles here.
                    return;
                }
                if (pageLoadListener != null) {
                    pageLoadListener.onReceivedTitle(title);
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        // Removes these named bridge objects, if the platform registered them, so page scripts
        // cannot call into them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsInterface(String key, Object value) {
        if (webView != null)
            webView.addJavascriptInterface(value, key);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void loadUrl(String url, HashMap<String, String> extraHeader) {
        // The overlay is shown before the request starts, so it covers the old content straight
        // away.
        showLoading();
        webView.loadUrl(url, extraHeader);
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public void clearData() {
        webView.clearHistory();
        webView.clearFormData();
        // true also deletes the disk cache, not only the in-memory cache.
        webView.clearCache(true);
    }

    public boolean goBack() {
        // Returns false without navigating when there is no history, so a back-key handler can
        // fall through to default handling.
        if (webView == null || !webView.canGoBack())
            return false;
        webView.goBack();
        return true;
    }

    public void showLoading() {
        if (loadingView != null)
            loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null)
            loadingView.setVisibility(GONE);
    }
}
