/*
 * Robolectric tests for the collaborators tab of a folder in the signed-in user's personal space.
 * They cover inviting colleagues and a group in a chosen role with a message, inviting outsiders
 * by e-mail and by phone, and changing then removing a collaborator. Each test seeds the shared
 * stub server with fresh users and a folder named with System.nanoTime(), logs in, and opens the
 * tab through collaboratorsTab. It then follows each activity a click launches with started, acts
 * on it, and calls returnTo with the launcher and the launched activity before checking the
 * launcher again. collabRoles, invitationMessage and collaborators read the server directly to
 * confirm that what the tab shows was stored.
 */
package com.cybezo.file.collab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.contacts.detail.group.GroupDetailFragment;
import com.cybezo.file.R;
import com.cybezo.file.collab.invite.CountryCodeSelectActivity;
import com.cybezo.file.collab.invite.InviteOutsideCollabFragment;
import com.cybezo.file.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.file.collab.invite.InviterOutsideCollabActivity;
import com.cybezo.file.folderlist.browser.FolderBrowserStackFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderCollaberFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.FolderTag;
import com.cybezo.stubserver.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.cybezo.PageTestSupport.find;
import static com.cybezo.PageTestSupport.toasted;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.openSpace;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.tabList;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.top;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollabTest {
    /**
     * Assigned once per class in startServer; every test adds its own folders, users and groups to
     * it.
     */
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    /** The folder (of the signed-in user's personal space) opened on its collaborators' tab, once the tab lists. */
    private static FolderCollaberFragment collaboratorsTab(String folder) throws Exception {
        // Opens the space at the listed folder with the collab tag, which lands on the folder's
        // detail page on its collaborators tab.
        FragmentActivity browser = openSpace(new SpaceLocation((FolderItem) listed(0, folder)), FolderTag.collab.name());
        FolderDetailFragment detail = top((FolderBrowserStackFragment) browser.getSupportFragmentManager()
                .findFragmentById(R.id.container), FolderDetailFragment.class);
        // The tab is a child fragment created asynchronously under the collab tag, so the wait
        // covers both that it exists and that its view is built.
        waitFor(() -> detail.getChildFragmentManager().findFragmentByTag(FolderTag.collab.getTag()) != null
                && detail.getChildFragmentManager().findFragmentByTag(FolderTag.collab.getTag()).getView() != null);
        FolderCollaberFragment tab = (FolderCollaberFragment) detail.getChildFragmentManager().findFragmentByTag(FolderTag.collab.getTag());
        // The "add members" row is part of the tab's list, so once it shows, the list has been
        // populated.
        waitFor(() -> row(tab.recyclerView, tab.getString(R.string.add_members)) != null);
        return tab;
    }

    /** "Add members" on the tab, then the kind picked in its menu (inside or outside members). */
    private static void addMembers(FolderCollaberFragment tab, int kind) throws Exception {
        // kind is a string resource id. Its text is the menu entry picked after "add members" is
        // tapped.
        tap(tab.recyclerView, tab.getString(R.string.add_members));
        pick(tab.getActivity(), "add_collaber", tab.getString(kind));
    }

    private static String roleName(View in, CollaberRole role) {
        // Resolves the role's label with the view's context, so assertions compare against the
        // same localized text the app renders.
        return FileIconUtils.getRoleName(in.getContext(), role);
    }

    @Test
    public void colleaguesAndAGroupPickedAndInvitedInARoleWithAMessageAreListedAsCollaborators() throws Exception {
        String me = newUser("Bo"), kai = newUser("Kai"), lan = newUser("Lan");
        String folder = "Plans " + System.nanoTime(), message = "Please look at the plans", crew = "Crew " + System.nanoTime();
        // folderId is used afterwards only for checks against the server.
        long folderId = server.addFolder(me, 0, folder);
        // Bo and Kai are the group's members; the group detail checked at the end counts them.
        server.addGroup(crew, me, kai);
        logInAs(me);
        FolderCollaberFragment tab = collaboratorsTab(folder);
        addMembers(tab, R.string.insidemember);
        InviterInsideCollaberActivity invite = started(tab.getActivity(), InviterInsideCollaberActivity.class, 17);

        // the member picker, from the add button of the (empty) member list
        RecyclerView members = find(invite.findViewById(R.id.lin_addMember), RecyclerView.class);
        // The member list starts empty, so its only row is the add button.
        row(members, "").performClick();  // the add button, the one entry, shows no text
        AllColleagueSelectActivityV2 picker = started(invite, AllColleagueSelectActivityV2.class, 203);
        waitFor(() -> picker.getStackManager().getTopFragment() != null && picker.getStackManager().getTopFragment().getView() != null);
        Fragment pickerTabs = picker.getStackManager().getTopFragment();
        // Colleagues and groups sit on separate tabs of the picker, each looked up through tabList
        // by its own tag.
        RecyclerView colleagues = tabList(pickerTabs, "tag1", R.id.list);
        waitFor(() -> row(colleagues, kai) != null && row(colleagues, lan) != null);
        row(colleagues, kai).performClick();
        row(colleagues, lan).performClick();
        // Switches to the groups tab by tapping its label; the colleague selections made above are
        // expected to still be part of what done returns.
        tap(pickerTabs.getView().findViewById(R.id.tab_layout), picker.getString(R.string.group));
        RecyclerView groups = tabList(pickerTabs, "tag3", R.id.list);
        waitFor(() -> row(groups, crew) != null);
        row(groups, crew).performClick();
        picker.findViewById(R.id.done).performClick();
        returnTo(invite, picker);
        // Back on the invite page, the picked colleagues appear in its member list.
        assertNotNull(findByText(members, kai));

        // the role: viewer
        invite.findViewById(R.id.lin_collaberrole).performClick();
        CollaberRolesInfoActivity roles = started(invite, CollaberRolesInfoActivity.class, 16);
        roles.findViewById(R.id.line_role_viewer).performClick();
        returnTo(invite, roles);
        String viewer = roleName(members, CollaberRole.viewer);
        // The invite page shows the picked role as soon as the role page returns; nothing is saved
        // until confirm.
        assertEquals(viewer, ((TextView) invite.findViewById(R.id.collaber_role)).getText().toString());

        ((EditText) invite.findViewById(R.id.comment_value)).setText(message);
        invite.getActionLayoutManager().getConfirmView().performClick();
        // The invite page finishes only after the invitation succeeds, so this wait also covers
        // the server round trip.
        waitFor(invite::isFinishing);
        returnTo(tab.getActivity(), invite);
        // The group's row is looked up by its name followed by a space; the colleagues' rows by
        // their plain names.
        waitFor(() -> row(tab.recyclerView, kai) != null && row(tab.recyclerView, lan) != null && row(tab.recyclerView, crew + " ") != null);
        assertNotNull(findByText(row(tab.recyclerView, kai), viewer));
        // The group is stored as a collaborator in its own right, next to the two colleagues, all
        // with the role picked above.
        assertEquals(Map.of(kai, "viewer", lan, "viewer", crew, "viewer"), server.collabRoles(folderId));
        assertEquals(message, server.invitationMessage(lan, folderId));

        // the group's row opens its card: its members, me among them
        tap(tab.recyclerView, crew + " ");
        CollaberDetailActivity detail = started(tab.getActivity(), CollaberDetailActivity.class, 41);
        waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.usercontact) instanceof GroupDetailFragment
                && detail.getSupportFragmentManager().findFragmentById(R.id.usercontact).getView() != null);
        // The count is 2 (Bo and Kai), followed by the include-me suffix because the signed-in
        // user belongs to the group.
        assertEquals(detail.getString(R.string.member_by_count, 2) + detail.getString(R.string.include_me_with_bracket),
                ((TextView) detail.findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void someoneOutsideIsInvitedByEmailAndByPhoneAndAnAddressThatIsNoneIsRefused() throws Exception {
        String me = newUser("Bo"), folder = "Plans " + System.nanoTime();
        // Both are unique per run. The phone is 13,900,000,000 plus nanoTime modulo 100,000,000,
        // so it always has 11 digits from 13900000000 to 13999999999; for a remainder of 12345678
        // it is 13912345678.
        String email = "eve" + System.nanoTime() + "@outside.example", phone = String.valueOf(13_900_000_000L + System.nanoTime() % 100_000_000L);
        long folderId = server.addFolder(me, 0, folder);
        logInAs(me);
        FolderCollaberFragment tab = collaboratorsTab(folder);

        // by e-mail: an address that is none is refused on the page
        addMembers(tab, R.string.outside_member);
        InviterOutsideCollabActivity outside = started(tab.getActivity(), InviterOutsideCollabActivity.class, 18);
        InviteOutsideCollabFragment page = (InviteOutsideCollabFragment) outside.getSupportFragmentManager().findFragmentById(R.id.container);
        ((EditText) page.getView().findViewById(R.id.invite_email_input)).setText("eve at outside");
        page.getActionLayoutManager().getConfirmView().performClick();
        // The malformed address is refused on the page with a toast, and the server stays without
        // collaborators.
        toasted(page.getString(R.string.please_enter_valid_email));
        assertTrue(server.collabRoles(folderId).isEmpty());
        ((EditText) page.getView().findViewById(R.id.invite_email_input)).setText(email);
        page.getActionLayoutManager().getConfirmView().performClick();
        // A well-formed address lets the page finish; the tab then lists the invitee by the
        // address.
        waitFor(outside::isFinishing);
        returnTo(tab.getActivity(), outside);
        waitFor(() -> row(tab.recyclerView, email) != null);

        // by phone, under a country code picked instead of the default one
        addMembers(tab, R.string.outside_member);
        InviterOutsideCollabActivity byPhone = started(tab.getActivity(), InviterOutsideCollabActivity.class, 18);
        InviteOutsideCollabFragment phonePage = (InviteOutsideCollabFragment) byPhone.getSupportFragmentManager().findFragmentById(R.id.container);
        phonePage.getView().findViewById(R.id.invite_phone_tab).performClick();
        TextView countryCode = phonePage.getView().findViewById(R.id.invite_country_code);
        // The phone tab starts with +86, so picking +49 shows the picker really changed it.
        assertEquals("+86", countryCode.getText().toString());
        countryCode.performClick();
        CountryCodeSelectActivity countries = started(byPhone, CountryCodeSelectActivity.class, 20);
        RecyclerView codes = countries.findViewById(R.id.list);
        // The country list loads asynchronously, so the wait is needed before clicking the +49
        // row.
        waitFor(() -> row(codes, "+49") != null);
        row(codes, "+49").performClick();
        returnTo(byPhone, countries);
        assertEquals("+49", countryCode.getText().toString());
        ((EditText) phonePage.getView().findViewById(R.id.invite_phone_input)).setText(phone);
        phonePage.getActionLayoutManager().getConfirmView().performClick();
        waitFor(byPhone::isFinishing);
        returnTo(tab.getActivity(), byPhone);
        // The tab shows the invitee as the picked code in parentheses followed by the number, e.g.
        // "(+49)13912345678".
        String invitedPhone = "(+49)" + phone;
        waitFor(() -> row(tab.recyclerView, invitedPhone) != null);
        // No role was picked for either outsider, and both are stored as editor.
        assertEquals(Map.of(email, "editor", invitedPhone, "editor"), server.collabRoles(folderId));
    }

    @Test
    public void aCollaboratorsDetailChangesTheRoleAndRemovesTheCollaborator() throws Exception {
        String me = newUser("Bo"), kai = newUser("Kai"), folder = "Plans " + System.nanoTime();
        // Creates the folder with Kai already a collaborator as editor, so the tab lists Kai
        // without an invite.
        long folderId = server.addCollabFolder(me, folder, "editor", kai);
        logInAs(me);
        FolderCollaberFragment tab = collaboratorsTab(folder);
        waitFor(() -> row(tab.recyclerView, kai) != null);
        tap(tab.recyclerView, kai);
        CollaberDetailActivity detail = started(tab.getActivity(), CollaberDetailActivity.class, 41);
        TextView role = detail.findViewById(R.id.collaber_role);
        assertEquals(roleName(role, CollaberRole.editor), role.getText().toString());

        // the role: viewer, saved on the role page
        detail.findViewById(R.id.lin_collaberrole).performClick();
        CollaberRolesInfoActivity roles = started(detail, CollaberRolesInfoActivity.class, 15);
        roles.findViewById(R.id.line_role_viewer).performClick();
        // Unlike the invite page, this path has a confirm on the role page itself, which saves the
        // role on the server.
        roles.getActionLayoutManager().getConfirmView().performClick();
        waitFor(roles::isFinishing);
        // The server is checked before returnTo, since the role page saves the role itself before
        // finishing.
        assertEquals("viewer", server.collabRoles(folderId).get(kai));
        returnTo(detail, roles);
        // After the return, the detail page shows the new role.
        assertEquals(roleName(role, CollaberRole.viewer), role.getText().toString());

        // removed, once confirmed
        detail.findViewById(R.id.lin_roles_delete).performClick();
        pick(detail, "removeCollaber", detail.getString(R.string.ok));
        waitFor(detail::isFinishing);
        // After removal, Kai has no role entry and the folder has no collaborators on the server.
        assertFalse(server.collabRoles(folderId).containsKey(kai));
        assertTrue(server.collaborators(folderId).isEmpty());
        returnTo(tab.getActivity(), detail);
        // The tab drops Kai but keeps Bo's own row, so the list is non-empty when Kai's absence is
        // checked.
        waitFor(() -> row(tab.recyclerView, kai) == null && row(tab.recyclerView, me) != null);
    }
}
