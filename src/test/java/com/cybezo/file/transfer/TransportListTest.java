package com.cybezo.file.transfer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.api.FileFolderApi;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.net.scene.NetEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.tap;
import static com.cybezo.PageTestSupport.upload;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransportListTest {
    /** Larger than what the loopback's socket buffers take in, so that a held upload cannot send all of it. */
    private static final int LARGE = 32 << 20;

    private static File localFile(String name, byte[] content) throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(local.toPath(), content);
        return local;
    }

    private static Map<String, FileItem> filesIn(FolderItem folder) throws Exception {
        Map<String, FileItem> files = new HashMap<>();
        for (BaseItem item : NetEngine.request(FileFolderApi.getFolderFiles(folder.getId(), null, 0, 100)).fetch().getItems()) {
            files.put(item.getName(), (FileItem) item);
        }
        return files;
    }

    /** The list of the tab page shown under the tag, once it is there. */
    private static RecyclerView list(TransportListActivity page, String tag) throws Exception {
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null
                && page.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        Fragment tab = page.getSupportFragmentManager().findFragmentByTag(tag);
        return tab.getView().findViewById(R.id.recyclerView);
    }

    /** What the row of the file shows under its name: a running transfer's state, a finished one's size and time; null if no row. */
    private static String state(RecyclerView list, String name) {
        View row = row(list, name);
        if (row == null) return null;
        TextView state = row.findViewById(R.id.tv_state);
        return (state != null ? state : (TextView) row.findViewById(R.id.tv_desc)).getText().toString();
    }

    private static boolean finished(RecyclerView list, String name) {
        View row = row(list, name);
        return row != null && row.findViewById(R.id.tv_desc) != null;
    }

    @Test
    public void theTransferListShowsRunningAndFinishedTransfersAndPausesResumesAndCancelsThem() throws Exception {
        signedIn("Tess");
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Transfers", null)).fetch();
        // finished: an upload and a file made available offline
        upload(folder.getId(), "done.txt", "uploaded before", -1);
        long keptId = server().addFile(folder.getId(), "kept.txt", "kept offline\n".getBytes("UTF-8"));
        OfflineHelper.INSTANCE.download(NetEngine.request(FileFolderApi.getFileInfo(keptId)).fetch());
        waitFor(() -> NewOfflineItemService.instance().isItemOffline(keptId));

        byte[] large = new byte[LARGE];
        new Random(7).nextBytes(large);
        server().holdRequests("resumable_upload");
        server().setPreviewPolls(1000);
        try {
            // running: a large upload the server does not take in yet, a small one waiting behind it, an offline file being prepared
            UploadHelper.instance.enqueueUpload(folder.getId(), localFile("large.bin", large).getAbsolutePath(), -1, "large.bin");
            UploadHelper.instance.enqueueUpload(folder.getId(), localFile("small.txt", "never sent".getBytes("UTF-8")).getAbsolutePath(), -1, "small.txt");
            long slowId = server().addFile(folder.getId(), "slow.txt", "still being prepared\n".getBytes("UTF-8"));
            OfflineHelper.INSTANCE.download(NetEngine.request(FileFolderApi.getFileInfo(slowId)).fetch());

            // the Mine page opens the list without extras; with uploads running it shows the upload tab
            TransportListActivity page = open(TransportListActivity.class, new Intent());
            RecyclerView uploads = list(page, "upload");
            String ofLarge = "/" + SystemHelper.formatFileSize(LARGE);
            waitFor(() -> state(uploads, "large.bin") != null && state(uploads, "large.bin").endsWith(ofLarge));
            assertEquals(page.getString(R.string.waiting_for_upload), state(uploads, "small.txt"));
            assertTrue(finished(uploads, "done.txt") && row(uploads, page.getString(R.string.has_completed)) != null);

            // pause the large one, cancel the small one: once the server lets uploads in, it holds only a part of the large one
            row(uploads, "large.bin").findViewById(R.id.fl_state).performClick();
            waitFor(() -> page.getString(R.string.has_paused).equals(state(uploads, "large.bin")));
            row(uploads, "small.txt").findViewById(R.id.iv_close).performClick();
            waitFor(() -> row(uploads, "small.txt") == null);
            server().releaseRequests("resumable_upload");
            NewUploadRecord paused = UploadHelper.instance.getRecords().get(0);
            waitFor(() -> NetEngine.request(FileFolderApi.getUploadStartPosition(paused.uploadServer, paused.uploadId, paused.uploadToken,
                    paused.checksum)).fetch().start_position > 0);
            assertEquals(page.getString(R.string.has_paused), state(uploads, "large.bin"));
            assertFalse(filesIn(folder).containsKey("large.bin"));

            // resumed from the part the server kept, the large one arrives whole and is listed as completed; the cancelled one never came
            row(uploads, "large.bin").findViewById(R.id.fl_state).performClick();
            waitFor(() -> UploadHelper.instance.hasNoRecords() && finished(uploads, "large.bin"));
            Map<String, FileItem> files = filesIn(folder);
            assertEquals(new HashSet<>(Arrays.asList("done.txt", "kept.txt", "slow.txt", "large.bin")), files.keySet());
            assertArrayEquals(large, server().fileContent(files.get("large.bin").getId()));

            // the offline tab: the file being prepared and the one kept offline; cancelled, the first is gone
            tap(page.getWindow().getDecorView(), page.getString(R.string.offline));
            RecyclerView offline = list(page, "download");
            waitFor(() -> page.getString(R.string.ready_for_offline).equals(state(offline, "slow.txt")) && finished(offline, "kept.txt"));
            row(offline, "slow.txt").findViewById(R.id.iv_close).performClick();
            waitFor(() -> row(offline, "slow.txt") == null && OfflineHelper.INSTANCE.isEmpty());
            assertTrue(finished(offline, "kept.txt"));
            assertFalse(NewOfflineItemService.instance().isItemOffline(slowId));
        } finally {
            server().releaseRequests("resumable_upload");
            server().setPreviewPolls(0);
        }
    }
}
