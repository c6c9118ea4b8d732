/*
 * Finds the four corners of a document in a camera frame by running a TensorFlow edge model and
 * then doing geometry on its output. runHed takes a pooled session and feeds it the frame, resized
 * to 256x256, as interleaved floats. It fetches one 256x256 map, scales it to 8-bit and binarises
 * it, then passes it to findCorners. findCorners gets Hough segments from the binary map and keeps
 * near-perpendicular crossings as corners. It merges close corners and returns the largest-area
 * four-corner combination that passes the quad checks, and runHed scales that back to source
 * pixels. detectDocument wraps this with a frame-timing check that can clear timingEnabled.
 */
package com.cybezo.tf;

import android.content.Context;

import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.Scanner;
import com.cybezo.cv.model.Pair;
import com.cybezo.cv.tools.Debug;
import com.cybezo.opencv.OpenCvUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint3f;
import org.opencv.core.Point;
import org.opencv.core.Point3;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

/**
 * detectDocument returns the corner list, which is null when no quad is found, paired with a mask
 * image that the caller must release.
 */
public class TFScanner extends Scanner {
    // helpers for finding the corners in the edge map output from the hed model
    private static class Segment {
        /**
         * Endpoints are in the 256x256 model-output grid, not source-image pixels.
         */
        Point start, end;
        public Segment(){}
        public Segment(Point start, Point end){this.start = start; this.end = end;}
    }
    /**
     * Holds a segment extended to the image frame, as built by toReferenceLine.
     */
    private static class RefLine extends Segment {
        public RefLine(){}
    }
    /**
     * segments holds the Hough segments whose crossings produced point; merging concatenates the
     * lists, so one corner can carry many segments.
     */
    static class Corner {
        Point point;
        List<Segment> segments;
        public Corner(){}
    };
    private static Comparator<Point> pointXComparator = new Comparator<Point>() {
        @Override
        public int compare(Point p, Point o) {
            if(p.x < o.x){
                return -1;
            }else if(p.x==o.x){
                return 0;
            }else{
                return 1;
            }
        }
    };

    /**
     * sortCorners uses this to split a corner quad into its two leftmost and two rightmost
     * corners.
     */
    private static Comparator<Corner> cornerXComparator = new Comparator<Corner>() {
        @Override
        public int compare(Corner c1, Corner c2) {
            if(c1.point.x < c2.point.x){
                return -1;
            }else if(c1.point.x==c2.point.x){
                return 0;
            }else{
                return 1;
            }
        }
    };

    /**
     * Used by sortCorners to order each left or right pair top-first, since image y grows
     * downward.
     */
    private static Comparator<Corner> cornerYComparator = new Comparator<Corner>() {
        @Override
        public int compare(Corner c1, Corner c2) {
            if(c1.point.y < c2.point.y){
                return -1;
            }else if(c1.point.y==c2.point.y){
                return 0;
            }else{
                return 1;
            }
        }
    };

    private static final String TAG = "TFScanner";
    /**
     * Reset by each runHed call and used as the per-frame subdirectory name for debug images, so
     * one frame's images share a folder.
     */
    private long startTime;
    /**
     * Reset to 0 per frame and pre-incremented, so debug files are prefixed 1, 2, 3 in the order
     * they were written.
     */
    private int imageIndex = 1;

    private Debug debug = new Debug(TAG);
    private boolean saveImages = false;
    /**
     * useVgg is read both when the session creator is built and when the input is prepared, so the
     * model choice and the preprocessing follow the same flag.
     */
    private boolean useVgg = false;
    private boolean useContourMatch = false;
    private Context context;

    /**
     * Per-channel offsets subtracted from the input only in VGG mode.
     */
    private float meanR = 123.68f;
    private float meanG = 116.78f;
    private float meanB = 103.94f;

    private final TFSessionCreator sessionCreator;

    private boolean timingEnabled = true;
    private int slowFrameCount = 0;
    /**
     * Starts at -2 so the first two calls are counted but never timed; see detectDocument.
     */
    private int frameCount = -2;

    /**
     * Create a new TFScanner object.
     *
     * @param context The application context.
     */
    public TFScanner(Context context) {
        this.context = context;
        sessionCreator = new TFSessionCreator(context, useVgg, 2);
    }

