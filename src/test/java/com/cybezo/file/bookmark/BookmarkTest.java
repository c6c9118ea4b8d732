/*
 * Covers the quick-access bookmark flow from end to end against the stub CloudServer. Three
 * folders are marked as common use from the folder page's item menu. The local bookmark cache is
 * then wiped so that BookmarkListFragment must load the list from the server. One entry is removed
 * through its swipe menu and a confirmation dialog, and another is pinned. After each step the
 * test checks both the on-screen row order and the server's list as read by held.
 */
package com.cybezo.file.bookmark;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.api.BookmarkApi;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.swipeOpen;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /** The names of the user's bookmarks as the server lists them, pinned ones first. */
    private static List<String> held() throws Exception {
        List<String> names = new ArrayList<>();
        // A pinned entry gets " (top)" appended, so one list comparison checks both order and pin
        // state.
        for (BookMarkItem item : NetEngine.request(BookmarkApi.getBookmarkList(100)).fetch().frequent_used_items) {
            names.add(item.getItem_name() + (item.isTop() ? " (top)" : ""));
        }
        return names;
    }

    @Test
    public void quickAccessListsTheFoldersSetAsCommonUseAndRemovesAndPinsThem() throws Exception {
        CloudServer server = server();
        String me = signedIn("Kit");
        String[] names = {"Alpha", "Beta", "Gamma"};
        for (String name : names) server.addFolder(me, 0, name);

        // set as common use from the folder page's item menu
        PersonalFolderFragment folders = show(new PersonalFolderFragment());
        RecyclerView items = list(folders);
        // Gamma is the last folder added, so its row showing means the page has loaded all three.
        waitFor(() -> row(items, "Gamma") != null);
        for (String name : names) {
            row(items, name).findViewById(R.id.item_more).performClick();
            pick(folders.getActivity(), "folder_file_operate_dialog", folders.getString(R.string.set_as_common_use));
            // Each mark is waited on before the next one is made, so the server receives them in a
            // fixed order. That makes the order asserted below reliable.
            waitFor(() -> held().contains(name));
        }
        // The folders were marked Alpha, Beta, Gamma, and the server lists the most recent first.
        assertEquals(List.of("Gamma", "Beta", "Alpha"), held());

        // as on another phone of the user's: nothing kept here, the list is the server's
        BookMarkService.getInstance().clean();
        BookmarkListFragment quick = show(new BookmarkListFragment());
        RecyclerView list = quick.recyclerView;
        waitFor(() -> row(list, "Alpha") != null && row(list, "Beta") != null && row(list, "Gamma") != null);
        // A smaller top means higher on screen, so Gamma, the newest, is shown above Alpha.
        assertTrue(row(list, "Gamma").getTop() < row(list, "Alpha").getTop());

        // remove Beta through its swipe menu
        View beta = row(list, "Beta");
        swipeOpen(quick.getActivity(), beta);
        findByText(beta, quick.getString(R.string.delete_common_use)).performClick();
        // Lets the click's queued work run so that the confirmation dialog is attached before it
        // is looked up.
        settle(quick.getActivity());
        // the page shows its dialogs among its own fragments
        DialogFragment sure = (DialogFragment) quick.getChildFragmentManager().findFragmentByTag("bookmark_delete_dialog");
        findByText(sure.getView(), quick.getString(R.string.delete_common_use)).performClick();
        // The row disappears only after the dialog's confirm has run, and the server list is read
        // after that.
        waitFor(() -> row(list, "Beta") == null);
        assertEquals(List.of("Gamma", "Alpha"), held());

        // pin Alpha, the oldest, to the top
        View alpha = row(list, "Alpha");
        swipeOpen(quick.getActivity(), alpha);
        findByText(alpha, quick.getString(R.string.set_to_top)).performClick();
        settle(quick.getActivity());
        // Pinning moves Alpha from the bottom to above Gamma. The test waits for the new order
        // instead of asserting at once, because the list refreshes asynchronously.
        waitFor(() -> row(list, "Alpha").getTop() < row(list, "Gamma").getTop());
        // The pin is also shown by the top tag image on the row.
        assertEquals(View.VISIBLE, row(list, "Alpha").findViewById(R.id.img_top_tag).getVisibility());
        assertEquals(List.of("Alpha (top)", "Gamma"), held());
    }
}
