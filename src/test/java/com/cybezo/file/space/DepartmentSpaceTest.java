/*
 * Tests department spaces and the "go to" dropdown of a folder page under Robolectric, against a
 * stub server created once for the class. Each test makes its own users with newUser, signs in
 * with logInAs, shows the files home stack, and taps rows by their text. Names carry
 * System.nanoTime suffixes, so rows from earlier tests on the shared server don't interfere. The
 * first test turns an enterprise feature on and switches it back off in finally, so the change
 * doesn't reach later tests.
 */
package com.cybezo.file.space;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cybezo.SearchActivity;
import com.cybezo.api.FileFolderApi;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.CollabFolderFragment;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.file.folderlist.home.HomeFolderStackFragment;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.stubserver.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cybezo.PageTestSupport.find;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.menu;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.top;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DepartmentSpaceTest {
    /**
     * Static and shared by both tests, so the feature flag change must be undone at the end of the
     * first test.
     */
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    /**
     * Returns null while the child tab is not yet added, which is why callers check it inside
     * waitFor.
     */
    private static Fragment tab(Fragment page, String tag) {
        return page.getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aDepartmentSpaceListsItsFoldersAndMembersAndMemberSearchFindsOne() throws Exception {
        String user = newUser("Bo"), colleague = newUser("Kai"), other = newUser("Lan");
        String department = "Sales " + System.nanoTime(), folder = "Leads " + System.nanoTime();
        // The department has three members: the user, the colleague and one other person.
        long departmentId = server.addDepartment(0, department, user, colleague, other);
        server.addDepartmentFolder(departmentId, user, folder);
        // Reset in the finally block below, even when an assertion fails, because the server
        // outlives this test.
        server.setEnterpriseFeature("space_department_status", 1);
        try {
            logInAs(user);
            HomeFolderStackFragment home = show(new HomeFolderStackFragment());
            final RecyclerView homeList = list(home.getStackManager().getTopFragment(), R.id.list);
            waitFor(() -> row(homeList, department) != null);
            tap(homeList, department);

            // The department row opens a DepartmentSpaceFragment on top of the home stack; its
            // folder tab is the child tagged "tag1".
            final DepartmentSpaceFragment space = top(home, DepartmentSpaceFragment.class);
            waitFor(() -> tab(space, "tag1") != null && tab(space, "tag1").getView() != null
                    && row(list(tab(space, "tag1"), R.id.list), folder) != null);

            // The members tab is labelled with the count: the string followed by " 3" for the
            // three members added above.
            final String members = space.getString(R.string.department_member) + " 3";
            tap(space.getView().findViewById(R.id.tab_layout), members);
            waitFor(() -> tab(space, "tag2") != null && tab(space, "tag2").getView() != null
                    && row(list(tab(space, "tag2"), R.id.list), colleague) != null && row(list(tab(space, "tag2"), R.id.list), other) != null);

            tap(list(tab(space, "tag2"), R.id.list), space.getString(R.string.search_members));
            Activity search = follow(space.getActivity());
            assertEquals(SearchActivity.class, search.getClass());
            // The member search page is the fragment in the search activity's base container; its
            // list is in the child tagged "department_member_search".
            final DepartmentMemberSearchTabFragment searchPage = (DepartmentMemberSearchTabFragment) ((SearchActivity) search)
                    .getSupportFragmentManager().findFragmentById(com.cybezo.base.R.id.container);
            waitFor(() -> searchPage.getView() != null && tab(searchPage, "department_member_search") != null
                    && tab(searchPage, "department_member_search").getView() != null);
            ((EditText) searchPage.getView().findViewById(R.id.searchContent)).setText(colleague);
            final RecyclerView results = list(tab(searchPage, "department_member_search"), R.id.list);
            waitFor(() -> row(results, colleague) != null);
            // Checked only after the colleague appears, so the other member's absence is tested on
            // a loaded result list.
            assertNull(row(results, other));
        } finally {
            server.setEnterpriseFeature("space_department_status", 0);
        }
    }

    @Test
    public void theGoToDropdownOfAFolderPageOpensTheChosenSpace() throws Exception {
        String user = newUser("Bo"), colleague = newUser("Kai");
        String folder = "Plans " + System.nanoTime(), shared = "Budget " + System.nanoTime();
        // The colleague owns the shared folder and adds the user as editor, so it appears among
        // the user's collaboration folders.
        server.addCollabFolder(colleague, shared, "editor", user);
        logInAs(user);
        // Created after logInAs, so the folder lands in the signed-in user's personal root.
        NetEngine.request(FileFolderApi.createFolder(0, -1, folder, null)).fetch();

        HomeFolderStackFragment home = show(new HomeFolderStackFragment());
        final RecyclerView homeList = list(home.getStackManager().getTopFragment(), R.id.list);
        final String personal = home.getString(R.string.personal_files), collab = home.getString(R.string.collab_about_me);
        waitFor(() -> row(homeList, personal) != null);
        tap(homeList, personal);
        final RecyclerView items = list(top(home, PersonalFolderFragment.class), R.id.recyclerView);
        waitFor(() -> row(items, folder) != null);
        tap(items, folder);
        // Called for its effect only; the result is not kept.
        top(home, FolderDetailFragment.class);

        // the folder page's title opens the dropdown
        tap(home.getActionLayoutManager().getTitleView(), folder);
        // Lets the pending UI work finish before the dropdown is looked up.
        settle(home.getActivity());
        // The dropdown is the menu under the "goto_page" tag, and its entries are rows of the
        // RecyclerView inside it.
        final RecyclerView dropdown = find(menu(home.getActivity(), "goto_page"), RecyclerView.class);
        waitFor(() -> row(dropdown, collab) != null);
        tap(dropdown, collab);

        // Picking the collaboration entry must put a CollabFolderFragment on top that lists the
        // shared folder.
        final RecyclerView collabs = list(top(home, CollabFolderFragment.class), R.id.recyclerView);
        waitFor(() -> row(collabs, shared) != null);
    }
}
