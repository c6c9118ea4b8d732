/*
 * Tests file search under Robolectric against a stub server that is created once for the whole
 * class. openSearch starts the search activity through the router from a plain host activity, the
 * way the files pages do. search then types keywords into the tab fragment under a given tag and
 * returns that tab's result list. The tests poll rows until results arrive. Names carry a
 * System.nanoTime suffix, so items other tests left on the shared server can't match. The tests
 * cover three search scopes (all files, one folder, one department space), the empty state, and
 * opening a folder or file result.
 */
package com.cybezo.file.search;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.SearchActivity;
import com.cybezo.api.DepartmentApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.browser.FolderBrowserStackFragment;
import com.cybezo.file.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.file.preview.PreviewBrowserActivity;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.FolderTag;
import com.cybezo.stubserver.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.tapRow;
import static com.cybezo.PageTestSupport.top;
import static com.cybezo.PageTestSupport.upload;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FileSearchTest {
    /**
     * Static and set once in startServer, so every test in the class talks to the same server and
     * its earlier data.
     */
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    /** The search page opened as the files pages open it (the action and extras put on the route), as the system would. */
    private static SearchActivity openSearch(String action, SpaceLocation location) throws Exception {
        // Any activity can serve as the host; the search page is started from it and follow
        // returns the started activity.
        Activity host = open(ImageSelectedActivity.class, null);
        Postcard route = ARouter.getInstance().build("/search/activity/SearchActivity").withAction(action)
                .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change);
        // With no location the search covers everything the user sees; a folder or department
        // location narrows it.
        if (location != null) route.withSerializable("spaceLocation", location);
        route.navigation(host);
        return (SearchActivity) follow(host);
    }

    /** Types the keywords into the search page and gives the result list of its tab under the tag. */
    private static RecyclerView search(SearchActivity activity, String tag, String keywords) throws Exception {
        // The search page is the fragment in the base container; each search tab is one of its
        // child fragments, found by tag.
        final Fragment page = activity.getSupportFragmentManager().findFragmentById(com.cybezo.base.R.id.container);
        // Both views must exist first, because the setText and findViewById below would otherwise
        // hit null.
        waitFor(() -> page.getView() != null && page.getChildFragmentManager().findFragmentByTag(tag) != null
                && page.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        ((EditText) page.getView().findViewById(R.id.searchContent)).setText(keywords);
        return page.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list);
    }

    @Test
    public void keywordsFindItemsAcrossAllFilesWithinAFolderAndWithinADepartmentSpace() throws Exception {
        // One keyword, unique to this run, appears in every name made here, so a single search for
        // it can match all six items.
        String user = signedIn("Ada"), word = "kw" + System.nanoTime();
        String department = "Sales " + word;
        long departmentId = server.addDepartment(0, department, user);
        // Parent 0 with -1 creates "Plans" in the personal root; -1 with the department id creates
        // "Team" in the department's space, which is where the space search finds it.
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Plans " + word, null)).fetch();
        FolderItem team = NetEngine.request(FileFolderApi.createFolder(-1, departmentId, "Team " + word, null)).fetch();
        String inside = "inside-" + word + ".txt", outside = "outside-" + word + ".txt", teamFile = "team-" + word + ".txt";
        upload(folder.getId(), inside);
        upload(0, outside);
        upload(team.getId(), teamFile);

        // from the files home: every file and folder the user sees, and the user's departments
        final RecyclerView all = search(openSearch("fangcloud.action.search.file_folder", null), "tag_allFolder", word);
        // The all-files scope must list files, folders and the department itself, since the
        // department's name contains the keyword too.
        waitFor(() -> row(all, inside) != null && row(all, outside) != null && row(all, teamFile) != null
                && row(all, "Plans " + word) != null && row(all, "Team " + word) != null && row(all, department) != null);

        // from a folder page: the folder's items only
        final RecyclerView inFolder = search(openSearch("fangcloud.action.search.file_folder", new SpaceLocation(folder)), "tag_thisFolder", word);
        waitFor(() -> row(inFolder, inside) != null);
        // These absence checks run only after the inside file has appeared, so they test a loaded
        // list and not an empty one.
        assertNull(row(inFolder, outside));
        assertNull(row(inFolder, department));

        // from a department space: the space's items only
        Department space = null;
        // Picks the department object whose id matches; space stays null if the server doesn't
        // list it for the user.
        for (Department d : NetEngine.request(DepartmentApi.getUserDepartments()).fetch().departments) if (d.getId() == departmentId) space = d;
        final RecyclerView inSpace = search(openSearch("fangcloud.action.search.folder.space", new SpaceLocation(space)), "space_search", word);
        // Only the file and folder in the department space should match here; the personal items
        // must not.
        waitFor(() -> row(inSpace, teamFile) != null && row(inSpace, "Team " + word) != null);
        assertNull(row(inSpace, inside));
        assertNull(row(inSpace, outside));
    }

    @Test
    public void aSearchWithNoHitsShowsTheEmptyState() throws Exception {
        signedIn("Ada");
        upload(0, "notes.txt");
        SearchActivity activity = openSearch("fangcloud.action.search.file_folder", null);
        final String noResult = activity.getString(R.string.search_no_result);
        // The suffix makes a keyword that no item name contains.
        final RecyclerView results = search(activity, "tag_allFolder", "nohit" + System.nanoTime());
        final View root = activity.getWindow().getDecorView();
        // The empty-state text must be both present and visible, not just inflated in the layout.
        waitFor(() -> findByText(root, noResult) != null && findByText(root, noResult).isShown());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void aFolderResultOpensTheFolderAndAFileResultItsPreview() throws Exception {
        signedIn("Ada");
        // The inner file's name leaves out the keyword, so only the folder and the top-level file
        // match; the inner file can only show up inside the opened folder.
        String word = "kw" + System.nanoTime(), inner = "inner-" + System.nanoTime() + ".txt", file = "report-" + word + ".txt";
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Plans " + word, null)).fetch();
        upload(folder.getId(), inner);
        upload(0, file);

        SearchActivity activity = openSearch("fangcloud.action.search.file_folder", null);
        final RecyclerView results = search(activity, "tag_allFolder", word);
        waitFor(() -> row(results, folder.getName()) != null && row(results, file) != null);

        // The search activity stays alive under the started browser, so its result list can still
        // be tapped.
        tapRow(results, folder.getName());
        Activity browser = follow(activity);
        assertEquals(SimpleFolderBrowserActivity.class, browser.getClass());
        FolderBrowserStackFragment stack = (FolderBrowserStackFragment) ((SimpleFolderBrowserActivity) browser)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        // top gives the stack's top page as a FolderDetailFragment; the folder's files are in its
        // child tab under FolderTag.file's tag.
        final FolderDetailFragment detail = top(stack, FolderDetailFragment.class);
        waitFor(() -> {
            Fragment files = detail.getChildFragmentManager().findFragmentByTag(FolderTag.file.getTag());
            // The inner file's row proves that the folder page opened the searched folder and
            // loaded its contents.
            return files != null && files.getView() != null
                    && row((RecyclerView) files.getView().findViewById(R.id.recyclerView), inner) != null;
        });

        // The same result list is tapped again, this time on the file, which opens a preview
        // instead of a browser.
        tapRow(results, file);
        PreviewBrowserActivity preview = (PreviewBrowserActivity) follow(activity);
        waitFor(() -> preview.getPreviewFragment(preview.getCurrentItem()) != null
                && preview.getPreviewFragment(preview.getCurrentItem()).getFileItem() != null);
        // The previewed file must be the one tapped, matched by name.
        assertEquals(file, preview.getPreviewFragment(preview.getCurrentItem()).getFileItem().getName());
    }
}
