/*
 * Tracks which activities exist and whether the app is in the foreground, after init registers the
 * single instance as the Application's lifecycle callbacks. Created, resumed, paused and destroyed
 * events are forwarded to every listener, each call guarded so one throwing listener doesn't stop
 * the rest. A resume marks the app foreground at once, but a pause only schedules a check 500 ms
 * later. That check reports background only if no resume came in between, so moving between the
 * app's own activities gives no background/foreground pair. init must run before getInstance or
 * any static helper that uses it.
 */
package com.cybezo.ext.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.cybezo.ext.AppDebug;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对应用程序Activity的状态进行管理
 *
 */
public class AppStateManager implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = AppStateManager.class.getName();
    /**
     * Created by the first init call; getInstance throws until then.
     */
    private static AppStateManager instance;
    /**
     * Set on every resume, and cleared only by the delayed check posted on pause.
     */
    boolean foreground = false;
    /**
     * True from a pause until the next resume; the delayed check reads it to see whether a resume
     * arrived meanwhile.
     */
    boolean paused = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the instance, so
     * init is expected on a Looper thread such as the main thread, and the delayed check runs
     * there.
     */
    private Handler handler = new Handler();
    /**
     * Keeps the latest pending check so a later pause or resume can cancel it.
     */
    private Runnable backgroundCheck;
    /**
     * Copy-on-write, so listeners added or removed during dispatch don't disturb a loop already
     * iterating a snapshot.
     */
    final CopyOnWriteArrayList<OnStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Activities created and not yet destroyed, in creation order.
     */
    private List<Activity> activities = new LinkedList<>();
    private Class<? extends Activity> homeActivityClass;

    /**
     * Carries the Application to register with and an optional activity class into init.
     */
    public static class Builder {
        private Application application;
        private Class<? extends Activity> activityClass;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setActivityClass(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            return this;
        }
    }

    /**
     * Only the first call creates and registers the instance; later calls reuse it but still
     * overwrite homeActivityClass, with null if the builder never set one.
     */
    public static AppStateManager init(Builder builder) {
        if (instance == null) {
            instance = new AppStateManager();
            builder.application.registerActivityLifecycleCallbacks(instance);
        }
        instance.homeActivityClass = builder.activityClass;
        return instance;
    }

    public static AppStateManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        return instance;
    }

    public boolean isBackground() {
        return !foreground;
    }

    /**
     * A listener already present, by equals, is not added twice.
     */
    public void addListener(OnStateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        AppDebug.info(TAG, "one activity be created : " + activity.getClass().getName());
        for (OnStateChangeListener listener : listeners) {
            try {
                listener.onCreated(activity);
            } catch (Exception e) {
                AppDebug.errorWithThrowable(TAG, "OnStateChangeListener threw exception!", e);
            }
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {

        // Cleared before anything else, so a check already queued from an earlier pause sees a
        // resume.
        paused = false;
        for (OnStateChangeListener listener : listeners) {
            try {
                listener.onResumed(activity);
            } catch (Exception e) {
                AppDebug.errorWithThrowable(TAG, "OnStateChangeListener threw exception!", e);
            }
        }
        // Example: on launch foreground is false, so onForeground fires; going from activity A to
        // B, A's pause schedules a check, B resumes within 500 ms, the check is cancelled and only
        // "still foreground" is logged.
        boolean wasBackground = !foreground;
        foreground = true;
        if (backgroundCheck != null)
            handler.removeCallbacks(backgroundCheck);
        if (wasBackground) {
            AppDebug.info(TAG, "went foreground");
            for (OnStateChangeListener listener : listeners) {
                try {
                    listener.onForeground(activity);
                } catch (Exception e) {
                    AppDebug.errorWithThrowable(TAG, "OnStateChangeListener threw exception!", e);
                }
            }
        } else {
            AppDebug.info(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {

        paused = true;
        for (OnStateChangeListener listener : listeners) {
            try {
                listener.onPaused(activity);
            } catch (Exception e) {
                AppDebug.errorWithThrowable(TAG, "OnStateChangeListener threw exception!", e);
            }
        }
        // Drops any earlier pending check so only the most recent pause is evaluated, 500 ms after
        // it.
        if (backgroundCheck != null)
            handler.removeCallbacks(backgroundCheck);
        handler.postDelayed(backgroundCheck = new Runnable() {
            @Override
            public void run() {
                // Both flags must hold: a resume after this pause would have cleared paused and
                // kept the app foreground.
                if (foreground && paused) {
                    foreground = false;
                    AppDebug.info(TAG, "went background");
                    for (OnStateChangeListener listener : listeners) {
                        try {
                            listener.onBackground();
                        } catch (Exception e) {
                            AppDebug.errorWithThrowable(TAG, "OnStateChangeListener threw exception!", e);
                        }
                    }
                } else {
                    AppDebug.info(TAG, "still foreground");
                }
            }
        }, 500);
    }

    public interface OnStateChangeListener {

        void onBackground();

        void onCreated(Activity activity);

        void onResumed(Activity activity);

        void onPaused(Activity activity);

        void onForeground(Activity activity);

        void onDestroyed(Activity activity);
    }

    /**
     * No-op adapter, so callers can override just the callbacks they need.
     */
    public static class SimpleStateChangeListener implements OnStateChangeListener {

        @Override
        public void onBackground() {
        }

        @Override
        public void onCreated(final Activity activity) {

        }

        @Override
        public void onResumed(final Activity activity) {

        }

        @Override
        public void onPaused(final Activity activity) {

        }

        @Override
        public void onForeground(final Activity activity) {

        }

        @Override
        public void onDestroyed(final Activity activity) {

        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        AppDebug.info(TAG, "one activity be destoryed : " + activity.getClass().getName());
        for (OnStateChangeListener listener : listeners) {
            try {
                listener.onDestroyed(activity);
            } catch (Exception e) {
                AppDebug.errorWithThrowable(TAG, "OnStateChangeListener threw exception!", e);
            }
        }
    }

    /**
     * Returns the live internal list itself, so callers see later changes and any edits they make
     * affect tracking.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Compares the context's own class, so it is only meaningful when the context is an Activity.
     */
    public static boolean isTopActivity(Context context) {
        return isActivityOnTop(context, context.getClass());
    }

    /**
     * Checks whether an instance of the class set in init is anywhere in the tracked list, not
     * whether it is on top; with no class set it returns false.
     */
    public static boolean isHomeActivityTop() {
        return isActivityInStack(getInstance().homeActivityClass);
    }

    /**
     * Returns false at once while the app is in background. On API 23 and up it reads the top
     * activity of the first app task; below that, the first running task. The top activity's fully
     * qualified class name must equal the given class's name.
     */
    public static boolean isActivityOnTop(Context context, Class activity) {

        if (getInstance().isBackground()) {
            return false;
        }

        ComponentName topActivity = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            List<ActivityManager.AppTask> forExecutedTasks = am.getAppTasks();
            if (forExecutedTasks != null && !forExecutedTasks.isEmpty()) {
                ActivityManager.AppTask task = forExecutedTasks.get(0);
                if (task != null) {
                    ActivityManager.RecentTaskInfo infoForTopActivity = task.getTaskInfo();
                    if (infoForTopActivity != null) {
                        topActivity = infoForTopActivity.topActivity;
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> forExecutedTasks = am.getRunningTasks(1);
            if (forExecutedTasks != null && !forExecutedTasks.isEmpty()) {
                ActivityManager.RunningTaskInfo infoForTopActivity = forExecutedTasks.get(0);
                if (infoForTopActivity != null) {
                    topActivity = infoForTopActivity.topActivity;
                }
            }
        }

        if (topActivity != null) {
            String className = topActivity.getClassName();
            return className.equals(activity.getName());
        }
        return false;
    }

    /**
     * Matches only the app's named processes, called package plus ":" plus processName; for
     * package com.example and "push" it looks for "com.example:push". A null process list gives
     * false.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = myManager.getRunningAppProcesses();
        if (runningAppProcessInfo != null) {
            for (ActivityManager.RunningAppProcessInfo ap : runningAppProcessInfo) {
                if (ap.processName.equals(context.getPackageName() + ":" + processName)) {
                    AppDebug.debug(processName, "=================>>>>>>>>" + processName + " is running");
                    return true;
                }
            }
        }

        AppDebug.debug(processName, "=================>>>>>>>>" + processName + " is not running");
        return false;
    }

    /**
     * Kills the first process matching the same package-colon-name rule and returns whether one
     * was found; a null process list gives false.
     */
    public static boolean killProcess(Context context, String processName) {
        boolean result = false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = myManager.getRunningAppProcesses();
        if (runningAppProcessInfo == null) return result;
        for (ActivityManager.RunningAppProcessInfo ap : runningAppProcessInfo) {
            if (ap.processName.equals(context.getPackageName() + ":" + processName)) {
                AppDebug.debug(processName, "=================>>>>>>>>kill " + processName);
                android.os.Process.killProcess(ap.pid);
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Null or finishing gives false; on API 17 and up a destroyed activity is also not alive, and
     * the earlier false short-circuits so a null activity is never dereferenced.
     */
    public static boolean isActivityAlive(Activity activity) {
        boolean isAlive = false;
        isAlive = (activity == null || activity.isFinishing()) ? false : true;
        if (Build.VERSION.SDK_INT >= 17) {
            isAlive = isAlive && !activity.isDestroyed();
        }

        return isAlive;
    }

    /**
     * Requires an exact class match, so subclasses of clazz don't count.
     */
    public static boolean isActivityInStack(Class<? extends Activity> clazz) {
        for (Activity activity : getInstance().getActivities()) {
            if (activity.getClass().equals(clazz))
                return true;
        }
        return false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Started and stopped events leave the foreground state and listeners untouched.
     */
    @Override
    public void onActivityStopped(Activity activity) {

    }
}
