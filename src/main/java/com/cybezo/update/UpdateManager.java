/*
 * Checks the server for a newer app version and registers the device's push token, then sends the
 * results to the UI through a Handler. checkUpdate registers a listener and submits the shared
 * UpdateProcesser, which hashes the first signing certificate with MD5 and sends it with the
 * version code, version name and channel. onResult turns the reply into status 0 (update
 * available) or 1 and calls a copy of the listener list. Each listener removes itself and posts a
 * message code to the handler. RegistClientID waits for a push token, registers the device with
 * retries, and then either shows the version-too-low dialog or runs the launch update check.
 */
package com.cybezo.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cybezo.CustomizedInfo;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.DeviceApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class UpdateManager {
    /**
     * Created lazily by getInstance; later calls return it unchanged, whatever context they pass.
     */
    private static UpdateManager instance;
    /**
     * Application context set once in getInstance; the processer, the dialogs and
     * startUpdateService all use it.
     */
    Context context;



    /**
     * At most one registration thread is kept; a thread that is still running is reused instead of
     * being replaced.
     */
    private RegistClientID registThread;
    /**
     * Bound to the looper of the thread that first calls getInstance. Codes: 0 shows the
     * new-version screen, 1 starts UpdateService with no prompt, 2 shows the new-version screen
     * with false. Each message's obj must be an UpdateResponse.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    CybezoRedirector.showNewVersion(context, (UpdateResponse) msg.obj);
                    break;
                }
                case 1: {
                    startUpdateService(context, (UpdateResponse) msg.obj);
                    break;
                }
                case 2: {

                    CybezoRedirector.showNewVersion(context, (UpdateResponse) msg.obj, false);
                    break;
                }
            }
        }

    };


    /**
     * Every listener registered when a check finishes receives that result, including one added
     * while an earlier check was still running.
     */
    private ArrayList<CybezoUpdateListener> listeners = new ArrayList<CybezoUpdateListener>();

    /**
     * Duplicates are ignored so that one listener gets at most one callback per result.
     */
    private void addListener(CybezoUpdateListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    private void removeListener(CybezoUpdateListener listener) {
        listeners.remove(listener);
    }

    private UpdateProcesser processer = new UpdateProcesser();

    /**
     * process builds and fetches the version request, and its return value is handed to onResult.
     */
    private class UpdateProcesser extends BaseProcessable {

        @Override
        protected Object process(ProcessParam task) {
            String packageName = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                String md5 = null;
                // Only the first certificate is hashed. If signatures is null, md5 stays null and
                // the request is still sent.
                if (info.signatures != null) {
                    Signature signature = info.signatures[0];
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(signature.toByteArray());
                    byte[] digest = md.digest();
                    String signStr = SystemHelper.toHexString(digest);
                    md5 = signStr;
                }

                // The fetched object is cast to UpdateResponse in onResult.
                return NetEngine.request(DeviceApi.checkAppVersion(info.versionCode, info.versionName, md5, CustomizedInfo.getChannel())).fetch();
            } catch (PackageManager.NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (NoSuchAlgorithmException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            // Every failure above ends here, and onResult treats the null as status 1.
            return null;
        }

        @Override
        protected void onResult(ProcessParam task, Object result) {
            UpdateResponse response = (UpdateResponse) result;
            // Example: update "YES" gives 0, while "no", a null update field or a null result
            // gives 1. With a null result, listeners receive a null response.
            int status = (result == null || !"Yes".equalsIgnoreCase(response.update)) ? 1 : 0;
            // listeners remove themselves while being notified, so iterate over a copy
            for (CybezoUpdateListener listener : new ArrayList<CybezoUpdateListener>(listeners)) {
                listener.onUpdateResult(status, response);
            }
        }

    }

    private UpdateManager() {

    }

    /**
     * Used when checkUpdate is given null. If an update is available, it starts the download
     * service directly, with no dialog.
     */
    private CybezoUpdateListener defaultListener = new CybezoUpdateListener() {
        @Override
        public void onUpdateResult(int status, UpdateResponse response) {
            removeListener(this);
            if (status == 0) {
                handler.sendMessage(handler.obtainMessage(1, response));
            }
        }
    };

    /**
     * Keeps only the application context, so the singleton holds no Activity.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Non-cancelable dialog. Pressing OK runs a fresh check, and a positive result posts code 2.
     */
    public void showVersionTooLowDialog(final BaseActivity activity) {
        DialogBuilder.builder().setTitle(context.getString(R.string.version_too_low))
                .setOkText(context.getString(R.string.update))
                .setCancelAble(false)
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CybezoUpdateListener listener = new CybezoUpdateListener() {
                            @Override
                            public void onUpdateResult(int status, UpdateResponse response) {

                                removeListener(this);

                                // Status 1 covers both "no update" and a failed check, and is only
                                // logged here.
                                if (status == 1) {
                                    AppDebug.debug("UpdateManager", " =================================>>>>>> 程序异常，最新版本API不支持");
                                } else {
                                    handler.sendMessage(handler.obtainMessage(2, response));
                                }
                            }
                        };
                        if (context != null) {
                            checkUpdate(listener);
                        }
                    }
                }).setContentHolder(new DialogContent.TextTips(activity).setText(context.getString(R.string.update_api_version_to_low))).build().show(activity.getSupportFragmentManager(), "update_confirm");
    }

    /**
     * Does nothing when no network is available. The callback shows the new-version screen only
     * for an update whose version the user has not ignored.
     */
    public void checkUpdateOnLaunch(final BaseActivity activity) {
        AppDebug.debug("UpdateManager", " ====================>>>> 检查友盟版本更新");
        if (SystemHelper.isNetworkAvailable(context)) {
            checkUpdate(new CybezoUpdateListener() {
                @Override
                public void onUpdateResult(int status, UpdateResponse response) {

                    AppDebug.debug("UpdateManager", " ===========================>>>>>>>>>>>>>>>>>> statusCode " + status);

                    removeListener(this);

                    if (status == 0 && !SettingProvider.isIgnored(response.new_version)) {

                        // The tag "update_confirm" is the one used by showVersionTooLowDialog, so
                        // the new-version screen is never stacked on top of that dialog.
                        if (DialogBuilder.isDialogShown(activity.getSupportFragmentManager(), "update_confirm")) {
                            return;
                        }
                        handler.sendMessage(handler.obtainMessage(0, response));
                    }
                }
            });
        }
    }

    /**
     * The listener is added before the submit so that it is present when the result arrives. The
     * same processer object is submitted on every call.
     */
    public void checkUpdate(CybezoUpdateListener listener) {
        if (listener != null)
            addListener(listener);
        else
            addListener(defaultListener);

        TaskBuilder.getExecuter().submit(processer);
    }

    public static void startUpdateService(Context context, UpdateResponse updateResponse) {
        // Skips the start while UpdateService's process is running, so that repeated results do
        // not start a second download.
        if (!AppStateManager.isProcessRunning(context, UpdateService.serviceTag)) {
            Intent intent = new Intent(context, UpdateService.class);
            // putExtra accepts this object only as Serializable or Parcelable, so UpdateResponse
            // must be one of them.
            intent.putExtra("updateResponse", updateResponse);
            context.startService(intent);
        }
    }

    public void registerDeviceToken(final BaseActivity activity) {
        AppDebug.debug("UpdateManager", " ================================>>>>>>>>>>>>>>> registerDeviceToken ");
        // A finished Thread cannot be started again, so a new one is created. A live thread keeps
        // its original activity and flags.
        if (registThread == null || !registThread.isAlive()) {
            registThread = new RegistClientID(activity);
        }
        if (!registThread.isAlive()) {
            registThread.start();
        }
    }

    public void checkNeedForceUpdate(final BaseActivity activity, CheckForceUpdateListener forceListener) {
        AppDebug.debug("UpdateManager", " ================================>>>>>>>>>>>>>>> checkNeedForceUpdate ");
        // If a plain registration thread is already running, it is reused: forceListener is then
        // never called and forceCheck stays false.
        if (registThread == null || !registThread.isAlive()) {
            registThread = new RegistClientID(activity, true, forceListener);
        }
        if (!registThread.isAlive()) {
            registThread.start();
        }
    }

    private void showTwoStepVerificationDialog(final BaseActivity activity, final boolean needCheck) {

        // Nothing is shown for a missing or finishing activity. Otherwise the verification screen
        // is posted to the handler's thread.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                CybezoRedirector.startTwoStepVerify(activity, needCheck);
            }
        });
    }

    public interface CheckForceUpdateListener {
        void onCheckResult(boolean success);
    }

    /**
     * Runs in three stages: wait for the push token, register the device with retries, then act on
     * is_available.
     */
    private class RegistClientID extends Thread {


        private BaseActivity activity;
        private boolean forceCheck;
        private CheckForceUpdateListener forceListener;

        RegistClientID(BaseActivity activity, boolean forceCheck, CheckForceUpdateListener forceListener) {
            this.activity = activity;
            this.forceCheck = forceCheck;
            this.forceListener = forceListener;

        }

        RegistClientID(BaseActivity activity) {
            this.activity = activity;
            forceCheck = false;
            forceListener = null;
        }

        @Override
        public void run() {
            try {
                // wait until a push token is available
                while (TextUtils.isEmpty(SettingProvider.getPushToken()) && !this.isInterrupted()) {
                    try {
                        sleep(1000L);
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                DataTypes.RegisterDeviceBundle body = null;
                int time = 0;
                // retry the registration up to 20 times, one second apart
                while (activity != null && !activity.isFinishing() && !this.isInterrupted() && (body == null || !body.success) && time < 20) {
                    try {
                        body = (DataTypes.RegisterDeviceBundle) NetEngine.request(UserApi.registerDevice(SettingProvider.getPushToken(), SystemHelper.getDeviceId(activity))).fetch();
                    } catch (Exception e) {
                        AppDebug.debug("UpdateManager", " ====================>>>> 注册DEVICETOKEN信息失败" + this.isInterrupted());
                        // Only three error types end the retries: authentication failure, which
                        // the activity handles, and the two two-step verification cases, which
                        // open the verify screen with needCheck true or false. Any other error is
                        // retried.
                        NetworkException.NetExcep excep = ExpectedExceptionHandler.getNetExceptionType(e);
                        if (excep == NetworkException.NetExcep.authentication_failed) {
                            // Setting the interrupted flag ends the loop and also makes the
                            // success check below fail.
                            this.interrupt();
                            if (activity != null && !activity.isFinishing()) {
                                activity.canHandle(e);
                            }
                        } else if (NetworkException.NetExcep.need_to_open_two_step_verification.equals(excep)) {
                            this.interrupt();
                            showTwoStepVerificationDialog(activity, true);
                        } else if (NetworkException.NetExcep.force_to_open_two_step_verification.equals(excep)) {
                            this.interrupt();
                            showTwoStepVerificationDialog(activity, false);
                        }
                    }
                    try {
                        sleep(1000L);
                        // time is counted only after a full sleep; an interrupted sleep leaves the
                        // loop at once.
                        time++;
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                        break;
                    }
                }


                if (body != null && body.success && activity != null && !activity.isFinishing() && !this.isInterrupted()) {
                    AppDebug.debug("UpdateManager", " ====================>>>> 注册DEVICETOKEN信息成功");
                    // is_available false means the server rejects this version: the force listener
                    // gets false and the version-too-low dialog is shown.
                    if (!body.is_available) {
                        if (forceListener != null) {
                            forceListener.onCheckResult(false);
                        }
                        if (activity != null) {
                            showVersionTooLowDialog(activity);
                        }
                    } else {
                        if (forceListener != null) {
                            forceListener.onCheckResult(true);
                        }
                        // A forced check stops after reporting true, while a plain registration
                        // goes on to the launch update check.
                        if (!forceCheck) {
                            checkUpdateOnLaunch(activity);
                        }
                    }
                } else {
                    AppDebug.debug("UpdateManager", " ====================>>>> 注册DEVICETOKEN信息失败");
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

    }

    /**
     * Example: new_version "2.3.1" becomes "2_3_1", which gives the path <external files
     * dir>/update/2_3_1.apk.
     */
    public static String getApkPath(Context context, UpdateResponse updateResponse) {
        String version = updateResponse.new_version.replace(".", "_");
        File downloadFile = new File(context.getExternalFilesDir(null), "update" + File.separator + version + ".apk");
        String filePath = downloadFile.getAbsolutePath();
        return filePath;
    }

}
