/*
 * Tests uploads under Robolectric against a stub server created once for the class. Before each
 * test, external storage is marked mounted and a fake media store is registered. That store lists
 * the .png files found on storage, so onDevice files show up in the gallery. The helpers walk the
 * same screens a user would: a file picker or gallery, the folder or file selector, and the upload
 * page. Each upload then waits until UploadHelper has no records left and the server holds the
 * expected bytes. The flows covered are a folder's "+" menu, the home upload entry, and a file
 * another app shares, uploaded either as a new file or as a new version.
 */
package com.cybezo.file.upload;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.cybezo.MainActivity;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.base.imagechoose.bean.Item;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.filepicker.FilePickerActivity;
import com.cybezo.file.filepicker.FilePickerStackFragment;
import com.cybezo.file.folderlist.browser.FolderBrowserStackFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.file.folderlist.home.HomeFolderStackFragment;
import com.cybezo.file.folderselect.BaseFolderSelectActivity;
import com.cybezo.file.folderselect.file.FileSelectActivity;
import com.cybezo.file.folderselect.folder.FolderSelectActivity;
import com.cybezo.file.upload.external.SelectAndUploadActivity;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.FolderTag;
import com.cybezo.stubserver.CloudServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.cybezo.PageTestSupport.bytes;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.list;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.openSpace;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.png;
import static com.cybezo.PageTestSupport.returnTo;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.show;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.started;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.top;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    /** The device: its external storage is mounted, and its media store lists the pictures on it. */
    @Before
    public void mountStorage() {
        // Storage is marked as mounted before every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under the authority "media", so media store queries in the app reach the
        // provider below.
        Robolectric.setupContentProvider(MediaStore.class, "media");
    }

    /** The device's media store, as MediaStore.Files answers: the pictures under the external storage, newest first. */
    public static class MediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row per picture, with the columns the gallery reads: id, absolute path and
            // modification time.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "date_modified"});
            ArrayList<File> pictures = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), pictures);
            // Sorts by lastModified in descending order, which puts the newest first.
            pictures.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (int i = 0; i < pictures.size(); i++)
                cursor.addRow(new Object[]{i + 1, pictures.get(i).getAbsolutePath(), pictures.get(i).lastModified() / 1000});
            return cursor;
        }

        private static void collect(File dir, ArrayList<File> pictures) {
            File[] files = dir.listFiles();
            // listFiles returns null for a missing or unreadable directory, which ends that
            // branch.
            if (files == null) return;
            for (File file : files) {
                if (file.isDirectory()) collect(file, pictures);
                else if (file.getName().endsWith(".png") && file.length() > 0) pictures.add(file);
            }
        }

        @Override
        public String getType(Uri uri) {
            // The store only answers queries; the other operations do nothing and return null or
            // 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Waits until the file of that name in the folder holds the content, and nothing is left to upload. */
    private static void arrived(long folderId, String name, byte[] content) throws Exception {
        // An empty record list alone isn't enough; the file must also be listed in the folder
        // before its bytes are read.
        waitFor(() -> UploadHelper.instance.getRecords().isEmpty() && listed(folderId, name) != null);
        // The file name doubles as the assertion message, so a failure says which file differs.
        assertArrayEquals(name, content, server.fileContent(listed(folderId, name).getId()));
    }

    /** A file written on the device's external storage. */
    private static File onDevice(String path, byte[] content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates any missing directories on the path, such as "Documents" or the camera folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /** In the folder selector, opens the folder of that name in the personal space and waits until it is the location. */
    private static void openFolder(BaseFolderSelectActivity selector, String name) throws Exception {
        // The selector loads its list asynchronously, so the row is clicked only once it is shown.
        waitFor(() -> list(selector.getStackManager().getTopFragment()) != null && row(list(selector.getStackManager().getTopFragment()), name) != null);
        row(list(selector.getStackManager().getTopFragment()), name).performClick();
        settle(selector);
        // Opening the folder ends only when the selector's location is inside that folder and its
        // list is ready, so the select button picks this folder.
        waitFor(() -> selector.getSpaceLocation() != null && selector.getSpaceLocation().isInFolder()
                && name.equals(selector.getSpaceLocation().folderItem.name) && list(selector.getStackManager().getTopFragment()) != null);
    }

    /** On the upload page, picks the folder of that name with "select another location" (FolderSelectActivity) and uploads there. */
    private static UploadBusinessActivity uploadToFolder(SelectAndUploadActivity page, String name) throws Exception {
        waitFor(() -> page.findViewById(R.id.selectOtherLocation) != null);
        page.findViewById(R.id.selectOtherLocation).performClick();
        FolderSelectActivity selector = started(page, FolderSelectActivity.class, 41004);
        openFolder(selector, name);
        selector.findViewById(R.id.operator_select).performClick();
        // Selecting finishes the selector, and returnTo then passes its result back to the upload
        // page.
        waitFor(selector::isFinishing);
        returnTo(page, selector);
        // Uploading is started only after the chosen location has been returned.
        page.findViewById(R.id.btn_upload).performClick();
        return started(page, UploadBusinessActivity.class, 41006);
    }

    @Test
    public void filesOnTheDeviceFromAFoldersPlusMenuAndPicturesFromTheHomeUploadEntryArriveInTheOpenOrTheChosenFolder() throws Exception {
        signedIn("Fang");
        FolderItem inbox = NetEngine.request(FileFolderApi.createFolder(0, -1, "Inbox", null)).fetch();
        long photosId = NetEngine.request(FileFolderApi.createFolder(0, -1, "Photos", null)).fetch().getId();
        // The video is 5 * 1024 * 1024 = 5,242,880 bytes, above the 4 MiB bound described below,
        // while the notes are only a few bytes.
        byte[] notes = "notes of the week".getBytes(StandardCharsets.UTF_8), video = bytes(5 * 1024 * 1024, 7);
        onDevice("Documents/notes.txt", notes);
        onDevice("Documents/video.bin", video);
        byte[] red = png(30, 20, 0xffff0000), blue = png(30, 20, 0xff0000ff);
        // A camera folder unique to this run, holding the two pictures the gallery must list.
        String camera = "DCIM/Camera" + System.nanoTime() + "/";
        String redPath = onDevice(camera + "red.png", red).getAbsolutePath(), bluePath = onDevice(camera + "blue.png", blue).getAbsolutePath();

        // the folder's page, as the files list opens it; its "+" menu uploads files picked from the device's storage into it
        Activity browser = openSpace(new SpaceLocation(inbox), FolderTag.file.name());
        FolderBrowserStackFragment stack = (FolderBrowserStackFragment) ((FragmentActivity) browser)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        top(stack, FolderDetailFragment.class);
        // The "+" action is clicked only once it exists and is enabled.
        waitFor(() -> stack.getActionLayoutManager().getActionView(Action.add) != null && stack.getActionLayoutManager().getActionView(Action.add).isEnabled());
        stack.getActionLayoutManager().getActionView(Action.add).performClick();
        pick(browser, "folder_detail_small_plus", browser.getString(R.string.uploadfile));
        UploadBusinessActivity upload = started(browser, UploadBusinessActivity.class, 41006);
        // The upload activity opens the file picker itself, so the picker is looked for among the
        // activities it started.
        FilePickerActivity picker = started(upload, FilePickerActivity.class, 41001);
        FilePickerStackFragment storage = (FilePickerStackFragment) picker.getSupportFragmentManager().findFragmentById(R.id.content);
        waitFor(() -> storage.getStackManager().getTopFragment() != null && list(storage.getStackManager().getTopFragment()) != null
                && row(list(storage.getStackManager().getTopFragment()), "Documents") != null);
        Fragment root = storage.getStackManager().getTopFragment();
        row(list(root), "Documents").performClick();
        settle(picker);
        // Opening "Documents" pushes a new page, so the wait requires a top fragment other than
        // the root page.
        waitFor(() -> storage.getStackManager().getTopFragment() != root
                && row(list(storage.getStackManager().getTopFragment()), "video.bin") != null);
        row(list(storage.getStackManager().getTopFragment()), "notes.txt").performClick();
        row(list(storage.getStackManager().getTopFragment()), "video.bin").performClick();
        // Both files are ticked before the picker's confirm button sends them back.
        picker.getActionLayoutManager().getConfirmView().performClick();
        waitFor(picker::isFinishing);
        returnTo(upload, picker);
        // the server takes the small file at the direct upload URL and the one over 4 MiB only in a resumable session
        arrived(inbox.getId(), "notes.txt", notes);
        arrived(inbox.getId(), "video.bin", video);
        // Once both files have arrived, the upload activity has finished.
        assertTrue(upload.isFinishing());

        // the files home's upload entry: pictures picked from the gallery go where the folder selector points
        HomeFolderStackFragment files = show(new HomeFolderStackFragment());
        Activity host = files.getActivity();
        RecyclerView homeList = files.getStackManager().getTopFragment().getView().findViewById(R.id.list);
        String personal = files.getString(R.string.personal_files);
        waitFor(() -> row(homeList, personal) != null && homeList.findViewById(R.id.upload_photograph) != null);
        homeList.findViewById(R.id.upload_photograph).performClick();
        pick(host, files.getString(R.string.photo), files.getString(R.string.photo));
        UploadBusinessActivity entry = started(host, UploadBusinessActivity.class, 41006);
        ImageSelectedActivity gallery = started(entry, ImageSelectedActivity.class, 4100);
        GridView grid = gallery.findViewById(com.cybezo.base.R.id.id_gridView);
        // Exactly the two pictures written above must be listed before any are picked.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String path = ((Item) grid.getAdapter().getItem(i)).getPath();
            // Each picture is picked by clicking the view the adapter builds for it, and only the
            // red and blue paths are clicked.
            if (path.equals(redPath) || path.equals(bluePath)) grid.getAdapter().getView(i, null, grid).performClick();
        }
        gallery.getActionLayoutManager().getConfirmView().performClick();
        waitFor(gallery::isFinishing);
        returnTo(entry, gallery);
        // The entry activity finishes and hands over to the upload page, which is looked for among
        // the activities it started.
        waitFor(entry::isFinishing);
        SelectAndUploadActivity target = started(entry, SelectAndUploadActivity.class, 41005);
        UploadBusinessActivity forCaller = uploadToFolder(target, "Photos");
        arrived(photosId, "red.png", red);
        arrived(photosId, "blue.png", blue);
        // After the upload, both the upload activity and the page that started it close.
        waitFor(() -> forCaller.isFinishing() && target.isFinishing());
    }

    /** Opens the upload page for what another app shares (ACTION_SEND), as CybezoRedirector.handleExternalIntent does. */
    private static SelectAndUploadActivity share(File file) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        ImageSelectedActivity app = open(ImageSelectedActivity.class, null);
        ArrayList<UploadFileBeen> files = new ArrayList<>();
        // The shared stream is turned into a file path, which goes into the single file the upload
        // page will send.
        files.add(new UploadFileBeen(SystemHelper.getFilePath(app, (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))));
        FileUploadPresenter.openSelectAndUpload(app, files, UploadType.external_single);
        return started(app, SelectAndUploadActivity.class, 41005);
    }

    @Test
    public void aFileAnotherAppSharesIsUploadedIntoAChosenFolderOrAsANewVersionOfAFileThere() throws Exception {
        signedIn("Gao");
        FolderItem reports = NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).fetch();
        byte[] first = "q3 report, draft".getBytes(StandardCharsets.UTF_8), second = "q3 report, final".getBytes(StandardCharsets.UTF_8);
        File report = onDevice("Download/report.txt", first);

        SelectAndUploadActivity page = share(report);
        UploadBusinessActivity business = uploadToFolder(page, "Reports");
        arrived(reports.getId(), "report.txt", first);
        long reportId = listed(reports.getId(), "report.txt").getId();
        waitFor(page::isFinishing);
        // and the home page opens at the folder
        Intent home = shadowOf(business).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("load_from_path", false));
        MainActivity main = open(MainActivity.class, home);
        HomeFolderStackFragment files = (HomeFolderStackFragment) main.getSupportFragmentManager().findFragmentByTag("home_files");
        // The files home opens with the uploaded-to folder, "Reports", on top.
        assertEquals("Reports", ((FolderItem) top(files, FolderDetailFragment.class).getArguments().getSerializable("ItemInfo")).getName());

        // shared again once edited: as a new version of the file picked in the file selector
        Files.write(report.toPath(), second);
        SelectAndUploadActivity again = share(report);
        waitFor(() -> findByText(again.findViewById(R.id.tab_layout), again.getString(R.string.update_new_version)) != null);
        // The upload page has a tab for updating a file to a new version; choosing it shows a file
        // selector button instead of a location one.
        tap(again.findViewById(R.id.tab_layout), again.getString(R.string.update_new_version));
        waitFor(() -> again.findViewById(R.id.selectOtherFile) != null);
        again.findViewById(R.id.selectOtherFile).performClick();
        FileSelectActivity selector = started(again, FileSelectActivity.class, 41003);
        openFolder(selector, "Reports");
        waitFor(() -> row(list(selector.getStackManager().getTopFragment()), "report.txt") != null);
        row(list(selector.getStackManager().getTopFragment()), "report.txt").performClick();
        waitFor(selector::isFinishing);
        returnTo(again, selector);
        again.findViewById(R.id.btn_upload).performClick();
        started(again, UploadBusinessActivity.class, 41006);
        // The new bytes must land under the same file id as the first upload.
        waitFor(() -> UploadHelper.instance.getRecords().isEmpty() && Arrays.equals(second, server.fileContent(reportId)));
        // The listed file keeps its id, so the second share added a version and not a second file.
        assertEquals(reportId, listed(reports.getId(), "report.txt").getId());
    }
}
