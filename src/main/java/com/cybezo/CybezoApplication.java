package com.cybezo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;

import com.alibaba.android.arouter.launcher.ARouter;

import com.bravilia.transfermanager.TransferManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.framework.singleton.SingletonService;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.framework.ApplicationHelper;
import com.cybezo.file.preview.exportfile.FileDownloadManager;
import com.cybezo.file.upload.ScanUploadPresenter;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.conceal.ConcealUtils;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.CoreDataManager;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.json.JSON;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.push.NotificationSender;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.storage.StorageProvider;
import com.cybezo.third.share.ShareManager;
import com.cybezo.tools.CybezoPush;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.storage.processor.IJsonProcessor;

import io.reactivex.plugins.RxJavaPlugins;
import lanronia.execute.TaskBuilder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The application: starts the app's managers, in the order they rest on each other.
 */
public class CybezoApplication extends Application {
    private static CybezoApplication instance;
    private boolean initialized;
    private volatile boolean exiting;

    public static CybezoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationHelper.INSTANCE.onCreate(this);
        CustomizedInfo.loadPackageMetaData(this, getPackageName());
        RxJavaPlugins.setErrorHandler(new CybezoApplicationClosure2(this));
        AppStateManager.init(new AppStateManager.Builder(this).setActivityClass(MainActivity.class))
                .addListener(new CybezoApplicationClosure4(this));
        StorageProvider.init(this, 1, new StorageProvider.Config()
                .addStorage(SettingProvider.APP_CONFIG, SettingProvider.GROUP_APP)
                .addStorage(SettingProvider.APP_SYNC_CONFIG, SettingProvider.GROUP_APP, true)
                .addStorage(SettingProvider.USER_CONFIG, SettingProvider.GROUP_CACHE)
                .addStorage(SettingProvider.USER_SYNC_CONFIG, SettingProvider.GROUP_CACHE, true)
                .addStorage("DYNAMIC_PREVIEW_CACHE", SettingProvider.GROUP_APP), JSON_PROCESSOR);
        CoreDataManager.init(this);
        SettingProvider.initApplicationConfigs(this);
        AppDataCache.init(this);
        SettingProvider.initLocale(this);
        ServiceConfig.init(this, CustomizedInfo.getLoginUrl(), null, CustomizedInfo.getBaseApiUrl(), CustomizedInfo.getProductId());
        NetUtils.init(this);
        NetworkManager.restoreAuthToken();
        MessageToast.initHandler();
        NotificationSender.createNotificationChannels(this);
        TransferManager.INSTANCE.init(this);
        ConcealUtils.init(this);
        FileDownloadManager.getInstance().init(this);
        UploadHelper.instance.validate();
        SingletonService.getPresenter(this, ScanUploadPresenter.class).onApplicationCreate(this);
        OfflineHelper.INSTANCE.checkThread();
        AnalysisManager.initAnalysis(this);
        ARouter.init(this);
        ShareManager.getInstance().setWechatAppId(CustomizedInfo.getWxAppId());
        ShareManager.getInstance().setQqAppId(CustomizedInfo.getQqAppId());
        ShareManager.getInstance().setDingdingAppId(CustomizedInfo.getDingdingAppId());
        LockManager.getInstance().init(this, new CybezoApplicationClosure3(this));
        ExpectedExceptionHandler.setHandler(new CybezoExceptionHandler());
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) CrashHandler.getInstance().init(this);
    }

    void onLockVerifyFailed() {
        logout();
    }

    /**
     * The start that waits for the user's consent on the first launch (the splash page calls it each time it
     * moves on): push registration and the background work run once.
     */
    public synchronized void init() {
        if (initialized) return;
        initialized = true;
        CybezoPush.register(this, SystemHelper.getProcessName(this, Process.myPid()), true);
        new CybezoApplicationClosure6(this).start();
        new Thread(new CybezoApplicationClosure7(this)).start();
    }

    /** The start's work off the main thread: the file cache is cleaned when it has grown too big. */
    static void initInBackground(Application application) {
        CybezoFileCache.clean(application);
    }

    /** A page started: once the first launch's consent was given, the start that waits for it runs. */
    void handleActivityStarted() {
        if (!StorageProvider.getStorage(SettingProvider.APP_CONFIG).getBoolean("is_frist_login", true)) {
            init();
        }
    }

    /** The language chosen in the settings: the application's resources use it from now on. */
    public void applyLocale() {
        Locale locale = AppDataCache.getLocale();
        if (locale == null) return;
        Resources resources = getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Closes every page of the app; the process may end once they are gone. */
    public void exitApp() {
        exiting = true;
        for (Activity activity : new ArrayList<>(AppStateManager.getInstance().getActivities())) {
            activity.finish();
        }
    }

    boolean shouldTerminate() {
        return exiting && AppStateManager.getInstance().getActivities().isEmpty();
    }

    /**
     * The account can no longer be used here (signed in elsewhere, enterprise expired, host not suitable): the
     * session ends and the login page shows why.
     */
    public void handleAccountException(NetworkException exception) {
        NetworkManager.logout(this);
        clearUserData();
        CybezoRedirector.startLogin(this, exception);
    }

    /**
     * Signs the account out on this device: the token and the user's data go, and the login page opens.
     */
    public void logout() {
        NetworkManager.logout(this);
        clearUserData();
        ARouter.getInstance().build("/login/activity/UserLoginActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(this);
    }

    public void clearUserData() {
        AppDataCache.setUserInfo(null);
        AppDataCache.setEnterpriseSettings(null);
        StorageProvider.clearGroup(SettingProvider.GROUP_CACHE);
        TaskBuilder.getExecuter().submit(new CybezoApplicationClosure5(this));
    }

    private static final IJsonProcessor JSON_PROCESSOR = new IJsonProcessor() {
        @Override
        public <T> T fromJson(String json, Class<T> clazz) {
            return JSON.parseObject(json, clazz);
        }

        @Override
        public String toJson(Object obj) {
            return JSON.toJSONString(obj);
        }
    };
}