    /**
     * Does nothing unless saveImages is set; otherwise it writes under workDir/startTime/,
     * creating the folder on first use.
     */
    private void saveDebugImage(String fileName, Mat mat) {
        if (!saveImages) {
            return;
        }
        final String saveDir = DocumentScan.workDir + File.separator + startTime + File.separator;
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Imgcodecs.imwrite(saveDir + fileName, mat);
    }

    @Override
    public Pair<List<Point>, Mat> detectDocument(Mat mat) {
		// This local shadows the field of the same name; it times the whole runHed call, including
		// any wait for a free session.
		long startTime = System.currentTimeMillis();
        Pair<List<Point>, Mat> result = null;
        result = runHed(mat);
        // Locks the shared timing counters so concurrent callers update them together; the model
        // run above happens outside the lock.
        synchronized (this) {
            long elapsedTime = System.currentTimeMillis() - startTime;

            // Trace: calls 1 and 2 only move frameCount from -2 to 0. Calls with frameCount 0 to 4
            // are timed, where a frame over 600 ms adds to slowFrameCount and a faster one resets
            // it. Three slow frames in a row, e.g. 700, 650, 800 ms, clear timingEnabled. Once
            // frameCount reaches 5, no further frames are checked.
            if (frameCount < 5 && timingEnabled) {
                if (frameCount >= 0) {
                    if (elapsedTime > 600)
                        slowFrameCount++;
                    else
                        slowFrameCount = 0;
                    if (slowFrameCount >= 3)
                        timingEnabled = false;
                }
                frameCount++;
            }
        }
        return result;
    }

    /**
     * Closes the sessions in the creator, so no detectDocument call should start after this.
     */
    public void release() {
        sessionCreator.closeSessions();
    }

    public boolean isTimingEnabled() {
        return timingEnabled;
    }

