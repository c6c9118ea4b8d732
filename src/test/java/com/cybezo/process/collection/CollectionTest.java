/*
 * Robolectric tests that drive the collection screens end to end against a stub cloud server, from
 * the originator's side and from a participant's side. Each test creates users, folders and files
 * on the server, logs in as one user, clicks through real activities, fragments and dialogs, and
 * then checks both what the screens show and what the server holds. Setup switches the enterprise
 * collection feature on and marks external storage as mounted, and teardown switches the feature
 * off again. The tests call logInAs between steps so that each server call and page load acts as
 * the intended user.
 */
package com.cybezo.process.collection;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.MessageApi;
import com.cybezo.api.ProcessApi;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.file.filepicker.FilePickerActivity;
import com.cybezo.file.filepicker.FilePickerStackFragment;
import com.cybezo.file.folderlist.browser.FolderBrowserStackFragment;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.msg.MsgService;
import com.cybezo.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.toasted;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.logInAs;
import static com.cybezo.PageTestSupport.newUser;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.openSpace;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.top;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Assigned in setup and used by the tests and by teardown, so the same server object is the
     * one switched on and off.
     */
    private CloudServer server;

    @Before
    public void enableCollections() {
        server = server();
        // The tests run with this enterprise feature switched on at the stub server; teardown
        // switches it off again.
        server.setEnterpriseFeature("is_file_collection_enable", true);
        // The participant test writes files under the external storage directory and browses them
        // in the file picker, so storage must report itself mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void disableCollections() {
        // Undoes the setup after each test, pass or fail.
        server.setEnterpriseFeature("is_file_collection_enable", false);
    }

    /** Opens the folder's item menu on the personal files page and picks the entry; the activity it starts. */
    private static Activity folderMenu(String folder, int entry) throws Exception {
        // Shows the personal files page in a host activity; its list fills asynchronously, so the
        // folder's row is awaited before it is used.
        PersonalFolderFragment files = show(new PersonalFolderFragment());
        RecyclerView items = list(files);
        waitFor(() -> row(items, folder) != null);
        // Each row has its own more button; clicking it opens the operation dialog, whose entries
        // are matched by their localized text.
        row(items, folder).findViewById(com.cybezo.file.R.id.item_more).performClick();
        pick(files.getActivity(), "folder_file_operate_dialog", files.getString(entry));
        // follow returns the activity that the picked entry started from the files page's
        // activity.
        return follow(files.getActivity());
    }

    /** The names of the collection's participants as the server lists them: finished first, then the others. */
    private static List<String> actors(long id) throws Exception {
        // The server returns finished and unfinished participants in two lists; the suffix lets a
        // test compare both in one list, e.g. a participant who handed in gives ["Kai (done)"].
        DataTypes.ProcessActorsResponse r = NetEngine.request(ProcessApi.getProcessActors(id)).fetch();
        List<String> names = new ArrayList<>();
        for (ProcessActor a : r.process_actors_finished) names.add(a.actor.getName() + " (done)");
        for (ProcessActor a : r.process_actors_unfinished) names.add(a.actor.getName());
        return names;
    }

    private static CollectionProcess info(long id) throws Exception {
        // Reads the collection as the server holds it, so assertions check what was saved rather
        // than what the page shows.
        return NetEngine.request(ProcessApi.getCollectionInfo(id)).fetch().process;
    }

    /** Picks the entry of the page's "more" menu (the action bar's right button). */
    private static void more(OriginatorCollectionInfoActivity page, int entry) throws Exception {
        // On this page the action bar's confirm view serves as the "more" button, which opens the
        // menu dialog tagged below.
        page.getActionLayoutManager().getConfirmView().performClick();
        pick(page, "CollectionMoreMenuDialog", page.getString(entry));
    }

    @Test
    public void anOriginatorStartsACollectionOnAFolderSendsItsLinkEditsItRemovesAParticipantClosesItAndListsIt() throws Exception {
        // newUser returns the user's name, which is used both to log in and to find that user's
        // rows by text.
        String me = newUser("Ada"), kai = newUser("Kai");
        long folderId = server.addFolder(me, 0, "Reports");
        // Kai's file lives in his own folder, so his later hand-in comes from another user's
        // space.
        long kaisFile = server.addFile(server.addFolder(kai, 0, "Drafts"), "plan.txt", "the plan".getBytes(StandardCharsets.UTF_8));
        logInAs(me);

        // the folder's menu: start a collection
        CollectionSettingActivity setting = (CollectionSettingActivity) folderMenu("Reports", R.string.initiate_collection);
        // The setting activity adds its form fragment asynchronously; both the fragment and its
        // view must exist before the form is filled.
        waitFor(() -> setting.getSupportFragmentManager().findFragmentByTag("InitCollectionFragment") != null
                && setting.getSupportFragmentManager().findFragmentByTag("InitCollectionFragment").getView() != null);
        Fragment init = setting.getSupportFragmentManager().findFragmentByTag("InitCollectionFragment");
        View form = init.getView();
        ((EditText) form.findViewById(R.id.et_title)).setText("Q3 reports");
        // for named members, with none picked: refused on the page
        form.findViewById(R.id.rl_not_anyone).performClick();
        form.findViewById(R.id.fl_confirm).performClick();
        toasted(init.getString(R.string.please_add_at_least_one_person));
        // open to anyone: made, and its link offered at once; copied
        form.findViewById(R.id.rl_anyone).performClick();
        form.findViewById(R.id.fl_confirm).performClick();
        // On success the setting activity finishes and starts the originator's page for the new
        // collection.
        waitFor(setting::isFinishing);
        OriginatorCollectionInfoActivity page = (OriginatorCollectionInfoActivity) follow(setting);
        RecyclerView details = page.findViewById(com.cybezo.base.R.id.recycler_view);
        waitFor(() -> row(details, "Q3 reports") != null);
        // The id comes from the page's adapter and is used for every later server read.
        long id = page.adapter.getProcess().id;
        // Right after creation the page offers the link through a channel dialog; copying puts the
        // URL on the clipboard.
        pick(page, "createSendCollectionChannelMenuDialog", page.getString(R.string.copy_url));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the configured collection URL, a slash, and the code the server
        // assigned, for example base + "/" + code.
        assertEquals(ServiceConfig.getCollectionUrl() + "/" + info(id).code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Kai, who got the link, hands in a file of his
        logInAs(kai);
        // Kai hands in through the API, with no page open, and the originator logs back in so the
        // page reloads as its owner.
        NetEngine.request(ProcessApi.addItemsToCollection(id, new long[]{kaisFile}, true)).fetch();
        logInAs(me);

        // edit its title; back on its page, Kai's file is shown
        more(page, R.string.edit_collection);
        // started asserts that the page started the edit activity with request code 44; its result
        // is later delivered to the page.
        CollectionSettingActivity edit = started(page, CollectionSettingActivity.class, 44);
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("EditCollectionFragment") != null
                && edit.getSupportFragmentManager().findFragmentByTag("EditCollectionFragment").getView() != null);
        View editForm = edit.getSupportFragmentManager().findFragmentByTag("EditCollectionFragment").getView();
        // The edit form opens filled with the current title.
        assertEquals("Q3 reports", ((EditText) editForm.findViewById(R.id.et_title)).getText().toString());
        ((EditText) editForm.findViewById(R.id.et_title)).setText("Q3 final reports");
        editForm.findViewById(R.id.fl_confirm).performClick();
        waitFor(edit::isFinishing);
        // returnTo hands the finished edit's result back to the page, which then reloads its
        // details.
        returnTo(page, edit);
        waitFor(() -> row(details, "Q3 final reports") != null && row(details, kai) != null && row(details, "plan.txt") != null);
        assertEquals("Q3 final reports", info(id).name);
        // Kai counts as finished because he has handed in a file.
        assertEquals(List.of(kai + " (done)"), actors(id));

        // remove Kai
        row(details, kai).findViewById(com.cybezo.nwafu.R.id.item_more).performClick();
        pick(page, "CollectionUserMoreMenuDialog", page.getString(R.string.remove_user));
        // Removal needs a second confirmation in the dialog tagged deleteCollectionActor, whose
        // button repeats the menu text.
        findByText(dialog(page, "deleteCollectionActor"), page.getString(R.string.remove_user)).performClick();
        // Waits until the row is gone from the page and the server lists no participants at all.
        waitFor(() -> row(details, kai) == null && actors(id).isEmpty());

        // close it
        more(page, R.string.stop_collection);
        findByText(dialog(page, "closeProcess"), page.getString(R.string.stop_collection)).performClick();
        // A closed collection is recognized by the action bar button's text turning into the
        // launch entry.
        waitFor(() -> page.getString(R.string.lauch_collection).contentEquals(page.getActionLayoutManager().getConfirmView().getText()));
        assertTrue(info(id).is_closed);

        // the folder's menu: my collections on it, each opening its page
        Activity manager = folderMenu("Reports", R.string.manage_collections);
        assertEquals(CollectionManagerActivity.class, manager.getClass());
        RecyclerView mine = manager.findViewById(com.cybezo.base.R.id.recycler_view);
        waitFor(() -> row(mine, "Q3 final reports") != null);
        row(mine, "Q3 final reports").performClick();
        // Tapping a listed collection starts its page with request code 46, passing the collection
        // in the "collection" extra.
        OriginatorCollectionInfoActivity again = started(manager, OriginatorCollectionInfoActivity.class, 46);
        assertEquals(id, ((CollectionProcess) again.getIntent().getSerializableExtra("collection")).id);
        // The collection is tied to the folder it was started on.
        assertEquals(folderId, info(id).item.id);
    }

    @Test
    public void aParticipantUploadsFilesFromTheDeviceIntoTheCollectionsFolderUntilItIsClosed() throws Exception {
        String owner = newUser("Ann"), me = newUser("Bo");
        long folderId = server.addFolder(owner, 0, "Receipts");
        // Bo is added as a named participant of Ann's collection on Ann's folder.
        long id = server.addCollection(owner, folderId, "Travel receipts", me);
        byte[] taxi = "taxi 42.00".getBytes(StandardCharsets.UTF_8), hotel = "hotel 310.00".getBytes(StandardCharsets.UTF_8);
        // The nanosecond suffix gives the directory a name no earlier run used, so its row is
        // unambiguous in the picker.
        File dir = new File(Environment.getExternalStorageDirectory(), "Receipts" + System.nanoTime());
        dir.mkdirs();
        Files.write(new File(dir, "taxi.txt").toPath(), taxi);
        Files.write(new File(dir, "hotel.txt").toPath(), hotel);
        logInAs(me);

        // the collection's message opens its page
        ImageSelectedActivity home = open(ImageSelectedActivity.class, null);
        // The message service is fetched by its router path; the image-selection activity only
        // serves as a host for the navigation.
        MsgService messages = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
        // The newest collection message is the one created with the collection; the call returns
        // true once it has opened the detail page.
        assertTrue(messages.gotoMsgDetailPage(home, NetEngine.request(MessageApi.getMessages(MessageType.process_collection)).fetch().messages.get(0), false));
        ParticipantCollectionInfoActivity page = (ParticipantCollectionInfoActivity) follow(home);
        RecyclerView list = page.findViewById(com.cybezo.base.R.id.recycler_view);
        waitFor(() -> row(list, "Travel receipts") != null);

        // upload: local files, picked in the device's storage
        page.findViewById(R.id.fl_upload).performClick();
        pick(page, "createUploadCollectionItemMenuDialog", page.getString(R.string.local_file));
        // The local-file entry starts the file picker with request code 41001.
        FilePickerActivity picker = started(page, FilePickerActivity.class, 41001);
        FilePickerStackFragment storage = (FilePickerStackFragment) picker.getSupportFragmentManager().findFragmentById(com.cybezo.file.R.id.content);
        // The picker shows storage as a stack of fragments, filled asynchronously; the test waits
        // for the root's list to show the directory.
        waitFor(() -> storage.getStackManager().getTopFragment() != null && list(storage.getStackManager().getTopFragment()) != null
                && row(list(storage.getStackManager().getTopFragment()), dir.getName()) != null);
        Fragment root = storage.getStackManager().getTopFragment();
        row(list(root), dir.getName()).performClick();
        // settle lets the pending fragment transaction run, so the directory's own page becomes
        // the top of the stack.
        settle(picker);
        waitFor(() -> storage.getStackManager().getTopFragment() != root
                && row(list(storage.getStackManager().getTopFragment()), "taxi.txt") != null);
        // Tapping both files selects them; the confirm button then finishes the picker with the
        // selection.
        row(list(storage.getStackManager().getTopFragment()), "taxi.txt").performClick();
        row(list(storage.getStackManager().getTopFragment()), "hotel.txt").performClick();
        picker.getActionLayoutManager().getConfirmView().performClick();
        waitFor(picker::isFinishing);
        // Delivering the picker's result makes the page upload the two files into the collection.
        returnTo(page, picker);

        // handed in: shown on the page, and in the collection's folder
        waitFor(() -> server.handedIn(id).getOrDefault(me, Collections.emptyList()).size() == 2);
        // The hand-ins are listed in the order the files were picked.
        assertEquals(Map.of(me, List.of("taxi.txt", "hotel.txt")), server.handedIn(id));
        waitFor(() -> row(list, "taxi.txt") != null && row(list, "hotel.txt") != null);
        logInAs(owner);
        // As the owner, the files found in the collection's folder hold exactly the bytes written
        // on the device.
        assertArrayEquals(taxi, server.fileContent(listed(folderId, "taxi.txt").getId()));
        assertArrayEquals(hotel, server.fileContent(listed(folderId, "hotel.txt").getId()));

        // the folder's feeds show the hand-ins, by the participant
        FragmentActivity browser = openSpace(new SpaceLocation((FolderItem) listed(0, "Receipts")), FolderTag.feed.name());
        FolderDetailFragment detail = top((FolderBrowserStackFragment) browser.getSupportFragmentManager()
                .findFragmentById(com.cybezo.file.R.id.container), FolderDetailFragment.class);
        waitFor(() -> detail.getChildFragmentManager().findFragmentByTag(FolderTag.feed.getTag()) != null
                && detail.getChildFragmentManager().findFragmentByTag(FolderTag.feed.getTag()).getView() != null);
        RecyclerView feeds = list(detail.getChildFragmentManager().findFragmentByTag(FolderTag.feed.getTag()), com.cybezo.file.R.id.list);
        // Each hand-in shows a feed row under the participant's name with its own text.
        waitFor(() -> row(feeds, me) != null
                && findByText(row(feeds, me), me + " handed in 1 file(s)") != null);

        // once the originator closed it, the page takes no more uploads
        NetEngine.request(ProcessApi.closeCollection(info(id))).fetch();
        logInAs(me);
        // A fresh page from the same intent reads the now-closed state.
        ParticipantCollectionInfoActivity closed = open(ParticipantCollectionInfoActivity.class, page.getIntent());
        waitFor(() -> row((RecyclerView) closed.findViewById(com.cybezo.base.R.id.recycler_view), "taxi.txt") != null);
        closed.findViewById(R.id.fl_upload).performClick();
        // Uploading is refused with a toast once the collection is closed.
        toasted(closed.getString(R.string.collection_has_been_closed_and_could_not_upload));

        // its folder deleted, the collection is no longer valid: the page ends its loading, also when it is recreated
        logInAs(owner);
        // Deleting the collection's folder leaves the collection without its target.
        NetEngine.request(FileFolderApi.deleteItems(new String[]{listed(0, "Receipts").getItemTypedId()})).fetch();
        logInAs(me);
        ActivityController<ParticipantCollectionInfoActivity> invalid = Robolectric.buildActivity(ParticipantCollectionInfoActivity.class, page.getIntent()).setup();
        // The page must hide its loading view even though the collection can no longer be loaded.
        waitFor(() -> invalid.get().findViewById(com.cybezo.base.R.id.loading).getVisibility() == View.GONE);
        invalid.recreate();
        // Checked right away, without waiting, so the recreated page must not start loading again.
        assertEquals(View.GONE, invalid.get().findViewById(com.cybezo.base.R.id.loading).getVisibility());
    }
}
