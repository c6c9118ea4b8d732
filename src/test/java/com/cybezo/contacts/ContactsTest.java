/*
 * Robolectric tests that drive the contacts pages against a stub cloud server: the contacts home
 * list with starring on and off, the department tree, a colleague's detail page with star toggling
 * and a guest's page, and an admin removing a colleague. Each test creates its own users with
 * newUser and makes department names distinct with System.nanoTime(), since every test in the
 * class works on the same server. The helpers query the server through NetEngine as the signed-in
 * user, so logInAs must run before them. UI checks then poll with waitFor until a list or view
 * shows what the server holds.
 */
package com.cybezo.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.Bookmark_UserApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.base.fragmentstack.BaseStackFragment;
import com.cybezo.contacts.admin.ContactManagerDetail;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.contacts.detail.user.ContactDetailFragmentV2;
import com.cybezo.contacts.detail.user.GuestDetailFragment;
import com.cybezo.department.organization.ContactDepartmentListActivityV2;
import com.cybezo.department.organization.DepartmentMemberListFragment;
import com.cybezo.model.department.Department;
import com.cybezo.model.json.JSON;
import com.cybezo.model.user.Contact;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.stubserver.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.top;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Set once for the class by startServer. Enterprise features changed on it stay changed for
     * later tests unless they are set back, which is why the first test restores them in a finally
     * block.
     */
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    /** The colleague as the app lists the signed-in user's colleagues. */
    private static Contact colleague(String name) throws Exception {
        // Scans the full contact list from getContactUsers(false) and returns the first contact
        // whose name equals the argument. It throws an AssertionError rather than returning null,
        // so a missing user fails the test right here and not later with a NullPointerException.
        for (Contact c : NetEngine.request(UserApi.getContactUsers(false)).fetch().contacts) if (name.equals(c.getName())) return c;
        throw new AssertionError("no colleague " + name);
    }

    /** The names of the colleagues the signed-in user starred, as the server lists them. */
    private static List<String> starred() throws Exception {
        List<String> names = new ArrayList<>();
        // Keeps the server's order; callers only use contains, so the order does not matter.
        for (Contact c : NetEngine.request(Bookmark_UserApi.getUserMarkedList()).fetch().users) names.add(c.getName());
        return names;
    }

    /** The contacts page as "Mine" opens it, its list once it shows the text. */
    private static RecyclerView contactsPage(HomeContactActivity[] host, String shown) throws Exception {
        // host works as an out-parameter: the caller gets the activity through host[0] for later
        // started and returnTo calls, while the method returns the list.
        host[0] = open(HomeContactActivity.class, new Intent());
        Fragment page = host[0].getSupportFragmentManager().findFragmentById(R.id.container);
        // The fragment's view may not exist yet and the list fills asynchronously, so the wait
        // checks both that the view exists and that a row with the expected text is present.
        waitFor(() -> page.getView() != null && row(page.getView().findViewById(R.id.list), shown) != null);
        return page.getView().findViewById(R.id.list);
    }

    private static RecyclerView contactsPage(String shown) throws Exception {
        // Overload for callers that need only the list; the one-slot array it passes is then
        // discarded.
        return contactsPage(new HomeContactActivity[1], shown);
    }

    @Test
    public void theContactsPageListsTheStarredOrAllColleaguesAndTheOrganisation() throws Exception {
        String me = newUser("Ines"), kai = newUser("Kai"), lan = newUser("Lan");
        String sales = "Sales " + System.nanoTime();
        // The first argument is the parent department; the second test passes salesId there to
        // nest a sub-department.
        server.addDepartment(0, sales, me, kai);
        // Turns on the organisation entry checked below; the finally block turns it off again.
        server.setEnterpriseFeature("department_visible", true);
        try {
            logInAs(me);
            // Kai is starred before the page opens, so with starring on Kai is the only colleague
            // under favourites.
            NetEngine.request(Bookmark_UserApi.addBookmarkUser(colleague(kai).getId())).fetch();

            // starring on (the enterprise's default): the starred colleagues under the organisation entry
            RecyclerView list = contactsPage(kai);
            // The list's context is the hosting activity, which is used here only to resolve
            // localized strings.
            Activity activity = (Activity) list.getContext();
            assertNotNull(row(list, activity.getString(R.string.organization)));
            assertNotNull(row(list, sales));
            assertNotNull(row(list, activity.getString(R.string.my_favorite)));
            // Lan is not starred and Ines is the viewer, so neither appears while only starred
            // colleagues are listed.
            assertNull(row(list, lan));
            assertNull(row(list, me));

            // starring off: all colleagues but oneself
            server.setEnterpriseFeature("is_contact_mark_enable", false);
            // The user logs in again after the feature change, and the page is reopened. The wait
            // for Lan only succeeds once all colleagues are listed.
            logInAs(me);
            list = contactsPage(lan);
            assertNotNull(row(list, kai));
            assertNull(row(list, me));
            assertNull(row(list, activity.getString(R.string.my_favorite)));
        } finally {
            server.setEnterpriseFeature("department_visible", false);
            // Starring is restored to on, the enterprise default the other tests rely on.
            server.setEnterpriseFeature("is_contact_mark_enable", true);
        }
    }

    @Test
    public void theDepartmentListOpensADepartmentsSubDepartmentsAndMembers() throws Exception {
        String me = newUser("Ines"), kai = newUser("Kai"), lan = newUser("Lan");
        String sales = "Sales " + System.nanoTime(), east = "East " + System.nanoTime();
        long salesId = server.addDepartment(0, sales, me, kai);
        // East is nested under Sales and holds only Lan, so Lan should appear one level down and
        // not on the Sales page.
        server.addDepartment(salesId, east, lan);
        logInAs(me);
        Department department = null;
        // Finds the Sales department among the signed-in user's departments. department stays null
        // if the server lists no department with salesId.
        for (Department d : NetEngine.request(UserApi.getUserDetail(colleague(me).getId(), -1)).fetch().user.getDepartments())
            if (d.getId() == salesId) department = d;

        // An empty host activity from which the department list is launched and caught with
        // started.
        Activity home = open(ImageSelectedActivity.class, null);
        CybezoRedirector.openDepartmentList(home, department, true);
        ContactDepartmentListActivityV2 departments = started(home, ContactDepartmentListActivityV2.class, 25);
        BaseStackFragment stack = (BaseStackFragment) departments.getSupportFragmentManager().findFragmentById(R.id.container);
        DepartmentMemberListFragment page = top(stack, DepartmentMemberListFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.list);
        // The Sales level lists the East sub-department and the direct member Kai. Lan is checked
        // as absent only after both have appeared, so the check does not pass merely because the
        // list is still empty.
        waitFor(() -> row(list, east) != null && row(list, kai) != null);
        assertNull(row(list, lan));

        tap(list, east);
        // Compares fragment identity, so the wait ends only when tapping East has pushed a new
        // page onto the stack.
        waitFor(() -> stack.getStackManager().getTopFragment() != page);
        DepartmentMemberListFragment sub = top(stack, DepartmentMemberListFragment.class);
        RecyclerView members = sub.getView().findViewById(R.id.list);
        waitFor(() -> row(members, lan) != null);
        // The sub-department page lists only its own member, not Sales' members.
        assertNull(row(members, kai));
    }

    @Test
    public void aColleaguesDetailStarsAndUnstarsAndAGuestOpensItsOwnPage() throws Exception {
        String me = newUser("Ines"), kai = newUser("Kai");
        logInAs(me);
        Activity home = open(ImageSelectedActivity.class, null);
        CybezoRedirector.openContactDetail(home, colleague(kai), -1L);
        ContactDetailActivity detail = (ContactDetailActivity) follow(home);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactDetailFragmentV2);
        View mark = detail.findViewById(R.id.contactMark);
        TextView markText = detail.findViewById(R.id.tagMarkText);
        // The star control stays hidden until the colleague's detail has loaded.
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
        // Kai is not starred yet, so the control offers to star.
        assertEquals(detail.getString(R.string.tagMark), markText.getText().toString());

        mark.performClick();
        // starred() queries the server again on every poll. The wait requires both the server
        // state and the label to flip, so a label that changes without a server write still fails.
        waitFor(() -> starred().contains(kai) && detail.getString(R.string.tagUnMark).contentEquals(markText.getText()));
        mark.performClick();
        waitFor(() -> !starred().contains(kai) && detail.getString(R.string.tagMark).contentEquals(markText.getText()));

        // a guest who handed in a file (no account, id 0): the guest's page, with where it came from
        Contact guest = JSON.parseObject("{\"id\":0,\"type\":\"user\",\"name\":\"Guest Ann\",\"ip\":\"10.0.0.7\",\"city\":\"Lyon\"}", Contact.class);
        CybezoRedirector.openContactDetailFromCollection(home, guest, true);
        ContactDetailActivity guestPage = (ContactDetailActivity) follow(home);
        assertTrue(guestPage.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GuestDetailFragment);
        View page = guestPage.findViewById(R.id.page);
        // Each field from the JSON (name, ip, city) must show somewhere on the guest's page.
        assertNotNull(findByText(page, "Guest Ann"));
        assertNotNull(findByText(page, "10.0.0.7"));
        assertNotNull(findByText(page, "Lyon"));
    }

    @Test
    public void anAdminRemovesAColleagueWhoLeavesTheListAndAMemberCannot() throws Exception {
        String admin = newUser("Ada"), kai = newUser("Kai"), lan = newUser("Lan"), mo = newUser("Mo");
        server.setUserAdmin(admin, true);
        logInAs(admin);
        Contact colleague = colleague(kai);
        // Starring Kai puts Kai on the contacts page, because starring is on by default and only
        // starred colleagues are listed there.
        NetEngine.request(Bookmark_UserApi.addBookmarkUser(colleague.getId())).fetch();

        HomeContactActivity[] host = new HomeContactActivity[1];
        RecyclerView list = contactsPage(host, kai);
        tap(list, kai);
        // As an admin, tapping a colleague opens the management page rather than the plain detail
        // page.
        ContactManagerDetail manager = started(host[0], ContactManagerDetail.class, 25);
        String remove = manager.getString(R.string.delete_user_from_company);
        // The removal row appears only after the page has loaded and confirmed the viewer is an
        // admin.
        waitFor(() -> manager.findViewById(R.id.lin_delete).getVisibility() == View.VISIBLE);
        tap(manager.getWindow().getDecorView(), remove);
        pick(manager, "admin_delete", manager.getString(R.string.delete));
        waitFor(() -> manager.isFinishing());
        // Control goes back to the same contacts activity, so the list reference taken earlier is
        // polled until Kai's row is gone.
        returnTo(host[0], manager);
        waitFor(() -> row(list, kai) == null);
        // Also checks the server: Kai must no longer be among the contacts it lists.
        for (Contact c : NetEngine.request(UserApi.getContactUsers(false)).fetch().contacts) assertFalse(kai.equals(c.getName()));

        // the admin's view of Mo is cached; after the admin signs out, a member who is no admin gets no removal
        ContactManagerDetail adminView = open(ContactManagerDetail.class, new Intent().putExtra("contact", colleague(mo)));
        waitFor(() -> adminView.findViewById(R.id.lin_delete).getVisibility() == View.VISIBLE);
        CybezoApplication.getInstance().logout();
        logInAs(lan);
        ContactManagerDetail refused = open(ContactManagerDetail.class, new Intent().putExtra("contact", colleague(mo)));
        ContactDetailFragmentV2 shown = (ContactDetailFragmentV2) refused.getSupportFragmentManager().findFragmentById(R.id.container);
        // The detail must have loaded and show Mo before the hidden delete row is checked.
        // Otherwise GONE could just be the state before loading.
        waitFor(() -> shown.getUserDetail() != null && findByText(shown.getView(), mo) != null);
        assertEquals(View.GONE, refused.findViewById(R.id.layaout_delete).getVisibility());
    }
}