    /**
     * Runs the edge model on src and returns corners in src pixel coordinates, or null, with the
     * binary mask, which is resized when Debug is on.
     */
    private Pair<List<Point>, Mat> runHed(Mat src) {
        TensorFlowInferenceInterface hedSession;
        // Polls acquireSession until it returns a session, so this call blocks while every pooled
        // session is in use.
        while (true) {
            hedSession = sessionCreator.acquireSession();
            if (hedSession!=null)
                break;
        }

        if (hedSession == null)
            throw new IllegalStateException("can not load model");

        // Writes the shared field per frame, which decides the debug image folder.
        startTime = System.currentTimeMillis() ;
        imageIndex = 0;

        Mat gray = new Mat();
        Imgproc.cvtColor(src, gray, 1);

            int oriW = src.cols();
            int oriH = src.rows();
            // Factors that map the 256 grid back to the source, e.g. a 1024x768 frame gives scaleX
            // 4 and scaleY 3.
            float scaleX = oriW *1.0f / 256 *1.0f;
            float scaleY = oriH *1.0f / 256 *1.0f;

            Mat small_mat = new Mat();
            // Resizes to a fixed square regardless of aspect ratio; the separate x and y scale
            // factors undo this later.
            Imgproc.resize(gray, small_mat, new Size(256, 256));
            gray.release();
            saveDebugImage(++imageIndex+"resizeImg.png", small_mat);
            MatOfPoint3f matOfPoint3f = new MatOfPoint3f();
            if(useVgg){
                small_mat.convertTo(matOfPoint3f, CvType.CV_32FC3);
            }else {
                small_mat.convertTo(matOfPoint3f, CvType.CV_32FC3, 0.003921568859368563); // 0.0039 rescale the input image;
            }
            // Pixel-major layout with three channel values per pixel, row by row, matching the [1,
            // 256, 256, 3] shape fed below.
            float[] fvinput = new float[256*256*3];
            Point3[] pointArray = matOfPoint3f.toArray();
            small_mat.release();
            matOfPoint3f.release();
            // pointArray has one Point3 per pixel, 65536 in all, and k*3 is that pixel's first
            // channel slot.
            for(int k = 0; k<pointArray.length; k++){
                Point3 point3 = pointArray[k];

                if(useVgg) { // used to run vgg
                    fvinput[k * 3 + 0] = (float) point3.x - meanR;
                    fvinput[k * 3 + 1] = (float) point3.y - meanG;
                    fvinput[k * 3 + 2] = (float) point3.z - meanB;
                }else{
                    fvinput[k * 3 + 0] = (float) point3.x ;
                    fvinput[k * 3 + 1] = (float) point3.y ;
                    fvinput[k * 3 + 2] = (float) point3.z ;
                }
            }
            // One float per pixel of the 256x256 fused output map.
            float[] fvoutput = new float[256*256];
            long[] ll = new long[4];
            ll[0] = 1;
            ll[1] = ll[2] = 256;
            ll[3] = 3;
            hedSession.feed("hed_input", fvinput, ll);
            // The non-VGG graph also takes an is_training input, which is fed false for inference.
            if(!useVgg) {
                boolean[] bl = new boolean[1];
                bl[0] = false;
                hedSession.feed("is_training", bl);
            }
            String[] outputNames = {"hed/dsn_fuse/conv2d/BiasAdd"};
            hedSession.run(outputNames);



            hedSession.fetch("hed/dsn_fuse/conv2d/BiasAdd", fvoutput);
            // Returns the session to the pool straight after fetching, so other frames can run the
            // model while this one does the OpenCV post-processing.
            sessionCreator.releaseSession(hedSession);

            Mat floatMat = new MatOfFloat(fvoutput);
            // Views the flat 65536 floats as 256 rows of one channel.
            Mat m = floatMat.reshape(1, 256);
            Mat output_mat =new Mat();
            // Multiplies by 255 and saturates into 0..255, so e.g. 0.6 becomes 153 and values
            // above 1 become 255.
            m.convertTo(output_mat, CvType.CV_8UC1, 255.0);
            m.release();
            floatMat.release();
            saveDebugImage(++imageIndex+"gray_mat.png", output_mat);
        Mat business_out_mat = new Mat();
        // Binary threshold: pixels above 128 become 255 and the rest become 0, which gives the
        // edge mask that HoughLinesP reads.
        Imgproc.threshold(output_mat, business_out_mat, 128.0, 255.0, 0);  // threshold
        output_mat.release();
        List<Point> cornerList = findCorners(business_out_mat);
        // findCorners returns null when no quad qualifies; the points are scaled in place from the
        // 256 grid to source pixels.
        if(cornerList!=null){
            for(Point point : cornerList){
                point.x= point.x*scaleX;
                point.y= point.y*scaleY;
            }
        }
        saveDebugImage(++imageIndex + "after_threshold.png", business_out_mat);
        Mat out_mat = business_out_mat;
        // With Debug on, the returned mask is rescaled to roughly the frame's aspect ratio, e.g.
        // scaleX 4 and scaleY 3 give about 228x171, and the unscaled mask is released. Otherwise
        // the thresholded mask itself is returned.
        if(Debug.isEnabled()) {
            out_mat = new Mat();
            Size size = new Size(business_out_mat.width(), business_out_mat.height());
            if (scaleX > scaleY) {
                size.width = size.width * (scaleX / scaleY) / 1.5;
                size.height = size.height / 1.5;
            } else {
                size.height = size.height * (scaleY / scaleX) / 1.5;
                size.width = size.width / 1.5;
            }
            Imgproc.resize(business_out_mat, out_mat, size);
            business_out_mat.release();
        }
        return new Pair(cornerList, out_mat);
    }

