/*
 * Tests the personal space's "+" menu and an item's copy and move in Robolectric against the
 * shared stub server. create and copyOrMove each pick an entry from a dialog, act in the activity
 * it starts, confirm, and wait for that activity to finish before handing control back to the
 * host. The tests then check both the server's listing through listed and the rows the page shows.
 * The first test also checks that an empty name is refused and that a new online document opens
 * the co-editing page.
 */
package com.cybezo.file.copymove;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.api.FileFolderApi;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.CreateNewFolderActivity;
import com.cybezo.file.folderlist.folderpage.AllFolderFragment;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.file.preview.CoEditActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.stubserver.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cybezo.PageTestSupport.toasted;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateCopyMoveTest {
    /**
     * Set once by startServer before any test, and shared by both tests.
     */
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    /** From the "+" menu of the page, creates an item of that kind under the name, and comes back to the page. */
    private static void create(PersonalFolderFragment page, String kind, String name) throws Exception {
        // The menu dialog and the creation page both belong to the page's host activity.
        Activity home = page.getActivity();
        page.showPlusMenu();
        pick(home, "personal_small_plus", kind);
        CreateNewFolderActivity create = started(home, CreateNewFolderActivity.class, 5000);
        ((EditText) create.findViewById(R.id.fileNameInput)).setText(name);
        create.getActionLayoutManager().getConfirmView().performClick();
        // The creation page closes itself only once a confirmed name is accepted; after that,
        // control returns to home.
        waitFor(create::isFinishing);
        returnTo(home, create);
    }

    @Test
    public void thePlusMenuCreatesAFolderAndAnOnlineDocumentThatThePageShowsAndRefusesAnEmptyName() throws Exception {
        signedIn("Cai");
        PersonalFolderFragment page = show(new PersonalFolderFragment());
        Activity home = page.getActivity();

        page.showPlusMenu();
        pick(home, "personal_small_plus", page.getString(R.string.create_folder));
        CreateNewFolderActivity create = started(home, CreateNewFolderActivity.class, 5000);
        TextView confirm = create.getActionLayoutManager().getConfirmView();
        // With no name typed, confirm starts disabled. A click anyway shows the please-input toast
        // and leaves the page open, so it is closed by hand.
        assertFalse(confirm.isEnabled());
        confirm.performClick();
        toasted(create.getString(R.string.please_input_file_name));
        assertFalse(create.isFinishing());
        create.finish();

        create(page, page.getString(R.string.create_folder), "Plans");
        // The server's listing of folder 0 now holds the new folder.
        BaseItem folder = listed(0, "Plans");
        assertTrue(folder instanceof FolderItem);
        waitFor(() -> row(list(page), "Plans") != null);

        create(page, page.getString(R.string.coedit_doc), "Minutes");
        // An online document gets ".docx" after the typed name, both on the server and in the
        // page's row.
        assertNotNull(listed(0, "Minutes.docx"));
        waitFor(() -> row(list(page), "Minutes.docx") != null);
        // Creating the document also starts CoEditActivity, passing the new item under "ItemInfo".
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CoEditActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Minutes.docx", ((BaseItem) opened.getSerializableExtra("ItemInfo")).getName());
    }

    /** Copies or moves the item from the source page to the target folder, picked in the picker, and comes back. */
    private static void copyOrMove(AllFolderFragment source, String name, int action, String target, int button) throws Exception {
        Activity home = source.getActivity();
        waitFor(() -> row(list(source), name) != null);
        // Each row's more button opens the operation dialog, and the chosen action's string picks
        // copy or move.
        row(list(source), name).findViewById(R.id.item_more).performClick();
        pick(home, "folder_file_operate_dialog", source.getString(action));
        CopyMoveActivity picker = started(home, CopyMoveActivity.class, 27);
        // The picker lists folders in its top fragment, and tapping the target opens it. The next
        // wait holds the button press until the picker's location is inside that folder, so the
        // item goes to the target and not to the folder shown before.
        waitFor(() -> row(list(picker.getStackManager().getTopFragment()), target) != null);
        row(list(picker.getStackManager().getTopFragment()), target).performClick();
        waitFor(() -> picker.getSpaceLocation() != null && picker.getSpaceLocation().isInFolder()
                && target.equals(picker.getSpaceLocation().folderItem.name));
        picker.findViewById(button).performClick();
        waitFor(picker::isFinishing);
        returnTo(home, picker);
    }

    @Test
    public void aFileCopiedOrMovedFromTheItemMenuIntoAPickedFolderLandsThereAndTheSourcePageFollows() throws Exception {
        String user = signedIn("Dai");
        long sourceId = server.addFolder(user, 0, "Inbox");
        long targetId = server.addFolder(user, 0, "Archive");
        // The bytes are kept to compare against the copy's content.
        byte[] notes = "minutes of monday".getBytes("UTF-8");
        long notesId = server.addFile(sourceId, "notes.txt", notes);
        long planId = server.addFile(sourceId, "plan.txt", "q3 plan".getBytes("UTF-8"));
        FolderItem inbox = NetEngine.request(FileFolderApi.getFolderInfo(sourceId)).fetch();
        AllFolderFragment source = new AllFolderFragment();
        // The source page is opened on Inbox.
        source.setArguments(AllFolderFragment.createArguments(inbox, null));
        show(source);

        copyOrMove(source, "notes.txt", R.string.copy, "Archive", R.id.operator_copy);
        BaseItem copy = listed(targetId, "notes.txt");
        assertNotNull(copy);
        // A copy is a new file with its own id and the same bytes, and the original stays on both
        // the server and the page.
        assertNotEquals(notesId, copy.getId());
        assertArrayEquals(notes, server.fileContent(copy.getId()));
        assertNotNull(listed(sourceId, "notes.txt"));
        assertNotNull(row(list(source), "notes.txt"));

        copyOrMove(source, "plan.txt", R.string.move, "Archive", R.id.operator_move);
        // A move keeps the file's id and takes it out of Inbox. The page then drops that row while
        // notes.txt stays.
        assertEquals(planId, listed(targetId, "plan.txt").getId());
        assertNull(listed(sourceId, "plan.txt"));
        waitFor(() -> row(list(source), "plan.txt") == null);
        assertNotNull(row(list(source), "notes.txt"));
    }
}
