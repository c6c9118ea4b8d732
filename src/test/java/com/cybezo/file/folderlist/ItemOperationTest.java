/*
 * Tests the file list's item menus end to end under Robolectric against a stub cloud server. Each
 * test first creates files and folders on the server as the signed-in user and shows a personal
 * folder page. It then taps a row's "more" button and a menu entry, and follows whatever activity
 * or dialog that opens. Results are checked on the server through fresh NetEngine requests and on
 * the page's rows or adapter items. waitFor polls each check until the asynchronous loads catch
 * up. The only shared state is the server and the user name, both set in signUp before every test.
 */
package com.cybezo.file.folderlist;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.browser.FolderBrowserStackFragment;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.file.folderlist.originversion.FileHistoryVersionActivity;
import com.cybezo.file.folderlist.property.ItemPropertyActivity;
import com.cybezo.file.folderlist.tag.TagListActivity;
import com.cybezo.file.folderlist.trash.TrashFragment;
import com.cybezo.file.preview.PreviewBrowserActivity;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.stubserver.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.openSpace;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.tapRow;
import static com.cybezo.PageTestSupport.upload;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemOperationTest {
    /**
     * Set anew before every test by signUp, together with the user name below.
     */
    private CloudServer server;
    /**
     * The name of the signed-in user; the property test expects the server to report it as both
     * owner and creator.
     */
    private String me;

    @Before
    public void signUp() throws Exception {
        server = server();
        me = signedIn("Ivy");
    }

    private static List<Long> trash() throws Exception {
        List<Long> ids = new ArrayList<>();
        // Keeps only the ids, so membership checks compare ids and don't depend on item equality.
        for (BaseItem item : NetEngine.request(FileFolderApi.getTrashList(null)).fetch().items) ids.add(item.getId());
        return ids;
    }

    /**
     * Fetches the file's info on every call, so waitFor conditions that call it see lock and
     * follow changes as the server applies them.
     */
    private static FileItem held(long fileId) throws Exception {
        return NetEngine.request(FileFolderApi.getFileInfo(fileId)).fetch();
    }

    /** Taps the row's "more" button, then the entry of the menu it opens (shown under the tag) that reads the text. */
    private static void menu(android.support.v4.app.Fragment page, String rowText, String tag, String entry) throws Exception {
        // The row must already be listed; row returns null otherwise and this click fails.
        row(list(page), rowText).findViewById(R.id.item_more).performClick();
        pick(page.getActivity(), tag, entry);
    }

    /** The item the page's row shows under the name, as the row's menu is built from it. */
    private static BaseItem shown(PersonalFolderFragment page, String name) {
        // The adapter can hold entries that are not BaseItem, hence the instanceof; the first item
        // with exactly that name wins, and null means none matched.
        for (Object item : page.getAdapter().getItems()) {
            if (item instanceof BaseItem && name.equals(((BaseItem) item).getName())) return (BaseItem) item;
        }
        return null;
    }

    /** The trash, opened as a space is (FolderListService): its browser's stack shows the page FileRouterService opens for it. */
    private static TrashFragment trashPage() throws Exception {
        // The stack fragment is looked up in the browser's container, and the cast fails if the
        // top page is not a TrashFragment.
        FragmentActivity browser = openSpace(new SpaceLocation(new SpaceType(SpaceType.Type.trash_space)), "");
        FolderBrowserStackFragment stack = (FolderBrowserStackFragment) browser.getSupportFragmentManager().findFragmentById(R.id.container);
        return (TrashFragment) stack.getStackManager().getTopFragment();
    }

    private static PersonalFolderFragment personalPage(String... names) throws Exception {
        PersonalFolderFragment page = show(new PersonalFolderFragment());
        // the page shows its cache (which keeps no creator) first; the server's items then replace the rows the menus act on
        waitFor(() -> {
            // Every name must pass all three checks; a row alone could still show a cached item
            // with a null created_by.
            for (String name : names) if (row(list(page), name) == null || shown(page, name) == null || shown(page, name).created_by == null) return false;
            return true;
        });
        return page;
    }

    @Test
    public void aFileIsRenamedAndItemsDeletedToTheTrashWhereOneIsRestoredAndOneDeletedForGood() throws Exception {
        FileItem file = upload(0, "notes.txt", "first draft", -1);
        long folderId = server.addFolder(me, 0, "Old plans");
        PersonalFolderFragment page = personalPage("notes.txt", "Old plans");
        Activity host = page.getActivity();

        menu(page, "notes.txt", "folder_file_operate_dialog", host.getString(R.string.rename));
        // The request code is read with a peek, so the started intent stays available for follow
        // on the next line.
        int requestCode = shadowOf(host).peekNextStartedActivityForResult().requestCode;
        RenameFileActivity rename = (RenameFileActivity) follow(host);
        rename.fileNameEdit.setText("minutes");
        findByText(rename.getWindow().getDecorView(), rename.getString(R.string.save)).performClick();
        waitFor(() -> rename.isFinishing());
        assertEquals("minutes.txt", held(file.getId()).getName());
        // the host activity hands its page the result of the activity the page started through it
        page.onActivityResult(requestCode, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        // Both parts are required, so the wait ends only once the renamed row has replaced the old
        // one, not merely been added beside it.
        waitFor(() -> row(list(page), "minutes.txt") != null && row(list(page), "notes.txt") == null);

        // The file and the folder go through the same menu entry and confirm dialog; each wait
        // ends when that row is gone.
        for (String name : new String[]{"minutes.txt", "Old plans"}) {
            menu(page, name, "folder_file_operate_dialog", host.getString(R.string.delete));
            findByText(dialog(page.getActivity(), "delete_files"), host.getString(R.string.delete)).performClick();
            waitFor(() -> row(list(page), name) == null);
        }
        // Both ids must be in the trash, so deleting moves the items there rather than removing
        // them.
        assertTrue(trash().contains(file.getId()) && trash().contains(folderId));

        TrashFragment trashPage = trashPage();
        // The trash page loads asynchronously; both rows must appear before their menus can be
        // opened.
        waitFor(() -> row(list(trashPage), "minutes.txt") != null && row(list(trashPage), "Old plans") != null);
        menu(trashPage, "minutes.txt", "trash_item_menu", host.getString(R.string.restore));
        findByText(dialog(trashPage.getActivity(), "restore_dialog"), host.getString(R.string.restore)).performClick();
        waitFor(() -> row(list(trashPage), "minutes.txt") == null);
        // The cleanTrash entry in a row's menu deletes only that item for good.
        menu(trashPage, "Old plans", "trash_item_menu", host.getString(R.string.cleanTrash));
        findByText(dialog(trashPage.getActivity(), "permanent_delete_dialog"), host.getString(R.string.cleanTrash)).performClick();
        waitFor(() -> row(list(trashPage), "Old plans") == null);

        // After one restore and one permanent delete, nothing is left in the trash.
        assertTrue(trash().isEmpty());
        // The restored file is back in folder 0 under its new name, while the purged folder is
        // gone from there too.
        assertNotNull(listed(0, "minutes.txt"));
        assertNull(listed(0, "Old plans"));
    }

    @Test
    public void propertiesShowAFilesAndAFoldersNameSizeOwnerCreatorAndPathAsTheServerHoldsThem() throws Exception {
        FileItem file = upload(0, "budget.csv", "month,total\njan,12\n", -1);
        long folderId = server.addFolder(me, 0, "Archive");
        server.addFile(folderId, "old.txt", new byte[1500]);
        PersonalFolderFragment page = personalPage("budget.csv", "Archive");

        // The expected values come from the server rather than from the page, so the property page
        // is compared with what the server holds.
        BaseItem[] items = {held(file.getId()), NetEngine.request(FileFolderApi.getFolderInfo(folderId)).fetch()};
        for (BaseItem item : items) {
            menu(page, item.getName(), "folder_file_operate_dialog", page.getString(R.string.property));
            ItemPropertyActivity property = (ItemPropertyActivity) follow(page.getActivity());
            // The owner text serves as the sign that the page has loaded, before the other fields
            // are read.
            waitFor(() -> me.equals(text(property, R.id.tv_item_owner)));
            assertEquals(item.getName(), text(property, R.id.tv_item_name));
            // Formatting with SystemHelper.formatFileSize compares the same text form the page
            // shows, not the raw byte count.
            assertEquals(SystemHelper.formatFileSize(item.size), text(property, R.id.tv_item_size));
            assertTrue(item.size > 0);
            // The creation line ends with the creator's name in parentheses, for example "...
            // (Ivy)".
            assertTrue(text(property, R.id.tv_create_time).endsWith("(" + me + ")"));
            // The path area must contain the name of the item's space type, found by its text.
            assertNotNull(findByText(property.findViewById(R.id.ll_path), ItemHolderTools.getSpaceTypeName(property, item.full_space)));
        }
    }

    /**
     * Throws if the view with that id is missing or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theItemMenuShowsTagsLocksAndFollowsAndOpensTheVersionsOfAFileUploadedTwice() throws Exception {
        FileItem file = upload(0, "plan.txt", "version one", -1);
        // The tag is added to the first version before the second upload; the tag list must still
        // show it.
        server.addTag(file.getId(), "urgent");
        // Passing the file's id uploads "plan.txt" again as a new version of the same file, which
        // gives the V1 and V2 rows at the end.
        upload(0, "plan.txt", "version two, longer", file.getId());
        PersonalFolderFragment page = personalPage("plan.txt");
        BaseActivity host = (BaseActivity) page.getActivity();
        // The tag of the dialog that each row's menu opens in.
        String menu = "folder_file_operate_dialog";

        menu(page, "plan.txt", menu, host.getString(R.string.label));
        TagListActivity tags = (TagListActivity) follow(host);
        assertNotNull(findByText(tags.getWindow().getDecorView(), "urgent"));

        menu(page, "plan.txt", menu, host.getString(R.string.lock_file));
        findByText(dialog(host, "lock_file"), host.getString(R.string.lock_file)).performClick();
        // Both the server and the page's own item must show the lock, because the next menu is
        // built from that item and must offer unlock.
        waitFor(() -> held(file.getId()).locked && shown(page, "plan.txt").locked);
        assertEquals(me, held(file.getId()).lock_user.getName());
        menu(page, "plan.txt", menu, host.getString(R.string.unlock_file));
        // Unlocking confirms through a dialog under the same "lock_file" tag as locking.
        findByText(dialog(host, "lock_file"), host.getString(R.string.unlock_file)).performClick();
        waitFor(() -> !held(file.getId()).locked && !shown(page, "plan.txt").locked);

        menu(page, "plan.txt", menu, host.getString(R.string.subscribe));
        // Subscribing takes effect straight away, with no confirm dialog; again both server and
        // page item must agree before the next menu opens.
        waitFor(() -> held(file.getId()).is_follow && shown(page, "plan.txt").is_follow);
        menu(page, "plan.txt", menu, host.getString(R.string.unSubscribe));
        waitFor(() -> !held(file.getId()).is_follow && !shown(page, "plan.txt").is_follow);

        // the versions are in the preview's menu
        tapRow(list(page), "plan.txt");
        PreviewBrowserActivity preview = (PreviewBrowserActivity) follow(host);
        // The preview's "more" button is used only after its current fragment exists and has found
        // something to preview.
        waitFor(() -> preview.getPreviewFragment(preview.getCurrentItem()) != null
                && preview.getPreviewFragment(preview.getCurrentItem()).findPreviewable() != null);
        preview.findViewById(R.id.more).performClick();
        pick(preview, "preview_more_dialog", host.getString(R.string.originversion));
        FileHistoryVersionActivity versions = (FileHistoryVersionActivity) follow(preview);
        RecyclerView rows = (RecyclerView) versions.findViewById(R.id.recycler_view);
        // One row per upload is expected: "V1" for the first and "V2" for the second.
        waitFor(() -> row(rows, "V2") != null && row(rows, "V1") != null);
        // Exactly two versions, so the tag and lock operations in between added none.
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
