package com.cybezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.base.fragmentstack.BaseStackFragment;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.Header;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.stubserver.CloudServer;
import com.cybezo.widget.optiondialog.OptionDialogManager;
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the page tests share: the server stand-in, users and signing in, waiting on the main looper, finding and tapping views, test files. */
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

    /** A new user of the enterprise (login: the name at example.com, password "secret"); returns the name, made unique. */
    public static String newUser(String name) {
        String unique = name + System.nanoTime();
        server().addUser(unique, unique + "@example.com", null, "secret");
        return unique;
    }

    public static void logInAs(String user) throws Exception {
        logIn(user + "@example.com", "secret");
    }

    /** A new user (newUser), signed in; returns the name. */
    public static String signedIn(String name) throws Exception {
        String user = newUser(name);
        logInAs(user);
        return user;
    }

    /** The item of that name in the folder (0: the personal space's root) as the server lists it, or null. */
    public static BaseItem listed(long folderId, String name) throws Exception {
        for (BaseItem item : NetEngine.request(FileFolderApi.getFolderFiles(folderId, null, 1, 100)).fetch().getItems()) {
            if (item.getName().equals(name)) return item;
        }
        return null;
    }

    /** A small text file put into the folder (0: the personal root) by the app's upload queue, once the server lists it. */
    public static FileItem upload(long folderId, String name) throws Exception {
        return upload(folderId, name, "content of " + name, -1);
    }

    /** A file of the text uploaded into the folder, or with target a new version of that file, once the server lists it. */
    public static FileItem upload(long folderId, String name, String text, long target) throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + "-" + name);
        Files.write(local.toPath(), text.getBytes(StandardCharsets.UTF_8));
        UploadHelper.instance.enqueueUpload(folderId, local.getAbsolutePath(), target, name);
        waitFor(() -> UploadHelper.instance.getRecords().isEmpty() && listed(folderId, name) != null
                && listed(folderId, name).size == text.length());
        return (FileItem) listed(folderId, name);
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

    /** A space or folder opened as FolderListService opens it (on the tab named, or ""): the browser activity it starts. */
    public static FragmentActivity openSpace(SpaceLocation space, String tab) throws Exception {
        Activity home = open(ImageSelectedActivity.class, null);
        ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation())
                .gotoFolderList(home, space, tab);
        return (FragmentActivity) follow(home);
    }

    /** The activity of the type the page started for the request code, once started (one started before it may still be listed), opened. */
    public static <A extends Activity> A started(Activity from, Class<A> type, int requestCode) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && type.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode & 0xffff);
        return open(type, next.intent);
    }

    /** The list of a page's tab under the tag, once the tab is shown. */
    public static RecyclerView tabList(Fragment tabs, String tag, int id) throws Exception {
        waitFor(() -> tabs.getChildFragmentManager().findFragmentByTag(tag) != null
                && tabs.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return tabs.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    /** The page on top of a stack of pages, once it is there. */
    public static <F extends Fragment> F top(BaseStackFragment stack, Class<F> type) throws Exception {
        settle(stack.getActivity());
        waitFor(() -> type.isInstance(stack.getStackManager().getTopFragment()) && stack.getStackManager().getTopFragment().getView() != null);
        return type.cast(stack.getStackManager().getTopFragment());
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

    /** Forgets the activities started so far (the started-activity queue is the application's, shared by every page). */
    public static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // consumed
        }
    }

    /** The activity the page started next, once it is started (a page may start it when a request answers), opened as the system would. */
    public static Activity follow(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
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

    /** The first view of the type in the view (itself included), or null. */
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page's list (R.id.recyclerView). */
    public static RecyclerView list(Fragment page) {
        return list(page, com.cybezo.base.R.id.recyclerView);
    }

    public static RecyclerView list(Fragment page, int id) {
        return page.getView().findViewById(id);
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

    /** Taps the text where it takes taps (the view showing it or the row or tab around it), laying a list out first. */
    public static void tap(View in, String text) {
        if (in instanceof RecyclerView) row((RecyclerView) in, text);
        View view = findByText(in, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** Taps the list's row showing the text itself (the content under its swipe buttons). */
    public static void tapRow(RecyclerView list, String text) {
        ((SwipeViewHolder) list.getChildViewHolder(row(list, text))).contentHolder.itemView.performClick();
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

    /**
     * The page's option menu (OptionDialog) under the tag, once it is on the page and has slid in (a page may show it when a
     * request answers). A menu shown under the tag before and dismissed stays known to the page, but is off it.
     */
    public static View menu(Activity activity, String tag) throws Exception {
        OptionDialogManager menus = ((OptionDialogManagerImpl) activity).getOptionDialogManager();
        waitFor(() -> menus.findDialog(tag) != null && menus.findDialog(tag).getParent() != null);
        idle(500);
        return menus.findDialog(tag);
    }

    /** Taps the entry showing the text in the page's option menu (menu) shown under the tag. */
    public static void pick(Activity activity, String tag, String text) throws Exception {
        View entry = row((RecyclerView) menu(activity, tag).findViewById(com.cybezo.base.R.id.recyclerView), text);
        entry.performClick();
        idle(500);
    }

    /** Waits until the page toasts the text (MessageToast posts it, and reuses its toast). */
    public static void toasted(String text) throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null && findByText(ShadowToast.getLatestToast().getView(), text) != null);
    }

    /** The view of a dialog fragment shown under the tag. */
    public static View dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Random bytes, the same for the same seed. */
    public static byte[] bytes(int size, long seed) {
        byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        return data;
    }

    /** A PNG picture of the size, filled with the color (0: transparent). */
    public static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A PDF document of blank pages. */
    public static byte[] pdf(int pages) throws Exception {
        try (org.apache.pdfbox.pdmodel.PDDocument document = new org.apache.pdfbox.pdmodel.PDDocument()) {
            for (int i = 0; i < pages; i++) document.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }
}
