/*
 * Tests browsing from the files home in Robolectric against the shared stub server. It covers the
 * home's rows, the personal space, a folder's files, feeds and collaborators tabs, the collab,
 * external and team lists, a reviewer's no-permission browser and the simple browser. Each test
 * makes fresh users, builds data on the server or through the API, shows a page, then taps rows
 * and polls with waitFor until the expected rows appear. Enterprise features a test turns on are
 * turned back off in a finally, so other tests on the shared server see them unset.
 */
package com.cybezo.file.folderlist;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.browser.FolderBrowserStackFragment;
import com.cybezo.file.folderlist.browser.NoPermissionFolderBrowserActivity;
import com.cybezo.file.folderlist.browser.NoPermissionFolderFragment;
import com.cybezo.file.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.file.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.file.folderlist.folderpage.CollabFolderFragment;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.file.folderlist.folderpage.QiyuFolderFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.file.folderlist.home.HomeFolderStackFragment;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.FolderTag;
import com.cybezo.stubserver.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.openSpace;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.top;
import static com.cybezo.PageTestSupport.upload;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FolderBrowseTest {
    /**
     * Set once by startServer and shared by all four tests.
     */
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    private static Fragment tab(FolderDetailFragment detail, FolderTag tag) {
        // The folder detail keeps each tab as a child fragment tagged by its FolderTag. The lookup
        // gives null until that tab has been created.
        return detail.getChildFragmentManager().findFragmentByTag(tag.getTag());
    }

    @Test
    public void filesHomeShowsThePersonalAndCollabSpacesAndTheUsersDepartments() throws Exception {
        String user = newUser("Bo");
        // The nanoTime suffix keeps the department name unique on the shared server.
        String department = "Sales " + System.nanoTime();
        server.addDepartment(0, department, user);
        // With this feature on, the user's departments appear on the home; the finally turns it
        // off again.
        server.setEnterpriseFeature("space_department_status", 1);
        try {
            logInAs(user);
            // One folder makes the personal row's count read as one item.
            NetEngine.request(FileFolderApi.createFolder(0, -1, "Plans", null)).fetch();
            HomeFolderStackFragment home = show(new HomeFolderStackFragment());
            BaseFragment page = home.getStackManager().getTopFragment();
            final RecyclerView list = list(page, R.id.list);
            final String personal = page.getString(R.string.personal_files), collab = page.getString(R.string.collab_about_me);
            final String oneItem = page.getString(R.string.folder_file_counts, 1);
            // Waits until the department, collab and personal rows are all present and the
            // personal row shows its count of one.
            waitFor(() -> row(list, department) != null && row(list, collab) != null
                    && row(list, personal) != null && findByText(row(list, personal), oneItem) != null);
        } finally {
            server.setEnterpriseFeature("space_department_status", 0);
        }
    }

    @Test
    public void thePersonalSpaceListsItsItemsAndAFolderOpensOnItsFilesFeedsAndCollaborators() throws Exception {
        String user = newUser("Bo"), collaborator = newUser("Lan");
        // Unique names let rows be found even though earlier tests left items on the server.
        String folder = "Plans " + System.nanoTime(), notes = "notes" + System.nanoTime() + ".txt", report = "report" + System.nanoTime() + ".txt";
        logInAs(user);
        long folderId = server.addCollabFolder(user, folder, "editor", collaborator);
        // notes goes where the personal page lists it beside the collab folder, and report goes
        // inside that folder.
        upload(0, notes);
        upload(folderId, report);
        // A subfolder with one file supplies the feed entry checked below.
        server.addFile(server.addFolder(user, folderId, "Minutes"), "minutes.txt", "minutes".getBytes("UTF-8"));

        HomeFolderStackFragment home = show(new HomeFolderStackFragment());
        final RecyclerView homeList = list(home.getStackManager().getTopFragment(), R.id.list);
        final String personal = home.getString(R.string.personal_files);
        waitFor(() -> row(homeList, personal) != null);
        tap(homeList, personal);

        final RecyclerView items = list(top(home, PersonalFolderFragment.class), R.id.recyclerView);
        waitFor(() -> row(items, folder) != null && row(items, notes) != null);
        // Tapping the folder pushes a FolderDetailFragment onto the home's stack.
        tap(items, folder);

        final FolderDetailFragment detail = top(home, FolderDetailFragment.class);
        // The files tab has to exist, have its view, and list the uploaded report.
        waitFor(() -> tab(detail, FolderTag.file) != null && tab(detail, FolderTag.file).getView() != null
                && row(list(tab(detail, FolderTag.file), R.id.recyclerView), report) != null);

        // the collaborators' tab counts them once they are loaded: the owner and the collaborator
        final View tabs = detail.getView().findViewById(R.id.tab_layout);
        // The tab's title carries the count: one owner plus one collaborator makes 2.
        final String collaborators = detail.getString(R.string.collaber_title) + " 2";
        waitFor(() -> findByText(tabs, collaborators) != null);

        // Selecting the feeds tab creates its fragment, whose list shows the report's upload.
        tap(tabs, detail.getString(R.string.feeds));
        waitFor(() -> tab(detail, FolderTag.feed) != null && tab(detail, FolderTag.feed).getView() != null
                && row(list(tab(detail, FolderTag.feed), R.id.list), report) != null);
        // a subfolder's upload reads with its count and the subfolder's name
        View upload = row(list(tab(detail, FolderTag.feed), R.id.list), "minutes.txt");
        assertNotNull(findByText(upload, "Uploaded 1 file(s) to Minutes"));
        // The collaborators tab is tapped by its counted title and lists the collaborator.
        tap(tabs, collaborators);
        waitFor(() -> tab(detail, FolderTag.collab) != null && tab(detail, FolderTag.collab).getView() != null
                && row(list(tab(detail, FolderTag.collab), R.id.list), collaborator) != null);
    }

    @Test
    public void collabExternalAndTeamFolderListsShowTheFoldersSharedWithTheUser() throws Exception {
        // The outsider is an external user whose company names a row on the home.
        String user = newUser("Bo"), colleague = newUser("Kai"), outsider = "Eve" + System.nanoTime();
        String company = "Other Co " + System.nanoTime();
        server.addExternalUser(outsider, outsider + "@example.com", "secret", company);
        String shared = "Budget " + System.nanoTime(), external = "Joint " + System.nanoTime(), own = "Mine " + System.nanoTime();
        // The colleague shares one folder as editor and the outsider shares one as viewer, so the
        // user sees both.
        server.addCollabFolder(colleague, shared, "editor", user);
        server.addCollabFolder(outsider, external, "viewer", user);
        logInAs(user);
        NetEngine.request(FileFolderApi.createFolder(0, -1, own, null)).fetch();

        HomeFolderStackFragment home = show(new HomeFolderStackFragment());
        final RecyclerView homeList = list(home.getStackManager().getTopFragment(), R.id.list);
        final String collab = home.getString(R.string.collab_about_me);
        waitFor(() -> row(homeList, collab) != null);
        tap(homeList, collab);
        final RecyclerView collabs = list(top(home, CollabFolderFragment.class), R.id.recyclerView);
        waitFor(() -> row(collabs, shared) != null);
        // The outsider's folder is not listed among the collab folders.
        assertTrue(row(collabs, external) == null);

        HomeFolderStackFragment again = show(new HomeFolderStackFragment());
        final RecyclerView againList = list(again.getStackManager().getTopFragment(), R.id.list);
        // A new home page lists the outsider's company, which leads to the external folders.
        waitFor(() -> row(againList, company) != null);
        tap(againList, company);
        final RecyclerView externals = list(top(again, CollabExternalFolderFragment.class), R.id.list);
        waitFor(() -> row(externals, external) != null);
        // The external list holds only the outsider's folder, not the colleague's.
        assertTrue(row(externals, shared) == null);

        server.setEnterpriseFeature("is_qiyu_share_client", true);
        try {
            // The user logs in again after the team feature is turned on, and that home shows a
            // row named after the enterprise.
            logInAs(user);
            HomeFolderStackFragment team = show(new HomeFolderStackFragment());
            final RecyclerView teamHome = list(team.getStackManager().getTopFragment(), R.id.list);
            final String enterprise = AppDataCache.getUserInfo().getEnterprise().getName();
            waitFor(() -> row(teamHome, enterprise) != null);
            tap(teamHome, enterprise);
            final RecyclerView all = list(top(team, QiyuFolderFragment.class), R.id.recyclerView);
            // The team list shows both the user's own folder and the one shared with them.
            waitFor(() -> row(all, own) != null && row(all, shared) != null);
        } finally {
            server.setEnterpriseFeature("is_qiyu_share_client", false);
        }
    }

    @Test
    public void aReviewerBrowsesAFolderWithoutPermissionAndTheSimpleBrowserOpensAFolderOnTheAskedTab() throws Exception {
        String owner = newUser("Kai"), reviewer = newUser("Bo");
        String folder = "Contracts " + System.nanoTime(), inner = "Drafts " + System.nanoTime();
        String contract = "contract" + System.nanoTime() + ".txt", draft = "draft" + System.nanoTime() + ".txt";
        logInAs(owner);
        FolderItem item = NetEngine.request(FileFolderApi.createFolder(0, -1, folder, null)).fetch();
        // The owner builds a folder with an inner folder, one file in each, and a review assigned
        // to the reviewer.
        long innerId = NetEngine.request(FileFolderApi.createFolder(item.getId(), -1, inner, null)).fetch().getId();
        upload(item.getId(), contract);
        upload(innerId, draft);
        long reviewId = server.addReview(owner, item.getId(), reviewer);

        logInAs(reviewer);
        // opened as CybezoRedirector.openNoPermissionFolderBrowser opens it for a review
        NoPermissionFolderBrowserActivity browser = open(NoPermissionFolderBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoPermissionFolderBrowserActivity.class)
                        .putExtra("spaceLocation", new SpaceLocation(item)).putExtra("review_id", reviewId));
        // The browser hosts a stack fragment in its container, and its top page is the
        // no-permission folder page.
        final FolderBrowserStackFragment stack = (FolderBrowserStackFragment) browser.getSupportFragmentManager().findFragmentById(R.id.container);
        final NoPermissionFolderFragment reviewedPage = top(stack, NoPermissionFolderFragment.class);
        final RecyclerView reviewed = list(reviewedPage, R.id.recyclerView);
        waitFor(() -> row(reviewed, contract) != null && row(reviewed, inner) != null);
        // Opening the inner folder pushes another NoPermissionFolderFragment, so the wait requires
        // a top page other than the first, with its view and the inner draft listed.
        tap(reviewed, inner);
        settle(browser);
        waitFor(() -> stack.getStackManager().getTopFragment() instanceof NoPermissionFolderFragment
                && stack.getStackManager().getTopFragment() != reviewedPage && stack.getStackManager().getTopFragment().getView() != null
                && row(list(stack.getStackManager().getTopFragment(), R.id.recyclerView), draft) != null);

        logInAs(owner);
        // openSpace with the feed tag's name opens SimpleFolderBrowserActivity, with the folder
        // detail showing the feeds tab and the contract's entry.
        Activity simple = openSpace(new SpaceLocation(item), FolderTag.feed.name());
        assertEquals(SimpleFolderBrowserActivity.class, simple.getClass());
        FolderBrowserStackFragment simpleStack = (FolderBrowserStackFragment) ((SimpleFolderBrowserActivity) simple)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        final FolderDetailFragment detail = top(simpleStack, FolderDetailFragment.class);
        waitFor(() -> tab(detail, FolderTag.feed) != null && tab(detail, FolderTag.feed).getView() != null
                && row(list(tab(detail, FolderTag.feed), R.id.list), contract) != null);
    }
}