    /**
     * Returns exactly four points ordered top-left, top-right, bottom-right, bottom-left in the
     * mask's coordinates, or null.
     */
    private List<Point> findCorners(Mat output_mat) {
        List<Point> pointList = null;
        Mat lines = new Mat();

        int w = output_mat.cols();
        int h =output_mat.rows();
        // find line segments
        Imgproc.HoughLinesP(output_mat, lines, 1, Math.PI/180, 20, 20, 3);
        List<Segment> segmentList = new ArrayList<Segment>();
        for(int k = 0; k<lines.rows(); k++){
            // Each HoughLinesP row holds x1, y1, x2, y2 of one detected segment.
            double[] dd = lines.get(k, 0);
            Point start = new Point(dd[0], dd[1]);
            Point end = new Point(dd[2], dd[3]);
            Segment segment = new Segment(start, end);
            segmentList.add(segment);
        }
        lines.release();

        List<com.cybezo.cv.model.Pair<RefLine, Segment>> lineList = new ArrayList<com.cybezo.cv.model.Pair<RefLine, Segment>>();
        for(int m = 0; m < segmentList.size(); m++){
            Segment segment = segmentList.get(m);
            RefLine refLine = toReferenceLine(segment, w, h);
            // Keeps only segments longer than 20 px.
            if(distance(segment.start, segment.end) > 20)
                lineList.add(new com.cybezo.cv.model.Pair<RefLine, Segment>(refLine, segment));
        }

        List<RefLine> refLineList = new ArrayList<RefLine>();
        List<Segment> segList = new ArrayList<Segment>();
        for(com.cybezo.cv.model.Pair<RefLine, Segment> line : lineList){
            RefLine refLine = line.first;
            Segment segment = line.second;
            refLineList.add(refLine);
            segList.add(segment);
        }

        List<Point> crossedList = new ArrayList<Point>();
        List<Corner> cornerList = new ArrayList<Corner>();

        for(int m = 0; m < segList.size() ; m ++){
            for (int n = m + 1; n < segList.size(); n++) {
                Segment s1 = segList.get(m);
                Segment s2 = segList.get(n);
                Point p = new Point();
                if (intersect(s1, s2, p)) {
                    crossedList.add(p);
                    // Crossings on or beyond the mask border are dropped.
                    if(p.x <= 0 || p.y <=0 || p.x >= w || p.y >= h) continue; // ignore those points that are out of the screen
                    // segmentAngle gives 0..359, and taking the difference mod 180 ignores
                    // direction. E.g. 10 and 100 give 90 and are kept, while 10 and 200 give 10
                    // and are rejected as parallel.
                    int diffAngle = Math.abs(segmentAngle(s1)- segmentAngle(s2)) % 180;
                    if(diffAngle < 45 || diffAngle > 135) continue; // not close to 90degree
                    Corner corner = new Corner();
                    corner.point = p;
                    corner.segments = new ArrayList<Segment>();
                    corner.segments.add(s1);
                    corner.segments.add(s2);
                    cornerList.add(corner);
                }
            }
        }

        // merge into fewer corners
        List<Corner> finalCornerList = new ArrayList<Corner>();

        // Greedy merge: each corner is merged into the first kept corner within 6 px, which moves
        // to their midpoint and takes both segment lists. Later corners are compared against the
        // moved point, so the result depends on cornerList order.
        for(int c = 0; c < cornerList.size(); c++){
            Corner commoncorner = cornerList.get(c);
            if(finalCornerList.size() == 0){
                finalCornerList.add(commoncorner);
            }else {
                boolean merged = false;
                for (int k = 0; k < finalCornerList.size(); k++) {
                    Corner referenceCorner = finalCornerList.get(k);
                    double distance = OpenCvUtils.distance(commoncorner.point, referenceCorner.point);
                    if (distance < 6) { // they are nearby
                        // merge
                        Corner corner = new Corner();
                        Point center = new Point((commoncorner.point.x + referenceCorner.point.x) / 2, (commoncorner.point.y + referenceCorner.point.y) / 2);
                        corner.point = center;
                        corner.segments = new ArrayList<Segment>();
                        corner.segments.addAll(commoncorner.segments);
                        corner.segments.addAll(referenceCorner.segments);
                        referenceCorner.point = corner.point;
                        referenceCorner.segments = corner.segments;
                        merged = true;
                        break;
                    }
                }
                if (!merged) {
                    finalCornerList.add(commoncorner);
                }
            }
        }

        // Tries every combination of four merged corners, so the work grows with the fourth power
        // of the corner count.
        if(finalCornerList.size()>=4) {

            List<Point> outCornerList = new ArrayList<Point>();
            double maxcontourArea = 0;
            // check each combination
            for(int k0 = 0; k0 <= finalCornerList.size()-4; k0 ++){
                for(int k1 = k0+1; k1 <= finalCornerList.size()-3; k1 ++){
                    for(int k2 = k1 +1; k2 <= finalCornerList.size()-2; k2 ++){
                        for(int k3 = k2+1; k3 <= finalCornerList.size()-1; k3 ++) {
                            List<Corner> testList = new ArrayList<Corner>();
                            testList.clear();
                            testList.add(finalCornerList.get(k0));
                            testList.add(finalCornerList.get(k1));
                            testList.add(finalCornerList.get(k2));
                            testList.add(finalCornerList.get(k3));
                            // Puts the four corners into top-left, top-right, bottom-right,
                            // bottom-left order, which the side checks below rely on.
                            testList = sortCorners(testList);

                            if(useContourMatch) {
                                List<Point> contour = new ArrayList<Point>();
                                for (Corner c : testList) {
                                    contour.add(c.point);
                                }
                                Mat matOfPoint = Converters.vector_Point_to_Mat(contour);
                                if (OpenCvUtils.isConvex(contour.toArray(new Point[0]))) {
                                    double contourArea = Imgproc.contourArea(matOfPoint);
                                    // w / 4 is integer division: for w = 256 the quad must cover
                                    // at least 64*64 = 4096 pixels.
                                    if(contourArea < Math.pow(w / 4, 2)) continue; // too small to be true
                                    double maxCosine = 0.;
                                    // For j = 2, 3, 4 this takes the cosine at vertices 1, 2 and
                                    // 3. A maximum above 0.5 means one of those corner angles lies
                                    // outside 60..120 degrees.
                                    for (int j = 2; j < 5; j++) {
                                        double cosine = Math.abs(angle(contour.get(j % 4), contour.get(j - 2), contour.get(j - 1)));
                                        maxCosine = Math.max(maxCosine, cosine);
                                    }
                                    if (maxCosine > 0.5) continue;
                                    if (contourArea > maxcontourArea) {
                                        maxcontourArea = contourArea;
                                        outCornerList = contour;
                                    }

                                }
                            }else {
                                // The default path checks that each side follows a detected
                                // segment, that the quad's proportions fit, and then the minimum
                                // area.
                                if (isValidQuad(testList, w)) {
                                    List<Point> contour = new ArrayList<Point>();
                                    for (Corner c : testList) {
                                        contour.add(c.point);
                                    }
                                    Mat matOfPoint = Converters.vector_Point_to_Mat(contour);

                                    double contourArea = Imgproc.contourArea(matOfPoint);
                                    if(contourArea < Math.pow(w / 4, 2)) continue; // too small to be true
                                    if (contourArea > maxcontourArea) {
                                        maxcontourArea = contourArea;
                                        outCornerList = contour;
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // Stays empty when no combination passed, so null is returned.
            if(outCornerList.size() == 4) {
                pointList = outCornerList;
            }
        }
        return pointList;
    }

    /**
     * Extends a segment to a line across the w x h frame. Vertical and horizontal segments get
     * fixed x or y, and other segments run from their y-intercept at x = 0 to where y = h. E.g.
     * (0,0)-(10,10) gives k = 1 and b = 0, so the line runs from (0,0) to (h,h).
     */
    static RefLine toReferenceLine(Segment s, int w, int h){
        RefLine refLine = new RefLine();
        // slope k = (start.y - end.y) / (start.x - end.x)
        // b = (start.x * end.y - end.x * start.y) / (start.x - end.x)
        if(s.start.x == s.end.x){ // vertical
            Point p = refLine.start = new Point();
            p.x = s.start.x;
            p.y = 0;
            p = refLine.end = new Point();
            p.x = s.end.x;
            p.y = h;
        }else if(s.start.y == s.end.y){
            Point p = refLine.start = new Point();
            p.x = 0;
            p.y = s.start.y;
            p = refLine.end = new Point();
            p.x = w;
            p.y = s.end.y;
        }else {
            double k = (s.start.y - s.end.y) / (s.start.x - s.end.x);
            double b = (s.start.x * s.end.y - s.end.x * s.start.y) / (s.start.x - s.end.x);
            Point p = refLine.start = new Point();
            p.x = 0;
            p.y = b;
            p = refLine.end = new Point();
            p.x = (h - b) / k;
            p.y = h;
        }
        return refLine;
    }

    /**
     * Uses homogeneous coordinates: the cross product of two points gives their line, and the
     * cross product of two lines gives their meeting point. E.g. (0,0)-(10,0) and (5,-5)-(5,5)
     * give [500, 0, 100], which is (5,0). Coordinates are truncated to int and the division is
     * integer division.
     */
    static boolean intersect(Segment s1, Segment s2, Point crossPoint){
        // refLine : a*x + b*y+c =0
        int[] ls1start = new int[]{(int)s1.start.x, (int)s1.start.y, 1}; // homogeneous start point of segment 1
        int[] ls1end = new int[]{(int)s1.end.x, (int)s1.end.y, 1}; // homogeneous end point of segment 1
        int[] line1 = crossProduct(ls1start, ls1end);

        int[] ls2start = new int[]{(int)s2.start.x, (int)s2.start.y, 1}; // homogeneous start point of segment 2
        int[] ls2end = new int[]{(int)s2.end.x, (int)s2.end.y, 1}; // homogeneous end point of segment 2
        int[] line2 = crossProduct(ls2start, ls2end);
        int[] crossPointArray = crossProduct(line1, line2);
        // A zero third component means the lines never meet.
        if(crossPointArray[2] == 0) return false; // parallel
        crossPoint.x = crossPointArray[0] / crossPointArray[2];
        crossPoint.y = crossPointArray[1] / crossPointArray[2];
        // The crossing must lie within each segment's bounding box grown by 8 px, so lines that
        // would meet far from either segment are rejected.
        return isNearSegment(crossPoint, s1) && isNearSegment(crossPoint, s2);
    }

    /**
     * Standard 3-component cross product in int arithmetic.
     */
    static int[] crossProduct(int[] a, int[] b){
        return new int[] { a[1]*b[2]-a[2]*b[1] , a[2]*b[0]-a[0]*b[2] , a[0]*b[1]-a[1]*b[0] };
    }

    static boolean isNearSegment(Point point, Segment segment){
        double edge = 8;
        double minX = Math.min(segment.start.x,segment.end.x) - edge;
        double maxX = Math.max(segment.start.x,segment.end.x) + edge;
        double minY = Math.min(segment.start.y,segment.end.y) - edge;
        double maxY = Math.max(segment.start.y,segment.end.y) + edge;
        return point.x >= minX && point.x <= maxX && point.y>= minY && point.y <= maxY;
    }

    /**
     * Direction from start to end in whole degrees, 0..359. atan2 gives -180..180, which is
     * truncated and then wrapped, e.g. -90 becomes 270.
     */
    static int segmentAngle(Segment s){
        double a1 = s.start.x;
        double b1 = s.start.y;
        double a2 = s.end.x;
        double b2 = s.end.y;
        int angle = (int)(Math.atan2((b2-b1), (a2-a1)) * 180/Math.PI);
        angle = (angle + 360) % 360;
        assert angle >= 0;
        assert angle <= 360;
        return angle;
    }


    /**
     * Sorts the given list in place by x, splits it into left and right pairs and sorts each pair
     * by y. It returns a new list ordered top-left, top-right, bottom-right, bottom-left.
     */
    static List<Corner> sortCorners(List<Corner> cornerList){
        assert(cornerList.size() == 4);
        Collections.sort(cornerList, cornerXComparator);
        // Get the two points with the lowest x-coordinates
        List<Corner> left = new ArrayList<Corner>();
        List<Corner> right = new ArrayList<Corner>();
        left.add(cornerList.get(0));
        left.add(cornerList.get(1));
        right.add(cornerList.get(2));
        right.add(cornerList.get(3));
        Collections.sort(left, cornerYComparator);
        Collections.sort(right, cornerYComparator);
        List<Corner> outCornerList = new ArrayList<Corner>();
        outCornerList.add(left.get(0));
        outCornerList.add(right.get(0));
        outCornerList.add(right.get(1));
        outCornerList.add(left.get(1));
        return outCornerList;
    }


    /**
     * Expects corners ordered as sortCorners returns them. w is passed through to hasSimilarAngle.
     */
    static boolean isValidQuad(List<Corner> cornerList, int w){
        assert(cornerList.size() == 4);
        Point[] pArray = new Point[4];
        pArray[0] = cornerList.get(0).point;
        pArray[1] = cornerList.get(1).point;
        pArray[2] = cornerList.get(2).point;
        pArray[3] = cornerList.get(3).point;
        Segment segment0 = new Segment(pArray[0], pArray[1]);
        Segment segment1 = new Segment(pArray[1], pArray[2]);
        Segment segment2 = new Segment(pArray[2], pArray[3]);
        Segment segment3 = new Segment(pArray[3], pArray[0]);
        Segment[] segmentArray = new Segment[4];
        segmentArray[0] =segment0;
        segmentArray[1] =segment1;
        segmentArray[2] =segment2;
        segmentArray[3] =segment3;
        // each side should match the direction of a segment at both of its corners
        if(!hasSimilarAngle(cornerList.get(0).segments, segment0 ,w)|| !hasSimilarAngle(cornerList.get(1).segments, segment0, w)) return false;
        if(!hasSimilarAngle(cornerList.get(1).segments, segment1, w) || !hasSimilarAngle(cornerList.get(2).segments, segment1, w)) return false;
        if(!hasSimilarAngle(cornerList.get(2).segments, segment2, w) || !hasSimilarAngle(cornerList.get(3).segments, segment2, w)) return false;
        if(!hasSimilarAngle(cornerList.get(3).segments, segment3, w) || !hasSimilarAngle(cornerList.get(0).segments, segment3, w)) return false;

        // length of top and bottom size;
        double segment0Len = distance(pArray[0], pArray[1]);
        double segment1Len = distance(pArray[1], pArray[2]);
        double segment2Len = distance(pArray[2], pArray[3]);
        double segment3Len = distance(pArray[3], pArray[0]);

        // Opposite sides must be within a 2:1 length ratio, e.g. sides of 100 and 40 give 0.4 and
        // are rejected.
        double diff0 = Math.min(segment0Len, segment2Len) / Math.max(segment0Len, segment2Len);
        double diff1 = Math.min(segment1Len, segment3Len) / Math.max(segment1Len, segment3Len);
        if(diff0 < 0.5 || diff1 < 0.5){
            // ignore, too much different than rectangle
            return false;
        }

        // angle about right,upper edge and bottom edge should have similar angle, left edge and right edge should have similar angle
        int upAngle = angle2(pArray[1], pArray[0]);
        int bottomAngle = angle2(pArray[2], pArray[3]);
        int leftAngle = angle2(pArray[2], pArray[1]);
        int rightAngle = angle2(pArray[3], pArray[0]);

        int angleDiff0 = Math.abs(upAngle - bottomAngle);
        int angleDiff1 = Math.abs(leftAngle - rightAngle);
        int r0 = angleDiff0 % 90;
        int r1 = angleDiff1 % 90;

        if(r0 <= 8 && r1 <= 8){
            return true;
        }

        // in some case r0 <= 8 but r1 > 8, like the right edge is a slant, tolerate a bit more;
        if(r0 <= 8 && r1 <= 45){
            return true;
        }

        if(r0 <= 45 &&  r1 <= 8){
            return true;
        }
        return false;
    }

    /**
     * True when any segment in list points within 5 degrees of segment, modulo 90. E.g. angles 10
     * and 193 give 183 % 90 = 3 and match.
     */
    static boolean hasSimilarAngle(List<Segment> list , Segment segment, int w){
        for(int k = 0; k<list.size(); k++){
            Segment s = list.get(k);
            int angle1 = segmentAngleNormalized(s);
            int angle2 = segmentAngleNormalized(segment);
            int angleDiff = Math.abs(angle1 - angle2);
            angleDiff = angleDiff % 90;
            if(angleDiff < 5){
                return true;
            }
        }
        return false;
    }

    /**
     * Same direction computation as segmentAngle, from start to end in whole degrees 0..359.
     */
    static  int segmentAngleNormalized(Segment s){
        double a1 = s.start.x;
        double b1 = s.start.y;
        double a2 = s.end.x;
        double b2 = s.end.y;
        int angle = (int)(Math.atan2((b2-b1), (a2-a1)) * 180/Math.PI);
        angle = (angle + 360) % 360;
        assert angle >= 0;
        assert angle <= 360;
        return angle;
    }
    /**
     * Euclidean distance between the two points.
     */
    static double distance(Point p1, Point p2){
        double a = p1.x - p2.x;
        double b = p1.y - p2.y;
        return Math.sqrt(a*a+b*b);
    }

    /**
     * Direction from p1 to p2 in whole degrees 0..359, e.g. (10,0) to (0,0) gives 180.
     */
    static int angle2(Point p1, Point p2){
        double a1 = p1.x;
        double b1 = p1.y;
        double a2 = p2.x;
        double b2 = p2.y;
        int angle = (int)(Math.atan2((b2-b1), (a2-a1)) * 180/Math.PI);
        angle = (angle + 360) % 360;
        assert angle >= 0;
        assert angle <= 360;
        return angle;
    }
    /**
     * Cosine of the angle at pt0 between the rays to pt1 and pt2, e.g. 0 for a right angle. The
     * 1e-10 keeps the division finite when a ray has zero length.
     */
    static double angle(Point pt1, Point pt2, Point pt0){
        double dx1 = pt1.x - pt0.x;
        double dy1 = pt1.y - pt0.y;
        double dx2 = pt2.x - pt0.x;
        double dy2 = pt2.y - pt0.y;
        return (dx1*dx2 + dy1*dy2)/Math.sqrt((dx1*dx1 + dy1*dy1)*(dx2*dx2 + dy2*dy2) + 1e-10);
    }
}
