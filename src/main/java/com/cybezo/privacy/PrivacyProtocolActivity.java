package com.cybezo.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.msg.R;

/**
 * 服务条款和隐私策略页面
 */

public class PrivacyProtocolActivity extends BaseActionBarActivity {
    private WebView webView;
    private boolean isService = false;

    public static void startServiceTerms(Context context) {
        Intent intent = new Intent(context, PrivacyProtocolActivity.class);
        intent.putExtra("IS_SERVICE", true);
        context.startActivity(intent);
    }

    public static void startPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, PrivacyProtocolActivity.class);
        intent.putExtra("IS_SERVICE", false);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_protocol);
        if (savedInstanceState != null) {
            isService = savedInstanceState.getBoolean("IS_SERVICE", false);
        } else {
            isService = getIntent().getBooleanExtra("IS_SERVICE", false);
        }
        initView();
    }


    private void initView() {
        webView = (WebView) findViewById(R.id.wb);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setTextZoom(180);
        }

        settings.setSupportZoom(true);  //支持缩放
        settings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        String url;
        if (!isService) {
            url = "https://www.cloudapp.example/home/service_mobile";
        } else {
            url = "https://www.cloudapp.example/home/service";
        }
        webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearCache(true);
        webView.clearHistory();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("IS_SERVICE", isService);
    }

    @Override
    public boolean initActionBar() {
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder().title(getString(isService ? R.string.terms_of_service : R.string.privacy_policy)).build());
        return false;
    }

    @Override
    public String getPageName() {
        return PrivacyProtocolActivity.class.getSimpleName();
    }
}
