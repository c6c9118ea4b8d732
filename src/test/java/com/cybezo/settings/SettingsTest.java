/*
 * Robolectric tests that drive the Mine tab's pages against the stub cloud server. The first test
 * renames the signed-in user on the profile page, uploads a gallery picture as the avatar and
 * signs out. The second test covers the settings page: it persists two switches, clears the file
 * cache, gates the password lock on an enterprise feature and changes the app language. Results
 * are checked against the server's account data or a freshly opened page, as well as the page that
 * made the change. The second test changes process-wide settings, so its finally block restores
 * them for the tests that run after it.
 */
package com.cybezo.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cybezo.CybezoApplication;
import com.cybezo.MainActivity;
import com.cybezo.api.UserApi;
import com.cybezo.base.dialog.base.BaseDialog;
import com.cybezo.base.imagechoose.UserIconSelectActivity;
import com.cybezo.base.imagechoose.bean.Item;
import com.cybezo.contacts.detail.MyUserInfoFragment;
import com.cybezo.ext.utils.Utils;
import com.cybezo.file.upload.UploadTest;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.security.lock.LockSettingActivity;
import com.cybezo.service.security.lock.LockSettingFragment;
import com.cybezo.stubserver.CloudServer;
import com.cybezo.widget.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.toasted;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.idle;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.png;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The home page on its Mine tab. */
    private static MainActivity mineTab() {
        // The home page is opened with a null extra and the Mine tab is clicked. settle runs
        // before callers look up Mine's views such as user_info_area and lin_setting.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_mine).performClick();
        settle(main);
        return main;
    }

    private static UserInfo account() throws Exception {
        // Fetches the signed-in account from the server through the app's own request layer, so
        // assertions see the server's state rather than what a page holds.
        return NetEngine.request(UserApi.getAccountInfo()).fetch();
    }

    /** Whether the server still takes the token. */
    private static boolean accepted(String token) throws Exception {
        // A plain GET that carries the token itself in the Auth-Token header, independent of
        // NetworkManager, which no longer holds it after sign-out. Only a 200 counts as accepted,
        // so any other status yields false.
        HttpURLConnection c = (HttpURLConnection) new URL(ServiceConfig.getApiVersionUrl(1) + "/user/account_info").openConnection();
        c.setRequestProperty("Auth-Token", token);
        return c.getResponseCode() == 200;
    }

    @Test
    public void myProfileRenamesMeTakesAnAvatarFromTheGalleryAndSignsMeOutToTheLoginPage() throws Exception {
        String me = signedIn("Noa");
        // Marking external storage mounted and registering the test media provider under the
        // "media" authority gives the gallery page a media store to query.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(UploadTest.MediaStore.class, "media");
        // nanoTime in the name keeps this picture apart from files left by earlier runs, so the
        // path match below picks exactly this one.
        File picture = new File(Environment.getExternalStorageDirectory(), "me" + System.nanoTime() + ".png");
        Files.write(picture.toPath(), png(64, 64, 0xff3366cc));

        MainActivity main = mineTab();
        main.findViewById(R.id.user_info_area).performClick();
        MyUserDetailActivity detail = started(main, MyUserDetailActivity.class, 7);
        MyUserInfoFragment page = (MyUserInfoFragment) detail.getSupportFragmentManager().findFragmentById(R.id.page);
        // The current name appearing in the page's view shows that the user data passed in has
        // been bound.
        waitFor(() -> page.getView() != null && findByText(page.getView(), me) != null);
        Object given = detail.getIntent().getSerializableExtra("user");
        waitFor(() -> page.getUserInfo() != given);  // the page's own account request is back: a later answer would show the old name again

        // the name: one with a character names cannot hold is refused in the dialog, then a valid one reaches the server
        page.getView().findViewById(R.id.lin_name).performClick();
        // Gives the update_name dialog fragment time to be added before it is looked up by its
        // tag.
        idle(100);
        View dialog = ((BaseDialog) page.getChildFragmentManager().findFragmentByTag("update_name")).getView();
        EditText input = dialog.findViewById(R.id.edit_input);
        // The slash is refused by the dialog's name check, so the dialog stays open and the server
        // keeps the old name, as the next two lines check.
        input.setText("Noa/Lee");
        dialog.findViewById(R.id.ok).performClick();
        // The expected toast is the two string resources joined by a single space.
        toasted(detail.getString(R.string.name_cant_contain_characters) + " " + detail.getString(R.string.user_name_not_support_characters));
        assertEquals(me, account().getName());
        // The same input is reused because the refused attempt left the dialog open.
        input.setText("Noa Lee");
        dialog.findViewById(R.id.ok).performClick();
        // Polls until the rename reaches the server; the page's own text is checked only after
        // that.
        waitFor(() -> "Noa Lee".equals(account().getName()));
        waitFor(() -> findByText(page.getView(), "Noa Lee") != null);
        assertNull(page.getChildFragmentManager().findFragmentByTag("update_name"));

        // the avatar: a photo picked in the app's gallery page is uploaded
        assertNull(account().getProfile_pic_key());
        page.getView().findViewById(R.id.lin_photo).performClick();
        // Chooses the photo entry in the chooser tagged detail_avatar.
        pick(detail, "detail_avatar", detail.getString(R.string.photo));
        UserIconSelectActivity gallery = started(detail, UserIconSelectActivity.class, 1);
        GridView grid = gallery.findViewById(com.cybezo.base.R.id.id_gridView);
        // The grid fills once the media query returns; until then its adapter is absent or empty.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Only the item whose path equals the written file is clicked, so exactly one picture is
        // selected even when the store holds others.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Item) grid.getAdapter().getItem(i)).getPath().equals(picture.getAbsolutePath()))
                grid.getAdapter().getView(i, null, grid).performClick();
        }
        gallery.getActionLayoutManager().getConfirmView().performClick();
        waitFor(gallery::isFinishing);
        // Brings the finished gallery's outcome back to the detail page, which then sends the
        // upload.
        returnTo(detail, gallery);
        waitFor(() -> account().getProfile_pic_key() != null);
        toasted(detail.getString(R.string.update_avatar_success));
        // The page's own user info must carry the server's new key, so the page was refreshed with
        // the upload's result.
        assertEquals(account().getProfile_pic_key(), page.getUserInfo().getProfile_pic_key());

        // sign out: the server ends the session, the app forgets the token and opens the login page
        String token = NetworkManager.getAuthToken();
        page.getView().findViewById(R.id.loginout).performClick();
        pick(detail, "admin_delete", detail.getString(R.string.ok));
        waitFor(detail::isFinishing);
        // The login page is started from the application, so its intent is read from the
        // application's shadow and not from the detail page's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK removes the pages of the signed-out session, so back cannot return to them.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(NetworkManager.getAuthToken());
        // After sign-out the stored token may be either null or empty; both count as forgotten.
        assertTrue(SettingProvider.getAuthToken() == null || SettingProvider.getAuthToken().isEmpty());
        assertFalse(NetworkManager.isLoggedIn());
        assertFalse(accepted(token));
    }

    @Test
    public void settingsKeepTheSwitchesClearTheCacheOpenTheLockSettingsAndChangeTheLanguage() throws Exception {
        CloudServer server = server();
        String me = signedIn("Ida");
        // Snapshots of process-wide state that this test changes; the finally block puts each one
        // back.
        boolean keepLogin = SettingProvider.isKeepLoginInState(), wifiOnly = SettingProvider.isWifiDownloadOnly();
        Locale locale = AppDataCache.getLocale();
        boolean changing = CybezoConfiguration.isChangingLanguage;
        try {
            MainActivity main = mineTab();
            main.findViewById(R.id.lin_setting).performClick();
            SettingActivity settings = (SettingActivity) follow(main);

            // the two switches, read back by a new settings page
            SwitchButton keep = settings.findViewById(R.id.switch_login_state), wifi = settings.findViewById(R.id.wify_download_only);
            // The switches start from the stored values, whatever an earlier test left there.
            assertEquals(keepLogin, keep.isChecked());
            assertEquals(wifiOnly, wifi.isChecked());
            keep.performClick();
            wifi.performClick();
            // A new page reads the switches afresh, so finding both inverted proves the clicks
            // were stored, not just drawn.
            SettingActivity again = open(SettingActivity.class, null);
            assertEquals(!keepLogin, ((SwitchButton) again.findViewById(R.id.switch_login_state)).isChecked());
            assertEquals(!wifiOnly, ((SwitchButton) again.findViewById(R.id.wify_download_only)).isChecked());

            // clear the cache: the size it shows, then nothing left
            File cached = new File(CybezoFileCache.getPreviewCache(), "page" + System.nanoTime() + ".png");
            // The preview cache folder may not exist yet.
            cached.getParentFile().mkdirs();
            Files.write(cached.toPath(), png(200, 200, 0xff00aa00));
            // Measured before the clear page opens. Other cached files may also count, so the
            // check is at least the new file's length rather than equal to it.
            long size = CybezoFileCache.calcCacheSize(settings);
            assertTrue(size >= cached.length());
            settings.findViewById(R.id.lin_cache).performClick();
            ClearCacheActivity cache = (ClearCacheActivity) follow(settings);
            TextView shown = cache.findViewById(R.id.userinfo_server_space);
            // The clear page computes its size in the background. Polling waits until its text
            // equals the same size formatted with the no_limited string.
            waitFor(() -> Utils.formatSize(size, cache.getString(R.string.no_limited)).contentEquals(shown.getText()));
            cache.findViewById(R.id.lin_clean_cache).performClick();
            toasted(cache.getString(R.string.cache_clear_finish));
            assertFalse(cached.exists());
            assertEquals(0, CybezoFileCache.calcCacheSize(cache));
            assertEquals(Utils.formatSize(0, cache.getString(R.string.no_limited)), shown.getText().toString());

            // the lock settings: refused on a plan without the lock, opened once the enterprise has it
            assertEquals(View.VISIBLE, settings.findViewById(R.id.text_tip_lock_for_experience).getVisibility());
            // Without the enterprise feature the click only toasts and starts no page, which
            // peekNextStartedActivity confirms.
            settings.findViewById(R.id.lin_password_lock).performClick();
            toasted(settings.getString(R.string.tip_pass_lock_for_plan_experience));
            assertNull(shadowOf(settings).peekNextStartedActivity());
            server.setEnterpriseFeature("is_pwd_lock_enable", true);
            // Signing in again after the feature changes lets the app see is_pwd_lock_enable
            // turned on. The tip then disappears on a newly opened page.
            logInAs(me);
            SettingActivity unlocked = open(SettingActivity.class, null);
            assertEquals(View.GONE, unlocked.findViewById(R.id.text_tip_lock_for_experience).getVisibility());
            unlocked.findViewById(R.id.lin_password_lock).performClick();
            LockSettingActivity lock = (LockSettingActivity) follow(unlocked);
            settle(lock);
            Fragment lockPage = lock.getSupportFragmentManager().findFragmentById(com.cybezo.service.R.id.container);
            assertTrue(lockPage instanceof LockSettingFragment);
            assertNotNull(lockPage.getView());

            // the language: the server is told, and the home page opens again in it
            unlocked.findViewById(R.id.lin_language).performClick();
            SettingLanguageActivity language = (SettingLanguageActivity) follow(unlocked);
            language.findViewById(R.id.area_zh_cn).performClick();
            language.getActionLayoutManager().getConfirmView().performClick();
            // Waits until the server has recorded zh-CN for this user before looking for the
            // restart.
            waitFor(() -> "zh-CN".equals(server.language(me)));
            // Gives the language page time to start the home page after the server call returns.
            idle(200);
            Intent restart = shadowOf(language).peekNextStartedActivity();
            // Exactly NEW_TASK plus CLEAR_TASK: the home page starts on a fresh task, so the pages
            // are rebuilt in the new language.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
            MainActivity home = (MainActivity) follow(language);
            // Chinese tab and resource texts on newly opened pages show that the locale took
            // effect.
            assertEquals("我的", ((TextView) home.findViewById(R.id.tab_mine)).getText().toString());
            assertEquals("设置", open(SettingActivity.class, null).getString(R.string.setting));
        } finally {
            // setLocale comes before applyLocale and initClientInfo so that the application's
            // resources and client info follow the restored locale.
            server.setEnterpriseFeature("is_pwd_lock_enable", false);
            SettingProvider.setKeepLoginInState(keepLogin);
            SettingProvider.setWifiDownloadOnly(wifiOnly);
            AppDataCache.setLocale(locale);
            CybezoApplication.getInstance().applyLocale();
            NetUtils.initClientInfo(CybezoApplication.getInstance());
            CybezoConfiguration.isChangingLanguage = changing;
        }
    }
}
