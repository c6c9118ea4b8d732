/*
 * Robolectric tests drive the login flows end to end against a stub cloud server. The flows
 * covered are login on a web page through the page's JS bridge, a single-use third-party auth key
 * handed to the splash page, and web registration followed by creating, copying and withdrawing an
 * invite link. Because the cases share the app's state, the @Before method records the session,
 * cached user, enterprise settings, last login and first-start flag, then signs out; the @After
 * method puts every one of them back. The submit helper does the web page's script work over HTTP,
 * and the other helpers read the activities each case starts.
 */
package com.cybezo.login;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.cybezo.CybezoApplication;
import com.cybezo.MainActivity;
import com.cybezo.SplashPageActivity;
import com.cybezo.api.EnterpriseApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.contacts.HomeContactActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.register.UserInviteActivity;
import com.cybezo.register.UserInviteCreateFragment;
import com.cybezo.register.UserInviteSendFragment;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;
import com.cybezo.stubserver.CloudServer;
import com.cybezo.webframe.Webpagecallback;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.cybezo.PageTestSupport.drainStarted;
import static com.cybezo.PageTestSupport.find;
import static com.cybezo.PageTestSupport.menu;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.idle;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Stub server from the shared test support; the cases here use it only to issue third-party
     * auth keys.
     */
    private final CloudServer server = server();
    private final Storage config = StorageProvider.getStorage("app_config");
    /** Who was signed in before the case (tests share the app's state), put back after it. */
    private String token, refresh, lastLogin;
    private long expires;
    private UserInfo user;
    private DataTypes.EnterpriseSettingsBundle settings;
    private boolean firstStart;

    @Before
    public void signOut() {
        // All of these are captured before the logout and clearUserData calls below, so that
        // signBackIn can restore the values those calls would otherwise leave behind.
        token = SettingProvider.getAuthToken();
        refresh = SettingProvider.getRefreshToken();
        expires = SettingProvider.getRefreshTokenExpiresAt();
        user = AppDataCache.getUserInfo();
        settings = AppDataCache.getEnterpriseSettings();
        lastLogin = config.getString("login");
        // Reads true when the key was never written, so after the case that default is written
        // back explicitly.
        firstStart = config.getBoolean("is_frist_login", true);
        NetworkManager.logout(RuntimeEnvironment.getApplication());
        CybezoApplication.getInstance().clearUserData();
        // Without this removal, a stale last login could satisfy the later checks that a case
        // wrote "login" itself.
        config.remove("login");
        drainStarted();
    }

    @After
    public void signBackIn() {
        // The token is handed both to NetworkManager and to the stored token, refresh token and
        // expiry, so the restored state is complete.
        NetworkManager.setAuthToken(token);
        SettingProvider.setAuthToken(token, refresh, expires);
        AppDataCache.setUserInfo(user);
        AppDataCache.setEnterpriseSettings(settings);
        // A null last login means the key was absent before the case, so it is removed instead of
        // being written back.
        if (lastLogin == null) config.remove("login");
        else config.putString("login", lastLogin);
        config.putBoolean("is_frist_login", firstStart);
        drainStarted();
    }

    @Test
    public void logsInOnTheWebPageAndAWrongPasswordIsRefused() throws Exception {
        String me = newUser("Lin");
        UserLoginActivity login = open(UserLoginActivity.class, null);
        login.findViewById(R.id.login_button).performClick();
        // The login button starts the web page with request code 10001.
        WebPageLoadActivity web = webPage(login, 10001);
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL is the SSO login URL followed by exactly one parameter, api_key, set to the
        // client key.
        assertEquals(ServiceConfig.getSsoLoginUrl() + "?api_key=" + NetworkManager.clientKey, url);

        // the page's script sends what the user typed and hands the server's answer to the app
        submit(page, url, "login", me + "@example.com", "password", "wrong");
        // After half a second the refused answer has neither closed the page nor signed anyone in.
        idle(500);
        assertFalse(web.isFinishing());
        assertFalse(NetworkManager.isLoggedIn());

        submit(page, url, "login", me + "@example.com", "password", "secret");
        waitFor(web::isFinishing);
        // Returns the finished web page's result to the login activity, which then closes and
        // starts the home page.
        returnTo(login, web);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(NetworkManager.isLoggedIn());
        assertEquals(me, AppDataCache.getUserInfo().getName());
        // The user is confirmed on the server side too: the account info fetched with the new
        // session names the new user.
        assertEquals(me, NetEngine.request(UserApi.getAccountInfo()).fetch().getName());
        assertEquals(me + "@example.com", config.getString("login"));
    }

    @Test
    public void logsInWithAThirdPartyAuthKeyOnlyOnce() throws Exception {
        signedIn("Ola");
        String before = NetworkManager.getAuthToken();
        String me = newUser("Tom");
        // Set to false so that this start is not treated as the first one.
        config.putBoolean("is_frist_login", false);
        // The "third_login_response" extra carries the server-issued key for client id "crm",
        // wrapped by authKey.
        Intent start = new Intent().putExtra("third_login_response", authKey(server.issueAuthKey(me + "@example.com", "crm"), "crm"));

        // signed in as another user: that session ends and the key's user is signed in, on to the home page
        SplashPageActivity splash = open(SplashPageActivity.class, start);
        assertEquals(MainActivity.class.getName(), next(splash));
        assertEquals(me, AppDataCache.getUserInfo().getName());
        assertEquals(me + "@example.com", config.getString("login"));
        // The API answers the previous user's token with 401, so the earlier session is ended on
        // the server as well.
        assertEquals(401, status(ServiceConfig.getApiUrl() + "/user/account_info", before));

        // the key once used is refused: signed out, the start goes on to the login page
        NetworkManager.logout(splash);
        CybezoApplication.getInstance().clearUserData();
        SplashPageActivity again = open(SplashPageActivity.class, start);
        assertEquals(UserLoginActivity.class.getName(), next(again));
        assertFalse(NetworkManager.isLoggedIn());
    }

    @Test
    public void registersOnTheWebPageThenInvitesColleaguesWithALinkAndWithdrawsIt() throws Exception {
        // The nanoTime suffix makes the user and company names unique on each run against the
        // shared stub server.
        String me = "Reg" + System.nanoTime(), company = "Acme " + me;
        UserLoginActivity login = open(UserLoginActivity.class, null);
        login.findViewById(R.id.user_register).performClick();
        // The register link starts the same web page with request code 10002.
        WebPageLoadActivity web = webPage(login, 10002);
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        // A prefix check is used, so that parameters after api_key do not fail the case.
        assertTrue(url, url.startsWith(ServiceConfig.getBaseUrl() + "mobile/auth/register?api_key=" + NetworkManager.clientKey));

        // registered and signed in as the new company's admin, the invitation page follows, which the user may skip
        submit(page, url, "name", me, "login", me + "@example.com", "password", "secret", "enterprise_name", company);
        waitFor(web::isFinishing);
        returnTo(login, web);
        assertTrue(login.isFinishing());
        UserInviteActivity invite = (UserInviteActivity) follow(login);
        assertEquals(company, AppDataCache.getUserInfo().getCompany_name());
        assertTrue(AppDataCache.getUserInfo().isCan_invite());

        // a link valid for a day: the page shows it and offers to send it; copied, then skipped to the home page
        settle(invite);
        UserInviteCreateFragment create = (UserInviteCreateFragment) shown(invite);
        create.getView().findViewById(R.id.createAndSend).performClick();
        waitFor(() -> shown(invite) instanceof UserInviteSendFragment);
        settle(invite);
        DataTypes.InviteLinkResponse made = NetEngine.request(EnterpriseApi.getInviteLink()).fetch();
        // due_time is in seconds. Adding 60 s absorbs the time elapsed since the link was made
        // before the integer division. For example, with 86 390 s left: (86 390 + 60) / 3600 = 24,
        // whereas without the 60 s it would be 23.
        long hours = (made.invite_link.due_time - System.currentTimeMillis() / 1000 + 60) / 3600;
        assertEquals(24, hours);
        // The shown link is the invite URL, then a slash, then the link's unique name.
        String link = ServiceConfig.getInviteUrl() + "/" + made.invite_link.unique_name;
        View sent = shown(invite).getView();
        assertEquals(link, ((TextView) sent.findViewById(R.id.invite_link)).getText().toString());
        assertEquals(TimeUtils.formatRelativeDate(invite.getResources(), made.invite_link.due_time),
                ((TextView) sent.findViewById(R.id.inviteLink_endtime)).getText().toString());
        // Copies the link through the share chooser entry labelled with the copy_url text.
        share(invite, invite.getString(R.string.copy_url));
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(sent, invite.getString(R.string.skip));
        assertEquals(MainActivity.class.getName(), next(invite));

        // later, from the contacts page: the enterprise's link is fetched and shown; withdrawn, a new one may be made
        HomeContactActivity contacts = open(HomeContactActivity.class, new Intent());
        settle(contacts);
        tap(contacts.getWindow().getDecorView(), contacts.getString(R.string.invite));
        // The invite button on the contacts page opens the invitation page again.
        UserInviteActivity shownAgain = (UserInviteActivity) follow(contacts);
        settle(shownAgain);
        assertEquals(link, ((TextView) shown(shownAgain).getView().findViewById(R.id.invite_link)).getText().toString());
        // The chooser reopens along with the existing link and is cancelled first, so that the
        // delete button can be reached.
        chooser(shownAgain).findViewById(R.id.grid_share_cancel).performClick();
        shown(shownAgain).getView().findViewById(R.id.deleteInviteLink).performClick();
        // Confirms the dialog tagged "delete_invite_link" with OK.
        pick(shownAgain, "delete_invite_link", shownAgain.getString(R.string.ok));
        waitFor(() -> shown(shownAgain) instanceof UserInviteCreateFragment);
        try {
            // Once the link is withdrawn, the server reports invite_link_not_exist instead of
            // returning a link.
            NetEngine.request(EnterpriseApi.getInviteLink()).fetch();
            fail("the link was not withdrawn");
        } catch (NetworkException e) {
            assertEquals(NetworkException.NetExcep.invite_link_not_exist, e.getExceptionType());
        }
    }

    /** The login page's web page started for the request code, opened (its start taken from both lists of started ones). */
    private static WebPageLoadActivity webPage(UserLoginActivity login, int requestCode) throws Exception {
        WebPageLoadActivity web = started(login, WebPageLoadActivity.class, requestCode);
        // Consuming the start from the shadow's queue as well means a later getNextStartedActivity
        // sees what the login page starts after the web page.
        assertEquals(WebPageLoadActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return web;
    }

    /** The invitation page's current step. */
    private static Fragment shown(UserInviteActivity invite) {
        // The steps are placed in android.R.id.content, so the fragment found there is the step
        // currently on screen.
        return invite.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The class of the activity started next, once there is one (consumed). */
    private static String next(Activity from) throws Exception {
        // Waits, because the start may follow network work. peekNextStartedActivity leaves the
        // start in place, while the following getNextStartedActivity removes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static DataTypes.AutoLoginResponse authKey(String key, String clientId) {
        // Builds the payload that the splash page reads from its "third_login_response" extra.
        DataTypes.AutoLoginResponse response = new DataTypes.AutoLoginResponse();
        response.authKey = key;
        response.clientId = clientId;
        return response;
    }

    /** The invitation page's share chooser (the menu it opens with the link). */
    private static View chooser(Activity activity) throws Exception {
        // The menu is looked up by the "inviteChoose" name.
        return menu(activity, "inviteChoose");
    }

    /** Taps the entry of the share chooser showing the text. */
    private static void share(Activity activity, String text) throws Exception {
        GridView grid = chooser(activity).findViewById(R.id.grid_share_file);
        // Every entry is built through the adapter with no view to reuse and compared by its
        // shareText label. Each matching entry is clicked, because the loop does not stop at the
        // first match.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View entry = grid.getAdapter().getView(i, null, grid);
            if (text.contentEquals(((TextView) entry.findViewById(R.id.shareText)).getText())) grid.performItemClick(entry, i, i);
        }
        // Gives the click's work half a second to run before the caller checks the clipboard.
        idle(500);
    }

    /**
     * What the web page's script does on submit (the WebView here runs no script): it posts the fields (name, value, ...) as
     * JSON to the page's path and hands the answer, refusals too, to the app's JS interface "fangcloud", on the bridge's thread.
     */
    private static void submit(WebView page, String url, String... fields) throws Exception {
        JsonObject form = new JsonObject();
        // Fields come in name and value pairs; an odd count makes fields[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) form.addProperty(fields[i], fields[i + 1]);
        // The query string is stripped, so the POST goes to the page's path alone.
        HttpURLConnection http = (HttpURLConnection) new URL(url.replaceFirst("\\?.*", "")).openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "application/json");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        // A status of 400 or above is read from the error stream, so refusals also reach the
        // bridge as text.
        try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
            // The \A delimiter makes the whole body a single token; an empty body would make
            // next() throw NoSuchElementException.
            answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Webpagecallback bridge = (Webpagecallback) shadowOf(page).getJavascriptInterface("fangcloud");
        // The bridge is called on a thread of its own, named JavaBridge, which is then joined for
        // at most ten seconds.
        Thread thread = new Thread(() -> bridge.login(answer), "JavaBridge");
        thread.start();
        thread.join(10000);
    }

    /** The HTTP status of a GET with the token. */
    private static int status(String url, String token) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // This is a plain GET, since the default method is unchanged, sent with the token in the
        // Auth-Token header.
        http.setRequestProperty("Auth-Token", token);
        return http.getResponseCode();
    }
}
