/*
 * Robolectric tests of the transfer layer below the pages: uploads through UploadHelper, a
 * download paused and resumed with DownloadManager, offline copies through OfflineHelper, and
 * previews through PreviewHelper shown in a viewer fragment. One stub server with one user is
 * started for the class. Before each test, logIn posts the SSO form, stores the auth token and
 * account info, and creates a folder whose nanoTime suffix gives every test its own. Each test
 * adds files to that folder and then polls with waitFor, which also runs tasks queued on the main
 * looper.
 */
package com.cybezo.io;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bravilia.transfermanager.download.DownloadConfig;
import com.bravilia.transfermanager.download.DownloadListener;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.stream.DefaultDownloadStream;
import com.bravilia.transfermanager.download.stream.IDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;
import com.bravilia.transfermanager.id.UrlPathIdGenerator;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.R;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.pdf.VerticalPDFFragment;
import com.cybezo.io.offline.CybezoOfflineConnection;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.preview.PreviewHelper;
import com.cybezo.io.preview.SimplePreviewListener;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.json.JSON;
import com.cybezo.net.Header;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.stubserver.CloudServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;

import static com.cybezo.PageTestSupport.bytes;
import static com.cybezo.PageTestSupport.find;
import static com.cybezo.PageTestSupport.pdf;
import static com.cybezo.PageTestSupport.png;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private static CloudServer server;
    /**
     * Set anew by logIn before each test, so every test writes into its own folder.
     */
    private FolderItem folder;

    @BeforeClass
    public static void startServer() {
        server = CloudServer.start(18090);
        server.addUser("Mei", "mei@example.com", "13800000002", "secret-2");
    }

    @Before
    public void logIn() throws Exception {
        // The token is stored before the account-info and createFolder requests that follow it.
        String json = NetUtils.postString(ServiceConfig.getSsoLoginUrl(),
                new FormBody.Builder().add("login", "mei@example.com").add("password", "secret-2").build(), Collections.<Header>emptySet());
        NetworkManager.setAuthToken(JSON.parseObject(json, DataTypes.LoginResponse.class).auth_token);
        com.cybezo.model.AppDataCache.setUserInfo(NetEngine.request(com.cybezo.api.UserApi.getAccountInfo()).fetch());
        folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Work " + System.nanoTime(), null)).fetch();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 1000 rounds. Each round sleeps 10 ms so background threads can progress,
        // then idles the main looper 10 ms so posted callbacks run. The final assertTrue re-checks
        // the condition, so a late success still passes.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.call());
    }

    /**
     * Lists the folder with arguments 0 and 100 and returns the first item with that exact name,
     * cast to FileItem, or null when none matches.
     */
    private FileItem fileInFolder(String name) throws Exception {
        for (BaseItem item : NetEngine.request(FileFolderApi.getFolderFiles(folder.getId(), null, 0, 100)).fetch().getItems()) {
            if (item.getName().equals(name)) return (FileItem) item;
        }
        return null;
    }

    @Test
    public void uploadsLocalFilesIntoAFolderDirectlyOrInAResumableSession() throws Exception {
        // A one-element array lets the anonymous listener hand back the removed record.
        final NewUploadRecord[] done = new NewUploadRecord[1];
        UploadHelper.instance.addListener("test", new SimpleUploadListener() {
            @Override
            public void onUploadRemoved(NewUploadRecord record) {
                done[0] = record;
            }
        });
        // a small file goes to the direct upload URL; the server hands a larger one only a resumable session
        int[] sizes = {5000, 6 * 1024 * 1024};
        for (int i = 0; i < sizes.length; i++) {
            String name = "upload" + i + ".bin";
            File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(local.toPath(), bytes(sizes[i], i));
            // Cleared before each enqueue so the wait below sees only this upload's record.
            done[0] = null;

            UploadHelper.instance.enqueueUpload(folder.getId(), local.getAbsolutePath(), -1, name);
            waitFor(() -> done[0] != null && UploadHelper.instance.getRecords().isEmpty());

            // For i = 1, 6 * 1024 * 1024 = 6,291,456 bytes, the record must have an empty url and
            // support resumable upload. For i = 0, 5000 bytes, the two must not both hold.
            assertEquals(i == 1, done[0].url.isEmpty() && done[0].supportResumable());
            FileItem uploaded = fileInFolder(name);
            assertEquals(sizes[i], uploaded.size);
            // bytes is called again with the same arguments to rebuild the expected content for
            // comparison.
            assertArrayEquals(bytes(sizes[i], i), server.fileContent(uploaded.getId()));
        }
        // Removed so the listener, registered under "test", does not outlive this test.
        UploadHelper.instance.removeListener("test");
    }

    @Test
    public void downloadsAFilePausedAndResumed() throws Exception {
        // 600 * 1024 = 614,400 bytes, long enough to cross the 100 KB pause point.
        final byte[] content = bytes(600 * 1024, 2);
        long fileId = server.addFile(folder.getId(), "video.bin", content);
        final String url = ServiceConfig.getDownloadUrl() + "/" + fileId;
        final File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Downloads run on a single background thread, while waitFor polls from the test thread.
        final DownloadManager manager = new DownloadManager.Builder().connectionFactory(new CybezoOfflineConnection.Factory())
                .executor(Executors.newSingleThreadExecutor()).build();
        final AtomicBoolean pausedOnce = new AtomicBoolean();
        final AtomicBoolean finishedFlag = new AtomicBoolean();
        // a stream that pauses the download once, after its first 100 KB
        IDownloadStream.Factory pausing = task -> new IDownloadStream(task) {
            // The default stream does the real file writing; this wrapper only observes writes.
            final DefaultDownloadStream file = new DefaultDownloadStream(task);

            @Override
            public void onCloseStream() throws Exception {
                file.onCloseStream();
            }

            @Override
            public OutputStream onOpenStream(String path) throws Exception {
                // Overriding the array write sends each chunk straight to out, avoiding
                // FilterOutputStream's byte-by-byte default.
                return new FilterOutputStream(file.onOpenStream(path)) {
                    long written;

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        written += len;
                        // Once more than 102,400 bytes are written, compareAndSet lets only the
                        // first such write pause the task, so the resumed download is never paused
                        // again.
                        if (written > 100 * 1024 && pausedOnce.compareAndSet(false, true)) manager.pause(task.getId());
                    }
                };
            }
        };
        DownloadListener listener = new DownloadListener() {
            public void onTaskStarted(IDownloadTask task) {
            }

            // Any failure becomes an AssertionError thrown from the listener callback.
            public void onTaskFailed(IDownloadTask task, Exception e) {
                throw new AssertionError(e);
            }

            public void onTaskPaused(IDownloadTask task) {
            }

            public void onTaskCompleted(IDownloadTask task) {
                finishedFlag.set(true);
            }
        };
        // The same config, and so the same id generator built from the url and target path, is
        // reused for both download calls.
        DownloadConfig config = new DownloadConfig.Builder().withStreamFactory(pausing)
                .withIdGenerator(new UrlPathIdGenerator(url, new File(dir, "video.bin").getAbsolutePath())).build();
        int id = manager.download(url, dir.getAbsolutePath(), "video.bin", listener, config);
        // Done once the pause has fired and the manager no longer holds the task.
        waitFor(() -> pausedOnce.get() && !manager.contains(id));
        // After the pause, only the shorter video.bin.part exists and no completion was reported.
        assertTrue(!finishedFlag.get() && new File(dir, "video.bin.part").length() < content.length);

        // A second download call with the same config runs the download again until it completes;
        // the final file must then equal the full content.
        manager.download(url, dir.getAbsolutePath(), "video.bin", listener, config);
        waitFor(() -> finishedFlag.get());
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "video.bin").toPath()));
    }

    @Test
    public void makesAFileAvailableOffline() throws Exception {
        // pdf(2) builds the file content.
        long fileId = server.addFile(folder.getId(), "report.pdf", pdf(2));
        FileItem file = NetEngine.request(FileFolderApi.getFileInfo(fileId)).fetch();

        OfflineHelper.INSTANCE.download(file);
        // Waits until the offline item service records the file as offline.
        waitFor(() -> NewOfflineItemService.instance().isItemOffline(fileId));
        // The recorded save path must point to an existing file.
        assertTrue(new File(NewOfflineItemService.instance().queryByFileId(fileId).fileSaveIn).exists());
    }

    @Test
    public void previewsHandTheRepresentationToTheFittingViewer() throws Exception {
        // The activity only hosts the viewer fragments in its container.
        ImageSelectedActivity page = Robolectric.buildActivity(ImageSelectedActivity.class).setup().get();
        byte[][] contents = {png(40, 30, 0), pdf(2), "plain text, line one\nline two\n".getBytes("UTF-8")};
        String[] names = {"photo.png", "manual.pdf", "readme.txt"};
        for (int i = 0; i < names.length; i++) {
            long fileId = server.addFile(folder.getId(), names[i], contents[i]);
            FileItem file = NetEngine.request(FileFolderApi.getFileInfo(fileId)).fetch();
            LoadPreviewRequest request = new LoadPreviewRequest.Builder(file).build();
            final PreviewParams[] prepared = new PreviewParams[1];
            PreviewHelper.instance.startPreview(request, new SimplePreviewListener() {
                @Override
                public void onPrepared(PreviewParams params) {
                    prepared[0] = params;
                }
            });
            waitFor(() -> prepared[0] != null);
            // Only photo.png counts as a picture; manual.pdf and readme.txt are both expected to
            // be PDF previews.
            assertEquals(names[i], i == 0, request.isPicture());
            assertEquals(names[i], i > 0, request.isPdf());

            // the viewer PreviewContainerFactory picks for the request
            final Fragment viewer = request.isPicture() ? new ImageDecoderFragment() : new VerticalPDFFragment();
            // commitNow attaches the fragment and creates its view at once, before setParams is
            // called.
            page.getSupportFragmentManager().beginTransaction().replace(R.id.container, viewer).commitNow();
            ((Previewable) viewer).setParams(prepared[0]);
            if (viewer instanceof VerticalPDFFragment) {
                // Two pages are expected for manual.pdf, built with pdf(2), and one for
                // readme.txt.
                final int pages = i == 1 ? 2 : 1;
                waitFor(() -> ((VerticalPDFFragment) viewer).getPageCount() == pages);
            } else {
                // For the picture, waits until the viewer contains an ImageView and that ImageView
                // has a drawable.
                waitFor(() -> find(viewer.getView(), ImageView.class) != null && find(viewer.getView(), ImageView.class).getDrawable() != null);
            }
        }
    }
}
