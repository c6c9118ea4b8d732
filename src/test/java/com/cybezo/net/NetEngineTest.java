/*
 * Tests check the network layer against the stub cloud server: login by a single-use auth key and
 * by the SSO form, folder creation, listing and deletion, and how refusals come back as
 * NetworkException types. Requests run either synchronously through fetch or asynchronously
 * through enqueue, whose callbacks are checked to run on the main looper. A login stores the token
 * in both NetworkManager and SettingProvider, as the app's pages do. That session state is static
 * and one test installs a bad token, so each test that needs a session signs in itself.
 */
package com.cybezo.net;

import com.cybezo.api.AuthApi;
import com.cybezo.api.EnterpriseApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.UserApi;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.stubserver.CloudServer;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetEngineTest {
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        // Started once for the class with a single user, Lin, whom every test signs in as.
        server = CloudServer.start(18090);
        server.addUser("Lin", "lin@example.com", "13800000001", "secret-1");
    }

    /** The browser's part of the SSO login page: post the credentials, hand the answer on as WebPageLoadActivity does. */
    private static DataTypes.LoginResponse ssoLogin(String login, String password) throws Exception {
        // Posts the form with no extra headers. A refused login throws NetworkException from here,
        // which the wrong-password check relies on.
        String json = NetUtils.postString(ServiceConfig.getSsoLoginUrl(),
                new FormBody.Builder().add("login", login).add("password", password).build(), Collections.<Header>emptySet());
        DataTypes.LoginResponse response = JSON.parseObject(json, DataTypes.LoginResponse.class);
        // The token goes to NetworkManager for later requests and to SettingProvider with its
        // refresh token and expiry.
        NetworkManager.setAuthToken(response.auth_token);
        SettingProvider.setAuthToken(response.auth_token, response.refresh_token, response.expires_at);
        return response;
    }

    /**
     * Like Runnable, but it may throw checked exceptions, so a lambda can wrap a fetch.
     */
    private interface Request {
        void run() throws Exception;
    }

    /**
     * Runs the request and returns the NetExcep type of the NetworkException it throws. Any other
     * exception propagates. If nothing is thrown, fail raises an AssertionError, so the null
     * return is never reached.
     */
    private static NetworkException.NetExcep failureOf(Request request) throws Exception {
        try {
            request.run();
        } catch (NetworkException e) {
            return e.getExceptionType();
        }
        fail("request was not refused");
        return null;
    }

    @Test
    public void logsInWithAnAuthKeyAndLoadsTheAccount() throws Exception {
        // The server issues an auth key tied to Lin and to the client id "client-7", which the
        // login below must pass again.
        String authKey = server.issueAuthKey("lin@example.com", "client-7");

        // SplashPageActivity.handleThirdPartyLogin
        DataTypes.LoginResponse login = NetEngine.request(AuthApi.openApiLogin(NetworkManager.clientKey, authKey, "client-7")).fetch();
        NetworkManager.setAuthToken(login.auth_token);
        SettingProvider.setAuthToken(login.auth_token, login.refresh_token, login.expires_at);
        UserInfo userInfo = NetEngine.request(UserApi.getAccountInfo()).fetch();
        AppDataCache.setUserInfo(userInfo);
        AppDataCache.setEnterpriseSettings(NetEngine.request(EnterpriseApi.getEnterpriseSettings()).fetch());

        // The email shows the account loaded belongs to the user the key was issued for.
        assertEquals("lin@example.com", userInfo.getEmail());
        assertEquals(login.auth_token, SettingProvider.getAuthToken());
        assertTrue(NetworkManager.isLoggedIn());
        // an auth key logs in once
        assertEquals(NetworkException.NetExcep.authentication_failed, failureOf(() ->
                NetEngine.request(AuthApi.openApiLogin(NetworkManager.clientKey, authKey, "client-7")).fetch()));
    }

    @Test
    public void listsAFolderCreatesAndDeletesOne() throws Exception {
        ssoLogin("lin@example.com", "secret-1");
        // Parent 0 is the folder that the enqueued listing below reads as the root; -1 and null
        // are passed unchanged.
        FolderItem created = NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).fetch();
        // Adds the file on the server side directly; "first draft" is 11 bytes in UTF-8, the size
        // checked below.
        server.addFile(created.getId(), "plan.txt", "first draft".getBytes("UTF-8"));
        NetEngine.request(FileFolderApi.createFolder(created.getId(), -1, "2026", null)).fetch();

        DataTypes.FolderItemBundle inside = NetEngine.request(FileFolderApi.getFolderFiles(created.getId(), null, 0, 100)).fetch();
        // One file and one subfolder make 2 items.
        assertEquals(2, inside.getItemCount());
        for (BaseItem item : inside.getItems()) {
            // The item named 2026 must be a folder; any other item must be a file of exactly 11
            // bytes.
            assertTrue(item.getName().equals("2026") ? item instanceof FolderItem : item instanceof FileItem && item.size == 11);
        }

        // Items are deleted by typed id, not by numeric id.
        NetEngine.request(FileFolderApi.deleteItems(new String[]{created.getItemTypedId()})).fetch();
        // enqueue answers on the main thread, where the pages read it
        final List<BaseItem> listed = new ArrayList<>();
        // onSuccess appends the items and then a null marker, so the list is non-empty even when
        // the root turns out empty, which ends the polling loop.
        NetEngine.request(FileFolderApi.getFolderFiles(0, null, 0, 100)).enqueue(new NetCallBack<DataTypes.FolderItemBundle>() {
            @Override
            public void onSuccess(DataTypes.FolderItemBundle root) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                listed.addAll(root.getItems());
                listed.add(null);
            }

            @Override
            public void onFailure(Exception exception) {
                // A failure throws on the main thread, where idling the looper below surfaces it
                // in the test.
                throw new AssertionError(exception);
            }
        });
        // Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each time so
        // the posted callback can run.
        for (int i = 0; i < 500 && listed.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(listed.isEmpty());
        for (BaseItem item : listed) {
            // Skips the null marker; the deleted folder must not appear in the root.
            assertFalse(item != null && item.getId() == created.getId());
        }
    }

    @Test
    public void refusesABadOrExpiredTokenAndAWrongPassword() throws Exception {
        // A wrong password is refused already at the SSO form, as invalid_login_info.
        assertEquals(NetworkException.NetExcep.invalid_login_info, failureOf(() -> ssoLogin("lin@example.com", "wrong")));

        NetworkManager.setAuthToken("not-a-token");
        // A token the server never issued is refused as authentication_failed.
        NetworkException refused = assertThrows(NetworkException.class, () -> NetEngine.request(UserApi.getAccountInfo()).fetch());
        assertEquals(NetworkException.NetExcep.authentication_failed, refused.getExceptionType());
        // the refusal reads as the app's own text, which the application loads at start
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exception_authentication_failed), refused.getMessage());

        String token = ssoLogin("lin@example.com", "secret-1").auth_token;
        // The stored refresh token is dropped and the expiry zeroed, then the server expires the
        // token; the next request must fail as auth_token_expired.
        SettingProvider.setAuthToken(token, null, 0);
        server.expireToken(token);
        assertEquals(NetworkException.NetExcep.auth_token_expired, failureOf(() -> NetEngine.request(UserApi.getAccountInfo()).fetch()));
    }
}
