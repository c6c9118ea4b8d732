/*
 * Runs the app's first start end to end under Robolectric against the stub server. With nobody
 * signed in and the first-start flag set, the splash shows four intro pages, and its start button
 * opens a consent dialog. Only agreeing moves on to the login page and clears the flag. A second
 * start after a sign-in skips both steps and lands on MainActivity. Each of its four tabs must
 * then leave exactly one visible page of the expected fragment type in the main container. The
 * app's static state is shared between tests, so sign-in, user data and both config flags are
 * reset before any page opens.
 */
package com.cybezo;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.cybezo.file.bookmark.BookmarkListFragment;
import com.cybezo.file.folderlist.home.HomeFolderStackFragment;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.msg.MessageListFragmentV2;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkManager;
import com.cybezo.privacy.PrivacyProtocolActivity;
import com.cybezo.settings.HomeMineFragmentV2;
import com.cybezo.storage.StorageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.idle;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheIntroAndTheConsentThenTheLoginAndAKeptLoginOpensTheHomeTabs() throws Exception {
        // The stub server is started before the sign-out and before any page that may reach it.
        server();
        // as on a new install: nobody signed in (tests share the app's static state), the storage permission granted
        NetworkManager.logout(CybezoApplication.getInstance());
        CybezoApplication.getInstance().clearUserData();
        // First login true and consent not agreed make the splash take the intro-then-consent
        // path.
        StorageProvider.getStorage("app_config").putBoolean("is_frist_login", true);
        StorageProvider.getStorage("app_config").putBoolean("privacy_protocol_agreed", false);
        // Both storage permissions are granted up front so no permission request interrupts the
        // splash.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // the four intro pages, the start button on the last one
        SplashPageActivity splash = open(SplashPageActivity.class, null);
        // Lets the splash's pending work run before its views are read.
        idle(1000);
        ViewPager pager = splash.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        View start = splash.findViewById(R.id.start_button);
        String[] titles = {splash.getString(R.string.splash_work_simple), splash.getString(R.string.splash_check_files),
                splash.getString(R.string.splash_opt_message), splash.getString(R.string.splash_mobile_work)};
        // Paging without smooth scroll and settling after each move lays out page i before its
        // title is searched. The start button must be visible only on page 3 and gone on pages 0
        // to 2.
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            settle(splash);
            assertNotNull(titles[i], findByText(pager, titles[i]));
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, start.getVisibility());
        }

        // the consent: its terms open on their page; refusing keeps the user here, agreeing goes on to the login
        start.performClick();
        idle(500);
        // The dialog's content is kept here for the later tap on the refuse button.
        View consent = dialog(splash, "privacy_protocol");
        findByText(consent, splash.getString(R.string.terms_of_service)).performClick();
        PrivacyProtocolActivity terms = (PrivacyProtocolActivity) follow(splash);
        assertEquals("https://www.cloudapp.example/home/service",
                shadowOf((WebView) terms.findViewById(R.id.wb)).getLastLoadedUrl());
        assertNotNull(findByText(terms.getWindow().getDecorView(), terms.getString(R.string.terms_of_service)));

        // Refusing must close the dialog and start no page. It must also leave the first-start
        // flag true, so the same start button can open the consent again.
        tap(consent, splash.getString(R.string.privacy_protocol_disagree));
        idle(1000);
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("privacy_protocol"));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(StorageProvider.getStorage("app_config").getBoolean("is_frist_login", true));

        start.performClick();
        idle(500);
        tap(dialog(splash, "privacy_protocol"), splash.getString(R.string.privacy_protocol_agree));
        idle(1000);
        Activity login = follow(splash);
        assertTrue(login instanceof UserLoginActivity);
        // Agreeing must start the login page, finish the splash and turn the first-start flag
        // false.
        assertTrue(splash.isFinishing());
        assertNotNull(login.findViewById(R.id.login_button));
        assertFalse(StorageProvider.getStorage("app_config").getBoolean("is_frist_login", true));

        // a second start, the login kept: no intro, no consent, straight to the home page
        String me = signedIn("Ada");
        assertTrue(NetworkManager.isLoggedIn());
        SplashPageActivity again = open(SplashPageActivity.class, null);
        idle(1000);
        // The first-start flag is now false, so this splash must go straight on without the
        // consent dialog.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("privacy_protocol"));
        MainActivity main = (MainActivity) follow(again);
        settle(main);
        // Each row pairs a tab's view id with the fragment class that must become the only page
        // shown in the main container once that tab is tapped.
        Object[][] tabs = {
                {R.id.tab_quick_access, BookmarkListFragment.class},
                {R.id.tab_message, MessageListFragmentV2.class},
                {R.id.tab_mine, HomeMineFragmentV2.class},
                {R.id.tab_files, HomeFolderStackFragment.class}};
        for (Object[] tab : tabs) {
            main.findViewById((Integer) tab[0]).performClick();
            settle(main);
            // The check is retried, because the page switch need not have finished within settle.
            waitFor(() -> shown(main, (Class<?>) tab[1]));
            assertTrue(main.findViewById((Integer) tab[0]).isSelected());
        }
        main.findViewById(R.id.tab_mine).performClick();
        settle(main);
        assertNotNull(findByText(main.findViewById(R.id.main_container), me));
    }

    /** The only page shown in the home page's container is of the type, with its view. */
    private static boolean shown(MainActivity main, Class<?> type) {
        // The first matching page is kept here; a second match returns false at once, so two pages
        // shown together fail.
        Fragment visible = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            // A page counts only if it is visible, has a view, and that view's direct parent is
            // the main container. Nested pages and pages in other containers are ignored.
            if (page.isVisible() && page.getView() != null && page.getView().getParent() == main.findViewById(R.id.main_container)) {
                if (visible != null) return false;
                visible = page;
            }
        }
        // With no match, visible stays null and isInstance gives false.
        return type.isInstance(visible);
    }
}
