/*
 * Drives the file preview pages end to end under Robolectric against one stub cloud server shared
 * by the whole class. Each test signs in a fresh user, creates a folder, and puts file bytes on
 * the server. It then opens the file through the preview service route, so the page is started as
 * a file list starts it. viewer() polls until the current page holds a viewer of the wanted type.
 * The test then checks what reached that viewer: content fetched again from the server, folders
 * unzipped into a picked folder, an exported copy on device storage, or the PDF handed to
 * printing.
 */
package com.cybezo.file.preview;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.fragmentstack.FragmentStackManageInterface;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.mediaContainer.MediaActivity;
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment;
import com.cybezo.decoder.pdf.VerticalPDFFragment;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.file.R;
import com.cybezo.file.preview.exportfile.FileDownloadActivity;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.file.preview.zip.UnzipActivity;
import com.cybezo.file.preview.zip.ZipFileDetailActivity;
import com.cybezo.file.preview.zip.ZipFilePreviewable;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.preview.IPreviewService;
import com.cybezo.stubserver.CloudServer;
import com.hp.mss.hpprint.model.PDFPrintItem;
import com.hp.mss.hpprint.util.PrintUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.cybezo.PageTestSupport.find;
import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.idle;
import static com.cybezo.PageTestSupport.listed;
import static com.cybezo.PageTestSupport.open;
import static com.cybezo.PageTestSupport.pdf;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.png;
import static com.cybezo.PageTestSupport.row;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Android framework and the shadows this class reads back: the
 * WebView's loaded URL and headers, the VideoView's URI, started activities, and the storage
 * state.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPageTest {
    /**
     * Set once in startServer and never reset, so tests keep apart through fresh users and names
     * that carry System.nanoTime().
     */
    private static CloudServer server;

    @BeforeClass
    public static void startServer() {
        server = server();
    }

    /** A new user, signed in, and a new folder of theirs. */
    private static FolderItem signedInWithFolder(String name) throws Exception {
        signedIn(name);
        // The folder name takes System.nanoTime() so a run does not meet a folder left by another
        // test on the shared server. fetch() hands back the created folder, whose id the tests
        // upload into.
        return NetEngine.request(FileFolderApi.createFolder(0, -1, "Work " + System.nanoTime(), null)).fetch();
    }

    /** Opens the file through the PreviewService route, as a file list does, and gives the preview page it started. */
    private static PreviewBrowserActivity preview(long fileId) throws Exception {
        // The FileItem is fetched from the server, so the service gets the server's own record of
        // the uploaded file.
        FileItem file = NetEngine.request(FileFolderApi.getFileInfo(fileId)).fetch();
        // A plain activity stands in as the list the service launches from; follow(list) then
        // gives the activity that launch started.
        ImageSelectedActivity list = open(ImageSelectedActivity.class, new Intent());
        IPreviewService service = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
        // The file goes in both as the one to show and as the only entry of the list passed
        // alongside it.
        service.previewFileListWithOptions(list, file, false, new ArrayList<>(Collections.singletonList(file)), false);
        // The cast fails the test if the route started anything other than the preview page.
        return (PreviewBrowserActivity) follow(list);
    }

    /** The viewer the page shows for its file, once it is of the type. */
    private static <T> T viewer(final PreviewBrowserActivity page, final Class<T> type) throws Exception {
        // waitFor repeats the check until it holds. A loader that exists but whose previewable is
        // of another type, or has no params yet, keeps the wait going.
        waitFor(() -> {
            BasePreviewLoadFragment loader = page.getPreviewFragment(page.getCurrentItem());
            return loader != null && type.isInstance(loader.findPreviewable()) && loader.findPreviewable().getParams() != null;
        });
        // The viewer is looked up again here because the lambda above can only answer true or
        // false.
        return type.cast(page.getPreviewFragment(page.getCurrentItem()).findPreviewable());
    }

    /** What the server answers at the URL. */
    private static byte[] get(String url) throws Exception {
        // try-with-resources closes the connection's stream even when a read throws.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; each pass copies at most 8192
            // bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void thePreviewServiceShowsAnImageAPdfAnOfficeFileAsTheServersWebPageAndAVideoStream() throws Exception {
        FolderItem folder = signedInWithFolder("Ivy");

        // The PNG is built 40 pixels wide, the width asserted below once a drawable is set.
        PreviewBrowserActivity page = preview(server.addFile(folder.getId(), "photo.png", png(40, 30, 0)));
        ImageDecoderFragment image = viewer(page, ImageDecoderFragment.class);
        waitFor(() -> find(image.getView(), ImageView.class).getDrawable() != null);
        // An intrinsic width of 40 shows the ImageView holds the image decoded from this file's
        // bytes.
        assertEquals(40, find(image.getView(), ImageView.class).getDrawable().getIntrinsicWidth());

        page = preview(server.addFile(folder.getId(), "manual.pdf", pdf(3)));
        VerticalPDFFragment pdf = viewer(page, VerticalPDFFragment.class);
        // pdf(3) built a three-page document, so a page count of 3 shows the viewer loaded this
        // file.
        waitFor(() -> pdf.getPageCount() == 3);

        // an office file is shown as the page the server renders, asked for with the user's Auth-Token
        page = preview(server.addFile(folder.getId(), "plan.docx", docx("Quarterly plan: ship the preview")));
        WebPreviewFragment web = viewer(page, WebPreviewFragment.class);
        WebView webView = find(web.getView(), WebView.class);
        // The shadow records the last URL and extra headers the WebView was asked to load.
        String url = shadowOf(webView).getLastLoadedUrl();
        // The header must equal the token NetworkManager holds for the user signed in above.
        assertEquals(NetworkManager.getAuthToken(), shadowOf(webView).getLastAdditionalHttpHeaders().get("Auth-Token"));
        // Fetching that URL directly must give a page containing the paragraph put into the docx,
        // tying the rendered page to this file.
        assertTrue(new String(get(url), StandardCharsets.UTF_8).contains("Quarterly plan: ship the preview"));

        // a video plays in the full-screen player, streamed from the server
        byte[] clip = "not really a movie, but the bytes of one".getBytes(StandardCharsets.UTF_8);
        // The bytes are not a real video; only that they reach the player unchanged is checked.
        page = preview(server.addFile(folder.getId(), "clip.mp4", clip));
        VideoPreviewFragment video = viewer(page, VideoPreviewFragment.class);
        // Tapping the play button starts MediaActivity from the preview page, which follow(page)
        // picks up.
        video.getView().findViewById(com.cybezo.decoder.R.id.iv_start_play).performClick();
        MediaActivity player = (MediaActivity) follow(page);
        idle(100);
        VideoView videoView = find(player.getWindow().getDecorView(), VideoView.class);
        // The URI the VideoView was given, fetched again, must return exactly the uploaded bytes.
        assertArrayEquals(clip, get(shadowOf(videoView).getVideoURIString()));
    }

    @Test
    public void aZipListsItsEntriesOpensAFolderInItAndUnzipsThatFolderIntoAChosenFolder() throws Exception {
        FolderItem folder = signedInWithFolder("Zed");
        // A unique name lets row() find this folder alone in the unzip folder picker.
        String targetName = "Unzipped " + System.nanoTime();
        FolderItem target = NetEngine.request(FileFolderApi.createFolder(0, -1, targetName, null)).fetch();
        // Two entries sit under docs/ and one at the root, so the top level of the archive shows a
        // docs row and a readme.txt row.
        long zipId = server.addFile(folder.getId(), "bundle.zip",
                zip("docs/plan.txt", "the plan", "docs/notes.txt", "some notes", "readme.txt", "read me first"));

        PreviewBrowserActivity page = preview(zipId);
        ZipFilePreviewable zip = viewer(page, ZipFilePreviewable.class);
        final RecyclerView entries = zip.getView().findViewById(R.id.list);
        waitFor(() -> row(entries, "docs") != null && row(entries, "readme.txt") != null);

        // a folder of the archive opens in its own page, whose Unzip button unzips it where the user picks
        row(entries, "docs").performClick();
        // The detail page is started from the preview page, so follow(page) and not the zip
        // fragment gives it.
        ZipFileDetailActivity detail = (ZipFileDetailActivity) follow(page);
        // A one-element array lets the lambda hand out the view it found, since captured locals
        // must be effectively final.
        final View[] docs = new View[1];
        waitFor(() -> {
            // Recomputed on each try because findFragmentView gives null until the detail page's
            // fragment stack has a top view.
            docs[0] = findFragmentView(detail);
            RecyclerView list = docs[0] == null ? null : docs[0].findViewById(R.id.list);
            return list != null && row(list, "plan.txt") != null && row(list, "notes.txt") != null;
        });

        docs[0].findViewById(R.id.unzip).performClick();
        // UnzipActivity is started from the detail page, the activity that holds the Unzip button.
        UnzipActivity unzip = (UnzipActivity) follow(detail);
        final RecyclerView folders = waitForList(unzip);
        waitFor(() -> row(folders, targetName) != null);
        row(folders, targetName).performClick();
        // Tapping the row moves the picker into that folder. The wait makes sure its location is
        // the target folder, where the test later looks for the result, before Unzip is pressed.
        waitFor(() -> unzip.getSpaceLocation() != null && unzip.getSpaceLocation().isInFolder()
                && unzip.getSpaceLocation().getFolderId() == target.getId());
        unzip.findViewById(R.id.operator_unzip).performClick();

        // Unzipping runs asynchronously, so the test waits until the target folder lists a docs
        // entry.
        waitFor(() -> listed(target.getId(), "docs") != null);
        FolderItem unzipped = (FolderItem) listed(target.getId(), "docs");
        // Each unzipped file must hold the text its zip entry was built with; readme.txt lay
        // outside docs and is not checked.
        assertArrayEquals("the plan".getBytes(StandardCharsets.UTF_8), server.fileContent(listed(unzipped.getId(), "plan.txt").getId()));
        assertArrayEquals("some notes".getBytes(StandardCharsets.UTF_8), server.fileContent(listed(unzipped.getId(), "notes.txt").getId()));
    }

    @Test
    public void fromAPreviewTheFileIsExportedToTheDevicesStorageAndPrinted() throws Exception {
        FolderItem folder = signedInWithFolder("Pia");
        byte[] content = pdf(2);
        // The saved path is the download folder plus this name, so a unique name keeps a file from
        // another run from satisfying the exists() check.
        String name = "contract" + System.nanoTime() + ".pdf";
        PreviewBrowserActivity page = preview(server.addFile(folder.getId(), name, content));
        VerticalPDFFragment pdf = viewer(page, VerticalPDFFragment.class);
        waitFor(() -> pdf.getPageCount() == 2);

        // the device's shared storage, where exported files go, is mounted and has room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric reports the external storage directory with 10000 blocks in total, free and
        // available. That gives the export a size to check room against.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        page.findViewById(R.id.more).performClick();
        // pick chooses the option labelled with the download string in the dialog shown under the
        // preview_more_dialog tag.
        pick(page, "preview_more_dialog", page.getString(R.string.downloaded_origin_file));
        FileDownloadActivity export = (FileDownloadActivity) follow(page);
        final File saved = new File(CybezoFileCache.getCybezoDownloadPath(), name);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor(() -> saved.exists() && shadowOf(export).peekNextStartedActivity() != null);
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        Intent opened = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The VIEW intent's data ends with the saved file's name, so the export opens the copy it
        // just wrote.
        assertEquals(saved.getName(), opened.getData().getLastPathSegment());

        // printing hands the PDF, without its password, to the HP print SDK
        PrintUtil.lastPrintJob = null;
        // PrintUtil.lastPrintJob was cleared just above, so the wait below can only end on the job
        // this tap starts.
        page.findViewById(R.id.more).performClick();
        pick(page, "preview_more_dialog", page.getString(R.string.print));
        waitFor(() -> PrintUtil.lastPrintJob != null);
        PDFPrintItem printed = (PDFPrintItem) PrintUtil.lastPrintJob.getDefaultPrintItem();
        // The print was started from the preview page itself.
        assertEquals(page, PrintUtil.lastPrintActivity);
        // a file of the app's cache, handed over through its FileProvider ("cache" root)
        File printedFile = new File(page.getCacheDir(), printed.getPdfAsset().getUri().getPath().replaceFirst("^/cache/", ""));
        // PDFBox opens the handed-over file; two pages match pdf(2), so the whole document was
        // passed on.
        try (org.apache.pdfbox.pdmodel.PDDocument document = org.apache.pdfbox.Loader.loadPDF(printedFile)) {
            assertEquals(2, document.getNumberOfPages());
        }
    }

    /**
     * Returns the view of the top fragment in the stack held by the detail page's content
     * fragment. It gives null while the content is not yet a stack manager or the stack or its
     * view is empty, so callers poll it.
     */
    private static View findFragmentView(ZipFileDetailActivity detail) {
        Fragment list = detail.getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (!(list instanceof FragmentStackManageInterface)) return null;
        Fragment top = ((FragmentStackManageInterface) list).getStackManager().getTopFragment();
        return top == null ? null : top.getView();
    }

    /**
     * Waits until the top fragment of the unzip page's own stack has a view with the folder list,
     * then returns that list.
     */
    private static RecyclerView waitForList(final UnzipActivity unzip) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            Fragment top = unzip.getStackManager().getTopFragment();
            list[0] = top == null || top.getView() == null ? null : top.getView().findViewById(R.id.recyclerView);
            return list[0] != null;
        });
        return list[0];
    }

    /**
     * Arguments alternate entry name and entry text, with the text stored as UTF-8. An odd count
     * throws ArrayIndexOutOfBoundsException at namesAndTexts[i + 1].
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the archive's central directory, so the bytes are
        // read only after the try block.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A Word document of one paragraph. */
    private static byte[] docx(String text) throws Exception {
        // Builds the three parts of a minimal Office Open XML package: the content types, the
        // package relationship to word/document.xml, and a body of one paragraph. The text goes
        // into w:t as is, without XML escaping.
        String ns = "http://schemas.openxmlformats.org/";
        return zip("[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"" + ns + "package/2006/content-types\">"
                        + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                        + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument."
                        + "wordprocessingml.document.main+xml\"/></Types>",
                "_rels/.rels", "<Relationships xmlns=\"" + ns + "package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"" + ns
                        + "officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>",
                "word/document.xml", "<w:document xmlns:w=\"" + ns + "wordprocessingml/2006/main\"><w:body><w:p><w:r><w:t>" + text
                        + "</w:t></w:r></w:p></w:body></w:document>");
    }
}
