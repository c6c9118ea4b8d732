package com.cybezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.api.UserApi;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.json.JSON;
import com.cybezo.net.Header;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.stubserver.CloudServer;
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import okhttp3.FormBody;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the page tests share: the server stand-in, signing in, waiting on the main looper, finding views. */
public final class PageTestSupport {
    private PageTestSupport() {
    }

    /** The controllers of the activities opened here, for returnTo. */
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    public static CloudServer server() {
        return CloudServer.start(18090);
    }

    /** Signs in as the login page does and keeps the token and the account, as the app does after it. */
    public static void logIn(String email, String password) throws Exception {
        String json = NetUtils.postString(ServiceConfig.getSsoLoginUrl(),
                new FormBody.Builder().add("login", email).add("password", password).build(), Collections.<Header>emptySet());
        DataTypes.LoginResponse login = JSON.parseObject(json, DataTypes.LoginResponse.class);
        NetworkManager.setAuthToken(login.auth_token);
        SettingProvider.setAuthToken(login.auth_token, login.refresh_token, login.expires_at);
        AppDataCache.setUserInfo(NetEngine.request(UserApi.getAccountInfo()).fetch());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads), at most about ten seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.call());
    }

    /**
     * Draws about a second of frames of the activity, as a screen would (nothing is drawn here): what moves as it is drawn,
     * such as a stack page sliding in or out (FragSlideContainerView), comes to its end.
     */
    public static void settle(Activity activity) {
        for (int i = 0; i < 60; i++) {
            idle(16);
            computeScroll(activity.getWindow().getDecorView());
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A page (fragment) shown in a plain app activity's container, as a stack page is shown. */
    public static <F extends Fragment> F show(F page) {
        ImageSelectedActivity host = open(ImageSelectedActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().replace(com.cybezo.base.R.id.container, page).commitNow();
        idle(10);
        return page;
    }

    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Back from an activity the opener (opened here) started for a result, once it finished, as the system comes back:
     * the opener, stopped under it, restarts, receives the result and resumes.
     */
    public static void returnTo(Activity opener, Activity finished) {
        assertTrue(finished.isFinishing());
        ActivityController<?> controller = controllers.get(opener);
        controller.pause().stop().restart();
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controller.resume();
        idle(10);
    }

    /** The activity the page started last, opened as the system would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the list out so that its rows exist, then gives the row showing the text. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View found = findByText(list, text);
        while (found != null && found.getParent() != list) found = (View) found.getParent();
        return found;
    }

    /**
     * Drags the row (from row) to the left across most of its width as a finger does, opening its swipe menu, and lets it
     * come to rest. Keep the row: laying the list out again (row) lays the row out closed.
     */
    public static void swipeOpen(Activity activity, View row) {
        int from = row.getWidth() - 10, to = row.getWidth() / 10, y = row.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from - (from - to) * i / 10, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, to, y, 0));
        settle(activity);
    }

    /** Taps the entry showing the text in the page's option menu (OptionDialog) shown under the tag. */
    public static void pick(Activity activity, String tag, String text) {
        idle(500);
        View menu = ((OptionDialogManagerImpl) activity).getOptionDialogManager().findDialog(tag);
        View entry = row((RecyclerView) menu.findViewById(com.cybezo.base.R.id.recyclerView), text);
        entry.performClick();
        idle(500);
    }

    /** The view of a dialog fragment shown under the tag. */
    public static View dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }
}
