/*
 * Follows an admin account that must verify its real name from sign-in, through the profile's
 * real-name row, the SMS code check and the identity form, until the stub server reports the
 * account verified. The test signs in itself by posting the SSO login form, then stores the tokens
 * and account info where the app reads them before opening MyUserDetailActivity. The page it
 * starts, RealNameActivity, is driven field by field and its result is handed back to the profile.
 * A local waitFor polls the condition and runs the main looper between polls.
 */
package com.cybezo.service.security.realname;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.api.UserApi;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.json.JSON;
import com.cybezo.net.Header;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.R;
import com.cybezo.settings.MyUserDetailActivity;
import com.cybezo.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import okhttp3.FormBody;

import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 polls, each sleeping 10 ms and advancing the main looper by 10 ms, so a
        // condition gets about 5 seconds before the final assertion fails.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.call());
    }

    @Test
    public void anAdminToVerifyOpensItFromTheProfileAndAPhoneVerifiedByItsSmsCodeThenTheIdentityMakesTheAccountVerified() throws Exception {
        CloudServer server = CloudServer.start(18090);
        server.addUser("Rui", "rui@example.com", "13800000031", "secret-r");
        server.setUserAdmin("Rui", true);
        // The user is an admin and must verify a real name, which makes the account info ask for
        // verification.
        server.requireRealName("Rui");
        String json = NetUtils.postString(ServiceConfig.getSsoLoginUrl(),
                new FormBody.Builder().add("login", "rui@example.com").add("password", "secret-r").build(), Collections.<Header>emptySet());
        DataTypes.LoginResponse login = JSON.parseObject(json, DataTypes.LoginResponse.class);
        // The token goes to NetworkManager for requests and, with the refresh token and expiry, to
        // SettingProvider; the account info fetched with it is cached for the profile.
        NetworkManager.setAuthToken(login.auth_token);
        SettingProvider.setAuthToken(login.auth_token, login.refresh_token, login.expires_at);
        AppDataCache.setUserInfo(NetEngine.request(UserApi.getAccountInfo()).fetch());
        assertTrue(AppDataCache.getUserInfo().isReal_name_identity_display_type_need_verify());

        // the profile shows the real-name row, not verified, which opens the verification
        MyUserDetailActivity profile = open(MyUserDetailActivity.class, new Intent().putExtra("user", AppDataCache.getUserInfo()));
        waitFor(() -> profile.findViewById(R.id.lin_real_name) != null && profile.findViewById(R.id.lin_real_name).getVisibility() == View.VISIBLE);
        TextView status = profile.findViewById(R.id.tv_real_name_status);
        // An unverified account shows the real_name_verify_failed text in the status row.
        assertEquals(profile.getString(R.string.real_name_verify_failed), status.getText().toString());
        profile.findViewById(R.id.lin_real_name).performClick();
        final Activity page = started(profile, RealNameActivity.class, 35);
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000031");
        page.findViewById(R.id.tv_get_capture).performClick();
        // Asking for a code makes the stub server record an SMS code for that phone number, which
        // the test reads back.
        waitFor(() -> server.lastCaptcha("13800000031") != null);

        // a wrong code keeps the identity form closed
        String code = server.lastCaptcha("13800000031");
        ((EditText) page.findViewById(R.id.et_capture)).setText(code.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.btn_verify).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // After the error toast the identity section is still GONE, so a wrong code does not lead
        // on to the form.
        assertEquals(View.GONE, page.findViewById(R.id.ll_identity).getVisibility());

        ((EditText) page.findViewById(R.id.et_capture)).setText(code);
        page.findViewById(R.id.btn_verify).performClick();
        waitFor(() -> page.findViewById(R.id.ll_identity).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.et_identity_name)).setText("Rui Lin");
        ((EditText) page.findViewById(R.id.et_identity_number)).setText("11010519491231002X");
        page.findViewById(R.id.btn_identity_submit).performClick();
        // Submitting the identity finishes the page once the server has accepted it.
        waitFor(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(IdentityStatus.success_to_verify.name(),
                NetEngine.request(UserApi.getAccountInfo()).fetch().getEnterprise_admin_user_real_name_identity_status());
        // The server now reports success_to_verify and no longer asks for verification.
        assertFalse(NetEngine.request(UserApi.getAccountInfo()).fetch().isReal_name_identity_display_type_need_verify());
        returnTo(profile, page);
        // Once the result reaches the profile, the same status view reads
        // real_name_verify_success.
        assertEquals(profile.getString(R.string.real_name_verify_success), status.getText().toString());
    }
}
