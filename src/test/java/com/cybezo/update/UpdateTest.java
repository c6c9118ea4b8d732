package com.cybezo.update;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CustomizedInfo;
import com.cybezo.CybezoApplication;
import com.cybezo.MainActivity;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.msg.R;
import com.cybezo.settings.about.AboutActivity;
import com.cybezo.settings.about.QCodeDownloadActivity;
import com.cybezo.settings.about.QCodeDownloadEnterpriseFragment;
import com.cybezo.stubserver.CloudServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import static com.cybezo.PageTestSupport.bytes;
import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.find;
import static com.cybezo.PageTestSupport.menu;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.idle;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void theAboutPageFindsANewerVersionWhoseApkTheUpdateServiceDownloads() throws Exception {
        CloudServer server = server();
        signedIn("Uma");
        byte[] apk = bytes(300_000, 6);
        AboutActivity about = open(AboutActivity.class, null);
        try {
            // on opening, the page checks: nothing newer yet
            TextView state = about.findViewById(R.id.current_version);
            waitFor(() -> about.getString(R.string.update_has_been_latest_version).contentEquals(state.getText()));
            assertEquals("V 3.11.18", ((TextView) about.findViewById(R.id.version)).getText().toString());

            // a newer version out: "check for updates" offers it
            server.publishApp(107, "3.12.0", "Faster uploads", apk);
            tap(about.findViewById(R.id.lin_check_update), about.getString(R.string.check_update_text));
            NewVersionDialog offer = (NewVersionDialog) follow(about);
            assertEquals(about.getString(R.string.update_has_found), state.getText().toString());
            assertEquals("3.12.0", ((TextView) offer.findViewById(R.id.latest_version)).getText().toString());
            assertEquals(SystemHelper.formatFileSize(apk.length), ((TextView) offer.findViewById(R.id.target_size)).getText().toString());
            assertEquals("Faster uploads", ((TextView) offer.findViewById(R.id.update_content)).getText().toString());

            // "update now": the update service fetches the APK from the server; it arrives and the notice says to install it
            offer.findViewById(R.id.ok_button).performClick();
            assertTrue(offer.isFinishing());
            Intent start = shadowOf(offer).getNextStartedService();
            assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            File arrived = new File(UpdateManager.getApkPath(about, (UpdateResponse) start.getSerializableExtra("updateResponse")));
            NotificationManager notices = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(() -> shadowOf(notices).getNotification(100000) != null && about.getString(R.string.update_download_success_click_install)
                    .contentEquals(shadowOf(notices).getNotification(100000).extras.getCharSequence(Notification.EXTRA_TEXT)));
            assertArrayEquals(apk, Files.readAllBytes(arrived.toPath()));
        } finally {
            server.publishApp(0, null, null, null);
            about.finish();  // its page stays the update manager's listener; a finished page ignores what it hears
        }
    }

    @Test
    public void atStartTheDeviceRegistersItsPushTokenOnceAForcedTwoStepVerificationIsOn() throws Exception {
        CloudServer server = server();
        String before = SettingProvider.getPushToken();
        ActivityController<TwoStepVerifyActivity> verifying = null;
        MainActivity main = null, again = null;
        try {
            // the start's push registration (the splash page runs it) and the token the push service hands over; a
            // registration still waiting for a token from an earlier start goes on now, under someone else
            CybezoApplication.getInstance().init();
            signedIn("Ivy");
            String token = "push-" + System.nanoTime();
            pushToken(token);
            String me = newUser("Ravi");
            server.setTwoStep(me, "force");
            logInAs(me);

            // the home page registers the device; the server refuses until two-step verification is on: its page holds the user
            main = open(MainActivity.class, null);
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(TwoStepVerifyActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(next.getBooleanExtra("isIn24Use", true));
            verifying = Robolectric.buildActivity(TwoStepVerifyActivity.class, next).setup();
            TwoStepVerifyActivity verify = verifying.get();
            View tips = asked(verify, null);
            assertNotNull(findByText(tips, verify.getString(R.string.force_open_two_step_verify_tips)));
            tap(tips, verify.getString(R.string.has_been_open));  // not on yet: asked again
            View retry = asked(verify, tips);
            assertFalse(verify.isFinishing());
            server.setTwoStep(me, "on");
            tap(retry, verify.getString(R.string.has_been_open));
            waitFor(verify::isFinishing);
            assertEquals(Collections.emptyList(), server.deviceTokens(me));

            // the next start registers the device
            again = open(MainActivity.class, null);
            waitFor(() -> server.deviceTokens(me).equals(Collections.singletonList(token)));
        } finally {
            if (verifying != null) verifying.pause().stop().destroy();
            if (main != null) main.finish();
            if (again != null) again.finish();
            SettingProvider.setPushToken(before);
        }
    }

    @Test
    public void theAboutPageOpensItsTermsAndTheDownloadPageAndAHybridBuildShowsTheDownloadLinksQrCode() throws Exception {
        CloudServer server = server();
        signedIn("Zoe");
        AboutActivity about = open(AboutActivity.class, null);
        byte[] apk = bytes(2000, 8);
        try {
            // the terms open in the browser, at the company's fixed addresses (not loaded here)
            about.findViewById(R.id.ll_server).performClick();
            assertEquals("https://www.company.example/home/service", view(about));
            about.findViewById(R.id.ll_privacy).performClick();
            assertEquals("https://www.company.example/home/service_mobile", view(about));

            // the download page; its menu copies the fixed download link
            about.findViewById(R.id.ll_download).performClick();
            QCodeDownloadActivity download = (QCodeDownloadActivity) follow(about);
            assertEquals("V 3.11.18", ((TextView) download.findViewById(R.id.version)).getText().toString());
            assertEquals("https://app.company.example/android/product-v2/product-v2-android-latest.apk",
                    copiedLink(download, download.getString(R.string.copy_url)));
            download.finish();
            about.finish();

            // a hybrid build's about page is the download page: its QR code and its menu give the server's APK link
            hybridBuild(true);
            server.publishApp(107, "3.12.0", "", apk);
            AboutActivity hybrid = open(AboutActivity.class, null);
            String link = "http://127.0.0.1:" + server.port() + "/app/android/nwafu/nwafu-android-latest.apk";  // the product's
            assertTrue(hybrid.getSupportFragmentManager().findFragmentById(com.cybezo.nwafu.R.id.content) instanceof QCodeDownloadEnterpriseFragment);
            ImageView qr = hybrid.findViewById(R.id.ivQCode);
            waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
            assertEquals(link, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
            assertEquals(link, copiedLink(hybrid, hybrid.getString(R.string.copy_url)));
            try (InputStream in = new URL(link).openStream()) {
                assertArrayEquals(apk, in.readAllBytes());
            }
            hybrid.finish();
        } finally {
            hybridBuild(false);
            server.publishApp(0, null, null, null);
            about.finish();
        }
    }

    /** The push service hands the app its token (the broadcast CybezoPush listens to); registrations waiting for one go on and end. */
    private static void pushToken(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(app.getPackageName() + ".push").putExtra("token", token));
        waitFor(() -> token.equals(SettingProvider.getPushToken()) && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getClass().getName().equals(UpdateManager.class.getName() + "$RegistClientID")));
        shadowOf(app).clearNextStartedActivities();  // what those started, under the one signed in then
    }

    /** The two-step verification page's dialog once it shows, another than the one shown before. */
    private static View asked(TwoStepVerifyActivity page, View before) throws Exception {
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("two_step_verification_dialog") != null
                && dialog(page, "two_step_verification_dialog") != null && dialog(page, "two_step_verification_dialog") != before);
        return dialog(page, "two_step_verification_dialog");
    }

    /** The address of the page the about page just sent to the browser. */
    private static String view(AboutActivity about) {
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The link the page's "more" menu (DownloadShareDialog) puts on the clipboard through the entry showing the text. */
    private static String copiedLink(BaseActionBarActivity page, String entry) throws Exception {
        page.getActionLayoutManager().getActionView(Action.more).performClick();
        GridView grid = find(menu(page, "download"), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (findByText(item, entry) != null) grid.performItemClick(item, i, i);
        }
        idle(500);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The text a QR code picture holds. */
    private static String decode(Bitmap picture) throws Exception {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** The app as a build whose meta-data (IS_HYBRID_MODE) makes it hybrid or not, read as the application reads it. */
    private static void hybridBuild(boolean hybrid) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("IS_HYBRID_MODE", String.valueOf(hybrid));
        CustomizedInfo.loadPackageMetaData(app, app.getPackageName());
    }
}
