package com.qihoo.sdk.report.abtest;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.qihoo.sdk.report.common.ValueHolder;

public class ABTestProvider extends ContentProvider {
    static final ReferenceMap<String, ABTestHandler> handlers;

    static {
        handlers = new ReferenceMap<>();
        contextHolder = new ValueHolder<>();
    }

    static final ValueHolder<Context> contextHolder;

    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @SuppressLint("DefaultLocale")
    public Bundle call(String method, String arg, Bundle extras) {
        ABTestLog.debug(String.format("call: pid:%d,tid:%d", new Object[]{Process.myPid(), Thread.currentThread().getId()}));

        Bundle result = new Bundle(this.getClass().getClassLoader());
        if (extras != null) {

            try {
                Context context = contextHolder.get();
                extras.setClassLoader(ABTestConfig.class.getClassLoader());
                String appKey = extras.getString("key_appkey");
                if (method.equals("METHOD_INIT")) {

                    synchronized (ABTestProvider.class) {
                        ValueHolder handler = handlers.entries.get(appKey);
                        if (handler != null && handler.value != null) {
                            ABTestLog.warn(String.format("appkey:%s already init.", appKey));
                            return result;
                        }

                        ABTestRuntime.INSTANCE.init(context);
                        ABTestConfig config = extras.getParcelable("key_config");
                        assert config != null;

                        config.appKeyContext = new AppKeyContext(context, appKey);

                        ABTestHandlerImpl impl = new ABTestHandlerImpl();
                        impl.init(context, config);

                        handlers.put(appKey, impl);
                        return result;
                    }
                }

                ABTestHandler impl = handlers.get(appKey);
                if (method.equals("METHOD_SET_CUSTOMLABELS")) {

                    impl.setCustomLabels(extras.getBundle("key_CustomLabels"));
                } else if (method.equals("METHOD_GET_CURRENTTESTS")) {

                    result.putParcelableArray("ret", impl.getCurrentTests());
                } else if (method.equals("onActivityResumed")) {

                    impl.onActivityResumed(extras);
                } else if (method.equals("onActivityPaused")) {

                    impl.onActivityPaused();
                } else if (method.equals("onActivityNewIntent")) {

                    impl.onActivityNewIntent(extras.getString("dataString"));
                } else if (method.equals("onJoinTest")) {

                    impl.onJoinTest((TestInfo) extras.getParcelable("joinTest"));
                } else if (method.equals("getTestByEVentName")) {
                    String testList = ABTestPrefs.getString(getContext(), appKey, "join_abtest_testList", "");
                    String tests = ABTestPrefs.getString(getContext(), appKey, "abtest_cachedTests", "");

                    result.putString("testList", testList);
                    result.putString("tests", tests);
                } else if (method.equals("getTestList")) {
                    result.putString("testList", ABTestPrefs.getString(getContext(), appKey, "join_abtest_testList", ""));
                }

                ABTestLog.debug("call method:" + method + ",extras= " + extras);
            } catch (Throwable e) {
                result.putSerializable("ex", e);
                ABTestLog.error(String.format("execute call:%s error.", method), e);
            }
        }

        return result;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    public String getType(Uri uri) {

        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {

        return null;
    }

    public boolean onCreate() {

        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        return 0;
    }
}
