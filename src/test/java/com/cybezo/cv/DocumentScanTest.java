package com.cybezo.cv;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.cv.fragment.DotModifyFragment;
import com.cybezo.cv.fragment.EditFragment;
import com.cybezo.cv.fragment.ScanFragment;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.view.DotModifyView;
import com.cybezo.file.folderlist.browser.FolderBrowserStackFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.file.upload.ScanUploadActivity;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.opencv.OpenCvCameraView;
import com.cybezo.scan.R;
import com.cybezo.service.file.FolderTag;
import com.cybezo.stubserver.CloudServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static com.cybezo.PageTestSupport.follow;
import static com.cybezo.PageTestSupport.openSpace;
import static com.cybezo.PageTestSupport.pick;
import static com.cybezo.PageTestSupport.server;
import static com.cybezo.PageTestSupport.settle;
import static com.cybezo.PageTestSupport.signedIn;
import static com.cybezo.PageTestSupport.top;
import static com.cybezo.PageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentScanTest {
    /**
     * A 300x400 page (text lines across it every 40 from 40 down, none at its middle, 200) lying tilted before the camera:
     * its corners in the picture as the user sees it (480x640, upright), as a camera of focal length 600 sees it.
     */
    private static final Point[] PAGE = {new Point(122.6, 114.1), new Point(415.1, 162.5), new Point(331.9, 481.2), new Point(95.5, 449.9)};

    private static Mat toShown() {
        return Imgproc.getPerspectiveTransform(new MatOfPoint2f(new Point(0, 0), new Point(300, 0), new Point(300, 400),
                new Point(0, 400)), new MatOfPoint2f(PAGE));
    }

    /** Where a point of the page lies in the picture as shown. */
    private static Point shown(double x, double y) {
        MatOfPoint2f point = new MatOfPoint2f();
        Core.perspectiveTransform(new MatOfPoint2f(new Point(x, y)), point, toShown());
        return point.toArray()[0];
    }

    /** The camera's preview frame of the page on a dark desk: NV21, 640x480 as the sensor lies (shown turned by 90°). */
    private static byte[] frame() {
        Mat page = new Mat(400, 300, CvType.CV_8UC3, new Scalar(235, 235, 235));
        for (int y = 40; y < 400; y += 40) {
            if (y != 200) Imgproc.rectangle(page, new Point(40, y), new Point(260, y + 5), new Scalar(30, 30, 30), -1);
        }
        Mat shown = new Mat(640, 480, CvType.CV_8UC3, new Scalar(60, 60, 60)), sensor = new Mat(), i420 = new Mat();
        Imgproc.warpPerspective(page, shown, toShown(), shown.size(), Imgproc.INTER_LINEAR, Core.BORDER_TRANSPARENT);
        Core.rotate(shown, sensor, Core.ROTATE_90_COUNTERCLOCKWISE);
        Imgproc.cvtColor(sensor, i420, Imgproc.COLOR_BGR2YUV_I420);
        byte[] yuv = new byte[640 * 480 * 3 / 2];
        i420.get(0, 0, yuv);
        byte[] nv21 = yuv.clone();
        int size = 640 * 480, quarter = size / 4;
        for (int i = 0; i < quarter; i++) {
            nv21[size + 2 * i] = yuv[size + quarter + i];
            nv21[size + 2 * i + 1] = yuv[size + i];
        }
        return nv21;
    }

    /** The page of the scan once it is shown. */
    private static <F extends Fragment> F page(FragmentActivity scan, Class<F> type) throws Exception {
        waitFor(() -> type.isInstance(scan.getSupportFragmentManager().findFragmentById(android.R.id.content))
                && scan.getSupportFragmentManager().findFragmentById(android.R.id.content).getView() != null);
        settle(scan);
        return type.cast(scan.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    /** The system creates the preview's surface: the camera page opens the device's camera, whose stand-in is returned. */
    private static Camera cameraOf(ScanFragment page) throws Exception {
        OpenCvCameraView view = page.getView().findViewById(R.id.camera_view);
        view.surfaceCreated(view.getHolder());
        Field camera = AbsCameraView.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(view);
    }

    /** Where a point of the picture as shown lies on the view showing it fitted within its padding. */
    private static float[] onView(View view, Point point) {
        float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float scale = Math.min(width / 480, height / 640);
        return new float[]{view.getPaddingLeft() + width / 2 + (float) (point.x - 240) * scale,
                view.getPaddingTop() + height / 2 + (float) (point.y - 320) * scale};
    }

    /** A finger drags from one point of the picture to another. */
    private static void drag(View view, Point from, Point to) {
        float[] a = onView(view, from), b = onView(view, to);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    a[0] + (b[0] - a[0]) * i / 5, a[1] + (b[1] - a[1]) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, b[0], b[1], 0));
    }

    /** The text lines running straight across a picture: runs of rows dark across the middle half of its width. */
    private static int straightLines(Mat gray) {
        int lines = 0;
        boolean inLine = false;
        for (int y = gray.rows() * 8 / 100; y < gray.rows() * 92 / 100; y++) {
            Mat dark = new Mat();
            Imgproc.threshold(gray.submat(y, y + 1, gray.cols() / 4, gray.cols() * 3 / 4), dark, 128, 255, Imgproc.THRESH_BINARY_INV);
            boolean line = Core.countNonZero(dark) > 0.8 * dark.cols();
            if (line && !inLine) lines++;
            inLine = line;
        }
        return lines;
    }

    @Test
    public void aPageShotFromAFolderIsCutAtItsFoundAndMovedCornersStraightenedAndUploadedThereAsAPdf() throws Exception {
        CloudServer server = server();
        signedIn("Sky");
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Receipts", null)).fetch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // the folder's "+" menu: scan
        Activity browser = openSpace(new SpaceLocation(folder), FolderTag.file.name());
        FolderBrowserStackFragment stack = (FolderBrowserStackFragment) ((FragmentActivity) browser)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        top(stack, FolderDetailFragment.class);
        waitFor(() -> stack.getActionLayoutManager().getActionView(Action.add) != null && stack.getActionLayoutManager().getActionView(Action.add).isEnabled());
        stack.getActionLayoutManager().getActionView(Action.add).performClick();
        pick(browser, "folder_detail_small_plus", browser.getString(R.string.scan));
        ScanUploadActivity scan = (ScanUploadActivity) follow(browser);

        // the camera sees the page: the scanner finds it, and the shutter takes it
        ScanFragment camera = page(scan, ScanFragment.class);
        shadowOf(cameraOf(camera)).invokePreviewCallback(frame());
        TextView tip = camera.getView().findViewById(R.id.scan_tip);
        waitFor(() -> scan.getString(R.string.scanning).contentEquals(tip.getText()));
        camera.getView().findViewById(R.id.capture).performClick();

        // the corners page shows the dots where the page's corners were found; the two lower ones are dragged up to the
        // middle of the page's sides, to keep its upper half
        DotModifyFragment corners = page(scan, DotModifyFragment.class);
        DotModifyView dots = corners.getView().findViewById(R.id.dot_modify);
        waitFor(() -> dots.getModifiedPoints().size() == 4);
        drag(dots, PAGE[3], shown(0, 200));
        drag(dots, PAGE[2], shown(300, 200));
        corners.getView().findViewById(R.id.complete).performClick();

        // back on the camera page with one page taken; its thumbnail opens the pages, whose "done" makes the PDF
        ScanFragment again = page(scan, ScanFragment.class);
        assertEquals("1", ((TextView) again.getView().findViewById(R.id.page_count)).getText().toString());
        again.getView().findViewById(R.id.thumbnail_layout).performClick();
        page(scan, EditFragment.class).getView().findViewById(R.id.complete).performClick();
        BaseItem[] pdf = new BaseItem[1];
        waitFor(() -> {
            for (BaseItem item : NetEngine.request(FileFolderApi.getFolderFiles(folder.getId(), null, 1, 100)).fetch().getItems()) {
                if (item.getName().matches("Scan_\\d{8}_\\d{6}\\.pdf")) pdf[0] = item;
            }
            return pdf[0] != null && UploadHelper.instance.getRecords().isEmpty();
        });
        assertTrue(scan.isFinishing());
        // the PDF made for the upload is not kept on the device
        waitFor(() -> new File(CybezoFileCache.getDocumentScanCache(), "pdf").list().length == 0);

        // one page: the page's upper half, its four lines straight across, in the half page's proportions
        try (PDDocument document = Loader.loadPDF(server.fileContent(pdf[0].getId()))) {
            assertEquals(1, document.getNumberOfPages());
            PDPage only = document.getPage(0);
            PDImageXObject image = (PDImageXObject) only.getResources().getXObject(only.getResources().getXObjectNames().iterator().next());
            Mat picture = Imgcodecs.imdecode(new MatOfByte(image.getCOSObject().createRawInputStream().readAllBytes()), Imgcodecs.IMREAD_GRAYSCALE);
            assertEquals(4, straightLines(picture));
            assertEquals(200.0 / 300, only.getMediaBox().getHeight() / only.getMediaBox().getWidth(), 0.07);
        }
    }
}
