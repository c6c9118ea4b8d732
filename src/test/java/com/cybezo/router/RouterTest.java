/*
 * Drives the app under Robolectric from three outside entry points, a push message, a QR code
 * handed to the scanner and a session the stub server has ended, and checks each by the page or
 * intent it leads to. Each test gets the stub CloudServer and its users from PageTestSupport,
 * opens activities and uses follow to open whatever activity the last one started. The scan helper
 * finds the action bar's scan icon with a recursive view walk, taps it and posts a decode result
 * to the scanner. assertFolderPage checks the browser page that the folder routes end on, and
 * every test calls drainStarted at its end.
 */
package com.cybezo.router;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.SplashPageActivity;
import com.cybezo.api.MessageApi;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionBarIcon;
import com.cybezo.file.folderlist.browser.FolderBrowserStackFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.service.file.FolderTag;
import com.cybezo.model.json.JSON;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.collab.CollabInfoActivity;
import com.cybezo.msg.collab.CollabInfoSimpleActivity;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.NetUrl;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.process.share.ReceiverShareInfoActivity;
import com.cybezo.service.scan.CybezoCaptureActivity;
import com.cybezo.service.scan.qrd.CaptureFragment;
import com.cybezo.storage.StorageProvider;
import com.cybezo.stubserver.CloudServer;
import com.cybezo.tools.PushRouterActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.drainStarted;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.idle;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.top;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways into the app's pages from outside them: a push notification, a scanned QR code, a session the server ended. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * The Robolectric application: it sends the local push broadcast, owns the notification
     * service and records activities started outside any activity, such as the notification's
     * intent and the login redirect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushedMessageShowsANotificationWhoseTapOpensTheMessage() throws Exception {
        CloudServer server = server();
        String ann = newUser("Ann"), lan = signedIn("Lan");
        // The other user shares a new root folder with the signed-in user, which gives the
        // signed-in user a collab message to fetch.
        server.inviteToCollab(ann, server.addFolder(ann, 0, "Plans"), lan);
        // The message is fetched through the app's own API, so the payload built below has the
        // same fields the app parses from the server's list.
        Message invitation = NetEngine.request(MessageApi.getMessages(MessageType.collab)).fetch().messages.get(0);
        // what the push service delivers: the message as the server lists it, as a normal notification
        String payload = new JSONObject(JSON.toJSONString(invitation)).put("notification_type", "normal")
                .put("child_id", ((Message.CollabItemBundle) invitation.getMost_recent_message()).id)
                .put("message_content", ann + " invited you to collaborate").toString();

        // the app starts (not for the first time): its start registers for pushes
        StorageProvider.getStorage("app_config").putBoolean("is_frist_login", false);
        SplashPageActivity splash = open(SplashPageActivity.class, null);
        // Lets the splash's delayed step run; only after it is the next started activity
        // MainActivity.
        idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The action is the package name plus ".push" and the extras are a token and a payload;
        // the assertions below require the token to be saved as the push token and the payload to
        // become exactly one notification.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(app.getPackageName() + ".push")
                .putExtra("token", "device-7").putExtra("payload", payload));
        // Broadcasts from LocalBroadcastManager arrive on the main looper, so nothing is delivered
        // until it idles.
        idle(100);
        assertEquals("device-7", SettingProvider.getPushToken());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's text is the payload's message_content, not the message's own fields.
        assertEquals(ann + " invited you to collaborate", shadowOf(shown).getContentText());

        // tapped: the system starts its intent; the router opens the message's page
        shown.contentIntent.send();
        // send() starts the activity through the application context, so it is recorded on the
        // shadow application rather than on any activity.
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(RouterActivity.class.getName(), tapped.getComponent().getClassName());
        RouterActivity router = open(RouterActivity.class, tapped);
        // The router only forwards: it finishes while handling the intent, and follow opens the
        // collab page it started for the folder in the payload.
        assertTrue(router.isFinishing());
        CollabInfoActivity page = (CollabInfoActivity) follow(router);
        waitFor(() -> ((TextView) page.findViewById(R.id.name)).getText().toString().equals("Plans"));

        // the push service's own notification (the app not running) opens through PushRouterActivity, which fetches the message
        String wrapped = "[{\"payload\":\"" + Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "\"}]";
        PushRouterActivity pushed = open(PushRouterActivity.class, new Intent(app, PushRouterActivity.class).putExtra("payload", wrapped));
        // This route starts its page only after a network fetch, so the test waits for the start
        // instead of reading it at once as it did for the router.
        waitFor(() -> shadowOf(pushed).peekNextStartedActivity() != null);
        assertTrue(pushed.isFinishing());
        CollabInfoActivity again = (CollabInfoActivity) follow(pushed);
        waitFor(() -> ((TextView) again.findViewById(R.id.name)).getText().toString().equals("Plans"));

        // a push of a kind that names no page leaves through the home page
        PushRouterActivity other = open(PushRouterActivity.class, new Intent(app, PushRouterActivity.class)
                .putExtra("payload", new JSONObject().put("notification_type", "announcement").toString()));
        // With no child_id or message fields, the announcement is routed straight to MainActivity
        // while the activity is created, so finishing and the start are both checked without
        // waiting.
        assertTrue(other.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        drainStarted();
    }

    @Test
    public void aScannedCodeOfAFolderAShareLinkOrACollabLinkOpensItsPage() throws Exception {
        CloudServer server = server();
        String ann = newUser("Ann"), kim = signedIn("Kim");
        // The signed-in user's own folder with one file, which the folder code's page must list.
        long scans = server.addFolder(kim, 0, "Scans");
        server.addFile(scans, "a.txt", "a".getBytes(StandardCharsets.UTF_8));
        long board = server.addFolder(ann, 0, "Board");
        // The share link is made for a file in the other user's folder, passing "company" and an
        // empty string as given; the scanner then needs the share URL plus this link.
        String link = server.addShareLink(ann, server.addFile(board, "minutes.txt", "m".getBytes(StandardCharsets.UTF_8)), "company", "");
        long team = server.addFolder(ann, 0, "Team");
        // A collab link with the role "editor", the role the server must record once the signed-in
        // user joins.
        String token = server.addCollabLink(ann, team, "editor");
        String host = ServiceConfig.getServerHost();
        // Granted before any scan, so the scanner opens with camera permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        MainActivity main = open(MainActivity.class, null);
        // The quick-access tab's action bar is the one that carries the scan icon that find looks
        // for.
        main.findViewById(R.id.tab_quick_access).performClick();
        settle(main);

        // a code that is not the app's: the scanner stays and says so
        CybezoCaptureActivity scanner = scan(main, "https://example.org/menu");
        waitFor(() -> scanner.findViewById(R.id.invalidCapture).getVisibility() == View.VISIBLE);
        assertEquals(scanner.getString(R.string.cannot_decode_qrrecord), ((TextView) scanner.findViewById(R.id.errorTips)).getText().toString());
        assertFalse(scanner.isFinishing());

        // a share link: the receiver's page of the link
        CybezoCaptureActivity shareScan = scan(main, ServiceConfig.getShareUrl() + "/" + link);
        waitFor(shareScan::isFinishing);
        ReceiverShareInfoActivity share = (ReceiverShareInfoActivity) follow(shareScan);
        waitFor(() -> share.findViewById(R.id.ll_share_content).getVisibility() == View.VISIBLE
                && findByText(share.getWindow().getDecorView(), "minutes.txt") != null);

        // a collab link: the folder to join; joining makes the user a collaborator and opens the folder
        CybezoCaptureActivity collabScan = scan(main, new NetUrl(host).append("collab").append(token).build());
        waitFor(collabScan::isFinishing);
        CollabInfoSimpleActivity collab = (CollabInfoSimpleActivity) follow(collabScan);
        waitFor(() -> ((TextView) collab.findViewById(R.id.name)).getText().toString().equals("Team"));
        assertEquals(collab.getString(R.string.join_collab), ((TextView) collab.findViewById(R.id.btn_operate)).getText().toString());
        collab.findViewById(R.id.btn_operate).performClick();
        // Joining counts only once the server lists the user as editor of the folder and the page
        // has started its next activity.
        waitFor(() -> "editor".equals(server.collabRoles(team).get(kim)) && shadowOf(collab).peekNextStartedActivity() != null);
        // A null file makes assertFolderPage check the folder name only, as the joined folder has
        // no files.
        assertFolderPage(follow(collab), "Team", null);

        // a folder's code: the folder's page
        CybezoCaptureActivity folderScan = scan(main, new NetUrl(host).append("folder").append(String.valueOf(scans)).build());
        // Both are awaited because the scanner may finish before the folder page has been started.
        waitFor(() -> folderScan.isFinishing() && shadowOf(folderScan).peekNextStartedActivity() != null);
        assertFolderPage(follow(folderScan), "Scans", "a.txt");
        drainStarted();
    }

    @Test
    public void aSessionTheServerRefusesEndsOnTheLoginPageWithTheReason() throws Exception {
        CloudServer server = server();
        signedIn("Ivo");
        MainActivity main = open(MainActivity.class, null);
        settle(main);
        // Clears the starts made while the home page opened, so the next start read from the
        // application is the login redirect.
        drainStarted();

        // Ends the session of the token the app now holds, so the next request the app makes with
        // it is refused.
        server.endSession(NetworkManager.getAuthToken());
        // Switching to the mine tab makes the home page send a request with the ended token.
        main.findViewById(R.id.tab_mine).performClick();
        settle(main);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK is set, so the login page replaces the whole task rather than stacking on the
        // home page.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The refusal travels to the login page as a serialized NetworkException of type
        // authentication_failed.
        NetworkException reason = (NetworkException) login.getSerializableExtra("exception");
        assertEquals(NetworkException.NetExcep.authentication_failed, reason.getExceptionType());
        assertFalse(NetworkManager.isLoggedIn());
        // Besides redirecting, the refusal signs the app out and clears the cached user info.
        assertNull(AppDataCache.getUserInfo());

        UserLoginActivity page = open(UserLoginActivity.class, login);
        idle(500);
        // The login page shows the reason's message in the dialog tagged "EnterpirseExpired", half
        // a second after it opens.
        assertNotNull(findByText(dialog(page, "EnterpirseExpired"), reason.getMessage()));
        // the home page's other requests come back refused too: they end here, not in the next test's session
        main.finish();
        settle(main);
        // The real sleep lets requests still running on other threads come back; idle then runs
        // their results on the main looper before the last drain.
        Thread.sleep(1000);
        idle(1000);
        drainStarted();
    }

    /** Taps the quick-access page's scan icon and hands the code to the scanner it opens, as its camera would. */
    private CybezoCaptureActivity scan(MainActivity main, String code) throws Exception {
        Thread.sleep(510);  // the action icons take no second tap within half a second
        idle(510);
        // Taps the first visible scan icon in the main window; find returns null when there is
        // none.
        find(main.getWindow().getDecorView()).performClick();
        CybezoCaptureActivity scanner = started(main, CybezoCaptureActivity.class, 0);
        drainStarted();
        // The scanner hosts its CaptureFragment in the container view.
        CaptureFragment capture = (CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.container);
        SurfaceView preview = capture.getView().findViewById(R.id.capture_preview_view);
        // The callbacks are copied to an array before the loop, so a callback that changes the
        // holder's list during surfaceCreated cannot disturb the iteration.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Posts a zxing decode-succeeded message whose Result carries the code as its text and
        // QR_CODE as its format, to the handler that capture.i() returns.
        android.os.Message.obtain(capture.i(), R.id.zxing_decode_succeeded, new Result(code, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        idle(200);
        return scanner;
    }

    /** The action bar's scan icon in the view. */
    private static View find(View view) {
        // Matches only a visible ActionBarIcon whose bound action is scan; the walk is
        // depth-first, so the first match in child order wins.
        if (view instanceof ActionBarIcon && view.getVisibility() == View.VISIBLE && ((ActionBarIcon) view).getActionIconBeen() != null
                && ((ActionBarIcon) view).getActionIconBeen().action == Action.scan) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The folder browser opened on the folder, listing the file (if any). */
    private static void assertFolderPage(Activity browser, String folder, String file) throws Exception {
        // The browser activity holds a FolderBrowserStackFragment in its container, and top gives
        // the FolderDetailFragment on top of its stack.
        FolderBrowserStackFragment stack = (FolderBrowserStackFragment) ((android.support.v4.app.FragmentActivity) browser)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        FolderDetailFragment detail = top(stack, FolderDetailFragment.class);
        // The folder shown is the FolderItem passed in the detail fragment's "ItemInfo" argument,
        // compared by name.
        assertEquals(folder, ((FolderItem) detail.getArguments().getSerializable("ItemInfo")).getName());
        if (file == null) return;
        // The file list is a child fragment tagged with FolderTag.file's tag that loads after the
        // page opens, so the test waits until its view and a row for the file exist.
        waitFor(() -> {
            Fragment files = detail.getChildFragmentManager().findFragmentByTag(FolderTag.file.getTag());
            return files != null && files.getView() != null && row((RecyclerView) files.getView().findViewById(R.id.recyclerView), file) != null;
        });
    }
}
