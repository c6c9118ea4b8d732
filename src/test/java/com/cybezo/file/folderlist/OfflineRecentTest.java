/*
 * Tests that saving a file offline lists it under downloaded files, and that recent files lists
 * what was previewed or downloaded. Each test signs in a user who owns a "Docs" folder of small
 * text files. Rows are found by searching an activity's whole view tree for a RecyclerView,
 * because the folder browser nests its list inside other pages. Offline state is read from
 * NewOfflineItemService.
 */
package com.cybezo.file.folderlist;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.api.FileFolderApi;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.browser.FolderBrowserStackFragment;
import com.cybezo.file.folderlist.offline.OfflineFileListFragmentV2;
import com.cybezo.file.folderlist.recentlist.RecentUseActivity;
import com.cybezo.file.preview.PreviewBrowserActivity;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.model.SpaceType;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.openSpace;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.tapRow;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflineRecentTest {

    /** A new user with a folder holding these files (text files, which preview as PDFs); the user is signed in. */
    private static FolderItem folderWith(String user, String... files) throws Exception {
        signedIn(user);
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Docs", null)).fetch();
        // Each file's content is "text of " plus its name, and the file is added straight to the
        // server.
        for (String name : files) server().addFile(folder.getId(), name, ("text of " + name + "\n").getBytes("UTF-8"));
        return folder;
    }

    /** The row showing the text in any list of the activity, or null. */
    private static View rowShowing(Activity activity, String text) {
        RecyclerView list = listShowing(activity.getWindow().getDecorView(), text);
        return list == null ? null : row(list, text);
    }

    /**
     * Searches depth first and checks a RecyclerView before its children, since it is also a
     * ViewGroup. It returns the first list in tree order that has a row with the text, or null if
     * none does.
     */
    private static RecyclerView listShowing(View view, String text) {
        if (view instanceof RecyclerView && row((RecyclerView) view, text) != null) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aFileSavedOfflineFromItsMenuIsListedInDownloadedFiles() throws Exception {
        FolderItem folder = folderWith("Olga", "plan.txt", "notes.txt");
        final FragmentActivity folderPage = openSpace(new SpaceLocation(folder), "");
        waitFor(() -> rowShowing(folderPage, "plan.txt") != null);
        rowShowing(folderPage, "plan.txt").findViewById(R.id.item_more).performClick();
        pick(folderPage, "folder_file_operate_dialog", folderPage.getString(R.string.downloaded_files_tolocal));
        // The file's id is taken from the server's listing, so the wait can ask
        // NewOfflineItemService about that file.
        final long planId = listed(folder.getId(), "plan.txt").getId();
        waitFor(() -> NewOfflineItemService.instance().isItemOffline(planId));

        final FragmentActivity downloaded = openSpace(new SpaceLocation(new SpaceType(SpaceType.Type.offline_space)), "");
        FolderBrowserStackFragment stack = (FolderBrowserStackFragment) downloaded.getSupportFragmentManager().findFragmentById(R.id.container);
        // The offline space opens on OfflineFileListFragmentV2, which must list the saved file but
        // not the one never saved.
        assertTrue(stack.getStackManager().getTopFragment() instanceof OfflineFileListFragmentV2);
        waitFor(() -> rowShowing(downloaded, "plan.txt") != null);
        assertNull(rowShowing(downloaded, "notes.txt"));
    }

    @Test
    public void recentFilesListsTheFilesPreviewedAndDownloadedLatestFirst() throws Exception {
        final FolderItem folder = folderWith("Rita", "seen.txt", "kept.txt", "untouched.txt");
        final FragmentActivity folderPage = openSpace(new SpaceLocation(folder), "");
        waitFor(() -> rowShowing(folderPage, "seen.txt") != null);
        tapRow(listShowing(folderPage.getWindow().getDecorView(), "seen.txt"), "seen.txt");
        final PreviewBrowserActivity preview = (PreviewBrowserActivity) follow(folderPage);
        // A page count above 0 means the preview has rendered, which is the point at which this
        // file is expected to count as seen.
        waitFor(() -> preview.getPreviewFragment(preview.getCurrentItem()) != null
                && preview.getPreviewFragment(preview.getCurrentItem()).getPageCount() > 0);

        FileItem kept = (FileItem) listed(folder.getId(), "kept.txt");
        // The second file is downloaded through OfflineHelper directly rather than through the
        // menu.
        OfflineHelper.INSTANCE.download(kept);
        waitFor(() -> NewOfflineItemService.instance().isItemOffline(kept.getId()));

        final RecentUseActivity recent = open(RecentUseActivity.class, new Intent());
        waitFor(() -> rowShowing(recent, "seen.txt") != null && rowShowing(recent, "kept.txt") != null);
        RecyclerView list = (RecyclerView) recent.findViewById(R.id.list);
        // The file downloaded after the other was previewed must sit at a lower child index, that
        // is, higher in the list; the file never opened must not appear.
        assertTrue(list.indexOfChild(rowShowing(recent, "kept.txt")) < list.indexOfChild(rowShowing(recent, "seen.txt")));
        assertNull(rowShowing(recent, "untouched.txt"));
    }
}
