/*
 * Converts points between the program's PointD type and OpenCV Point and Mat forms, picks one
 * quadrilateral out of a set of candidate contours, and turns a detected document region into a
 * flattened, evenly lit image. correctPerspective is the main path. perspectiveCrop scales the
 * ScanInfo corners from preview size to image size. warpPerspective then orders the corners with
 * sortCorners, sizes the output with computeOutputSize and warps the image. optimizeImage may then
 * run enhance to divide out background brightness. findLargestArea, findStablePoint and
 * findLargestContour choose among candidates by contour area, and all methods are static.
 */
package com.cybezo.opencv;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class OpenCvUtils {

    private static int angleThreshold = 110;

    // Conversions on list/points
    public static Mat toMat(List<PointD> pointList) {
        // Each PointD is first converted to an OpenCV Point; the area checks below use this to
        // feed Imgproc.contourArea.
        return Converters.vector_Point_to_Mat(toPointList(pointList));
    }

    public static List<Point> toPointList(List<PointD> pointList) {
        // A null input gives null rather than an empty list, so callers must handle both; the
        // order of points is kept.
        List<Point> rtn = null;
        if (pointList != null) {
            rtn = new ArrayList<>();
            for (PointD point : pointList) {
                rtn.add(toPoint(point));
            }
        }
        return rtn;
    }

    public static Point toPoint(PointD pointD) {
        return new Point(pointD.x, pointD.y);
    }

    public static List<PointD> toPointDList(List<Point> pointList) {
        // Mirrors toPointList: null in, null out, order kept.
        List<PointD> rtn = null;
        if (pointList != null) {
            rtn = new ArrayList<>();
            for (Point point : pointList) {
                rtn.add(toPointD(point));
            }
        }
        return rtn;
    }

    public static PointD toPointD(Point point) {
        return new PointD(point.x, point.y);
    }

    /**
     * Applies rotatePoint to each point in order, into a new list; oldPoints must not be null.
     */
    public static List<PointD> rotatePoints(List<PointD> oldPoints, double rows,
                                            double cols, int rotate) {
        List<PointD> list = new ArrayList<>();
        for (PointD each : oldPoints) {
            list.add(rotatePoint(each, rows, cols, rotate));
        }
        return list;
    }

    /**
     * Maps a point into the frame of an image turned by 90, 180 or 270 degrees, using the rows and
     * cols passed in. Any other angle falls through and returns a default-constructed PointD.
     * Example: rotate 90 with cols 100 turns (10, 20) into (80, 10).
     */
    public static PointD rotatePoint(PointD old, double rows, double cols, int rotate) {
        PointD result = new PointD();
        if (rotate == 90) {
            result = new PointD(cols - old.y, old.x);
        } else if (rotate == 180) {
            result = new PointD(rows - old.x, cols - old.y);
        } else if (rotate == 270) {
            result = new PointD(old.y, rows - old.x);
        } else if (rotate == 0) {
            result = new PointD(old.x, old.y);
        }
        return result;
    }

    public static Mat correctPerspective(Mat src, ScanInfo scanInfo) {
        return correctPerspective(src, scanInfo, null);
    }

    /**
     * Each stage has its own try. A crop failure still lets optimization run on the uncropped
     * image, and an optimization failure returns the cropped image; exceptions are only printed. A
     * non-null debug brackets each stage with begin and end calls under matching labels.
     */
    public static Mat correctPerspective(Mat src, ScanInfo
            scanInfo, Debug debug) {
        if (debug != null) {
            debug.begin("透视变换，截取拉伸");
        }
        try {
            src = perspectiveCrop(src, scanInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (debug != null) {
            debug.end("透视变换，截取拉伸");
            debug.begin("优化");
        }
        try {
            src = optimizeImage(src, scanInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (debug != null) {
            debug.end("优化");
        }
        return src;
    }

    /**
     * 透视变换
     */
    private static Mat perspectiveCrop(Mat mat, ScanInfo scanInfo) {
        //预览size和识别size的比
        Size previewSize = scanInfo.getPreviewSize();
        // The skip flag is checked before any corner is read, so a ScanInfo that skips cropping
        // needs no PointInfo.
        if (scanInfo.isSkipCrop()) {
            return mat;
        }
        // The corners were found on the preview frame, so each coordinate is scaled by image size
        // over preview size. For example, a 2000-pixel-wide image with a 1000-pixel-wide preview
        // doubles every x.
        double widthRadio = (double) mat.width() / previewSize.width;
        double heightRadio = (double) mat.height() / previewSize.height;
        List<PointD> square = scanInfo.getPointInfo().getPoints();
        List<Point> point = new ArrayList<>();
        for (PointD pointD : square) {
            point.add(new Point(pointD.x * widthRadio, pointD.y * heightRadio));
        }
        Mat srcPattern = null;
        // On success the input Mat is released and replaced by the warped one, and if warping
        // throws, the input is returned unchanged. When there are not four corners,
        // warpPerspective returns null, the input is still released, and null is returned.
        try {
            srcPattern = warpPerspective(mat, point);
            mat.release();
            mat = srcPattern;
        } catch (Exception e) {
        }
        return mat;
    }

    /**
     * 按需优化图片
     */
    private static Mat optimizeImage(Mat srcPattern, ScanInfo scanInfo) {
        // When optimization is off, the same Mat comes back. Otherwise enhance builds a new Mat,
        // and the input is not released here.
        if (scanInfo.isOptimize()) {
            return enhance(srcPattern, true, 1);
        } else {
            return srcPattern;
        }
    }

    /**
     * Estimates background brightness, divides the image by it so that paper moves toward white,
     * then raises contrast. A 4-channel input is treated as RGBA and any other multi-channel input
     * as BGR.
     */
    private static Mat enhance(Mat src, boolean keepColor, int level) {
        int channels = src.channels();
        Mat gray = new Mat();
        if (channels == 1) {
            src.copyTo(gray);
        } else {
            Imgproc.cvtColor(src, gray, channels == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_BGR2GRAY);
        }
        // 在缩小的灰度图上去掉字迹（膨胀）并平滑，得到背景亮度
        double shrink = Math.min(1.0, 512.0 / Math.max(gray.cols(), gray.rows()));
        Mat small = new Mat();
        // Math.max keeps at least one pixel per side for very thin inputs.
        Imgproc.resize(gray, small, new Size(Math.max(1, gray.cols() * shrink), Math.max(1, gray.rows() * shrink)));
        // Dilation with a 7x7 box spreads the bright background over dark strokes. The median blur
        // with aperture 21 smooths what remains before it is scaled back to full size.
        Imgproc.dilate(small, small, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(7, 7)));
        Imgproc.medianBlur(small, small, 21);
        Mat background = new Mat();
        Imgproc.resize(small, background, gray.size());
        small.release();

        Mat result = new Mat();
        // Each of the first three planes is divided by the same grey background with scale 255, so
        // a pixel equal to its background becomes 255. A fourth plane is left as it is.
        if (keepColor && channels > 1) {
            List<Mat> planes = new ArrayList<>();
            Core.split(src, planes);
            for (int i = 0; i < Math.min(3, planes.size()); i++) {
                Core.divide(planes.get(i), background, planes.get(i), 255);
            }
            Core.merge(planes, result);
            for (Mat plane : planes) {
                plane.release();
            }
        } else {
            Core.divide(gray, background, result, 255);
        }
        gray.release();
        background.release();
        // At level 1, alpha is 1.15 and beta is -38.25. The value 255 stays 255, while 100 becomes
        // 76.75, which saturates to 77, so mid-tones darken.
        double alpha = 1 + 0.15 * level;
        result.convertTo(result, -1, alpha, -(alpha - 1) * 255);
        return result;
    }

    /**
     * Finds a power-of-two downsampling factor by doubling it while half the source, divided by
     * the factor, still meets both targets. The third parameter is the target height and the
     * fourth the target width. Example: source 4000x3000 with target 1000x1000 gives halves
     * 2000x1500. Factor 1 passes, factor 2 fails since 750 is under 1000, so the result is 2.
     */
    public static int computeSampleSize(int sourceWidth,
                                        int sourceHeight,
                                        int targetHeight,
                                        int targetWidth) {
        int sampleSize = 1;
        if (sourceWidth > targetWidth || sourceHeight > targetHeight) {
            int halfWidth = sourceWidth / 2;
            int halfHeight = sourceHeight / 2;
            while ((halfWidth / sampleSize) >= targetWidth
                    && (halfHeight / sampleSize) >= targetHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * 寻找集合中面积最大的
     */
    public static PointInfo findLargestArea(List<PointInfo> contours) {
        if (contours != null && !contours.isEmpty()) {
            PointInfo largestSquare = null;
            double maxArea = 0;
            // Scans from the end, and only a strictly larger area replaces the current pick, so
            // among equal areas the later list entry wins. Null entries are skipped, and if every
            // entry is null the result is null.
            for (int index = contours.size() - 1; index >= 0; index--) {
                PointInfo contour = contours.get(index);
                if (contour != null) {
                    double area = Imgproc.contourArea(toMat(contour.getPoints()));
                    if (largestSquare == null || area > maxArea) {
                        largestSquare = contour;
                        maxArea = area;
                    }
                }
            }
            return largestSquare;
        } else {
            return null;
        }
    }

    /**
     * @param squares             待上次操作的集合
     * @param stableThreshold     若squares中少于stableThreshold个稳定位置，则任为不稳定
     * @param stableRatio         判断稳定值的阈值
     * @param containNullPosition 判断最后一次操作获取的返回值是否需要
     */
    public static PointInfo findStablePoint(List<PointInfo> squares,
                                            int stableThreshold,
                                            double stableRatio,
                                            boolean containNullPosition) {
        // The newest entry is the reference. An earlier entry is stable when its area differs from
        // the reference by less than stableRatio of the reference area. The result is the largest
        // stable entry, or the reference if none is larger, once at least stableThreshold entries
        // are stable. Example: areas 95, 108, then 100 last, with ratio 0.1 and threshold 2. Both
        // 108 and 95 are stable, so the 108 entry is returned.
        PointInfo stableSquare = null;
        if (squares != null && !squares.isEmpty()) {
            PointInfo lastSquare = squares.get(squares.size() - 1);
            // A null latest detection with containNullPosition set means no result. Otherwise the
            // first non-null entry found going backwards becomes the reference.
            if (lastSquare == null && containNullPosition) {
                return null;
            }
            stableSquare = lastSquare;
            double lastArea = lastSquare == null ? 0 : Imgproc.contourArea(toMat(lastSquare.getPoints()));
            double maxStableSquare = lastArea;
            int stable = 0;
            for (int index = squares.size() - 2; index >= 0; index--) {
                PointInfo square = squares.get(index);
                if (square == null) {
                    continue;
                }
                double squareArea = Imgproc.contourArea(toMat(square.getPoints()));
                if (lastSquare == null) {
                    // stableSquare stays null in this case. The result can then be non-null only
                    // if a later-scanned entry is both stable and larger than this reference.
                    lastSquare = square;
                    lastArea = squareArea;
                    maxStableSquare = lastArea;
                } else {
                    double dis = Math.abs((squareArea - lastArea) / lastArea);
                    if (dis < stableRatio) {
                        stable++;
                        if (squareArea > maxStableSquare) {
                            maxStableSquare = squareArea;
                            stableSquare = square;
                        }
                    }
                }
            }
            if (stable >= stableThreshold) {
                return stableSquare;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取面积最大的轮廓
     */
    public static List<Point> findLargestContour(List<List<Point>> contours) {
        // Uses the absolute area. The first of equal maxima wins, and if every area is zero the
        // first contour is returned.
        if (contours != null && !contours.isEmpty()) {
            int indexTobeSwap = 0;
            double maxArea = 0;
            for (int index = 0; index < contours.size(); index++) {
                List<Point> contour = contours.get(index);
                double area = Math.abs(Imgproc.contourArea(new MatOfPoint(contour.toArray(new Point[0]))));
                if (area > maxArea) {
                    maxArea = area;
                    indexTobeSwap = index;
                }
            }
            return contours.get(indexTobeSwap);
        } else {
            return null;
        }
    }

    /**
     * 适配寻找适合的size
     */
    public static double fitSizeRatio(Size src, Size dest, Size result) {
        // Fits dest's aspect inside src, writes the fitted size into result, and returns fitted
        // height over dest height. Example: src 1000x1000 and dest 200x100 give result 1000x500
        // and return 5.
        double srcRatio = src.width / src.height;
        double destRatio = dest.width / dest.height;
        if (destRatio > srcRatio) {
            result.width = src.width;
            result.height = src.width / destRatio;
        } else {
            result.width = src.height * destRatio;
            result.height = src.height;
        }
        return result.height / dest.height;
    }

    /**
     * 获取两点间的距离
     */
    public static float distance(Point p1, Point p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y
                - p2.y, 2));
    }

    /**
     * 左上，右上，右下，左下
     */
    public static void sortCorners(final List<Point> corners) {
        if (corners == null) {
            return;
        }
        if (corners.isEmpty()) {
            return;
        }
        // The centre is the middle of the bounding box of all points, not their average.
        Point min = null;
        Point max = null;
        for (Point corner : corners) {
            if (min == null) {
                min = new Point(corner.x, corner.y);
            } else {
                min.x = Math.min(corner.x, min.x);
                min.y = Math.min(corner.y, min.y);
            }
            if (max == null) {
                max = new Point(corner.x, corner.y);
            } else {
                max.x = Math.max(corner.x, max.x);
                max.y = Math.max(corner.y, max.y);
            }
        }
        final Point center = new Point((min.x + max.x) / 2, (min.y + max.y) / 2);
        // Orders the points by the coarse angle value from angleBetween around that centre.
        Collections.sort(corners, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByDistance((Point) o1, (Point) o2);
            }

            public int compareByDistance(Point p1, Point p2) {
                return (int) Math.ceil((angleBetween(center, p1) - angleBetween(center, p2)));
            }
        });
        // Needs at least four points. Between the first two, the one with smaller x becomes lu.
        // Between the last two, the one with larger x becomes lb and the other rb. The list is
        // rewritten to exactly lu, ru, lb, rb, and any extra points are dropped.
        Point lu, ru, lb, rb;
        lu = corners.get(0).x < corners.get(1).x ? corners.get(0) : corners.get(1);
        ru = corners.get(0).x < corners.get(1).x ? corners.get(1) : corners.get(0);
        lb = corners.get(2).x < corners.get(3).x ? corners.get(3) : corners.get(2);
        rb = corners.get(2).x < corners.get(3).x ? corners.get(2) : corners.get(3);
        corners.clear();
        corners.add(lu);
        corners.add(ru);
        corners.add(lb);
        corners.add(rb);
    }

    private static double angleBetween(Point center, Point p1) {
        double angle = 0;
        double pi2 = Math.PI * 2;
        // Adds 3π/4 to the atan2 result, wraps it by 2π and floors it to whole radians, so points
        // in the same one-radian band compare as equal.
        double vertical = Math.PI / 4 * 3;
        angle = (Math.atan2(p1.y - center.y, p1.x - p1.x) + vertical) % pi2;
        return Math.floor(angle);
    }

    /**
     * 透视变换，获取图片中的矩形
     *
     * @param src  原图
     * @param rect 矩形四个点
     * @return 新的图片
     */
    private static Mat warpPerspective(Mat src, List<Point> rect) {
        // Returns null for anything but four corners. rect is reordered in place, and the
        // destination corners run top-left, top-right, bottom-right, bottom-left.
        if (rect.size() != 4) {
            return null;
        }
        sortCorners(rect);
        Size size = computeOutputSize(src.cols(), src.rows(), rect);
        List<Point> dstPoints = new ArrayList<Point>();
        dstPoints.add(new Point(0, 0));
        dstPoints.add(new Point(size.width, 0));
        dstPoints.add(new Point(size.width, size.height));
        dstPoints.add(new Point(0, size.height));

        Mat srcPoints = Converters.vector_Point2f_to_Mat(rect);
        Mat dstPoints_mat = Converters.vector_Point2d_to_Mat(dstPoints);


        // getPerspectiveTransform takes 32-bit float point pairs, so both Mats are converted to
        // CV_32FC2.
        srcPoints.convertTo(srcPoints, CvType.CV_32FC2);
        dstPoints_mat.convertTo(dstPoints_mat, CvType.CV_32FC2);
        Mat dst = new Mat(size, src.type());

        Imgproc.warpPerspective(src, dst, Imgproc.getPerspectiveTransform(srcPoints, dstPoints_mat), size);
        return dst;
    }

    /**
     * 根据四个角点估算矩形的真实宽高比，求输出尺寸
     */
    public static Size computeOutputSize(double cols, double rows, List<Point> list) {
        // Works on a copy so the caller's order is kept. Entries 2 and 3 are swapped before side
        // lengths are taken between entries 0–1, 2–3, 0–2 and 1–3.
        List<Point> orderedba = new ArrayList<Point>(list);

        Collections.swap(orderedba, 2, 3);

        // The principal point is taken as the image centre, and the visible ratio uses the longer
        // side of each opposite pair.
        double u0 = cols / 2.0;
        double v0 = rows / 2.0;
        double w1 = distance(orderedba.get(0), orderedba.get(1));
        double w2 = distance(orderedba.get(2), orderedba.get(3));
        double h1 = distance(orderedba.get(0), orderedba.get(2));
        double h2 = distance(orderedba.get(1), orderedba.get(3));
        double w = Math.max(w1, w2);
        double h = Math.max(h1, h2);
        double ar_vis = w / h;

        double[] pc1d = {orderedba.get(0).x, orderedba.get(0).y, 1.0};
        double[] pc2d = {orderedba.get(1).x, orderedba.get(1).y, 1.0};
        double[] pc3d = {orderedba.get(2).x, orderedba.get(2).y, 1.0};
        double[] pc4d = {orderedba.get(3).x, orderedba.get(3).y, 1.0};

        double[] pcb = pc1d;

        double[] pcc = pc4d;
        // cx and cy are ratios of triple products of the homogeneous corners. pi1 and pi3 below
        // are the corner vectors scaled by them, minus the first corner.
        double cx = com.cybezo.cv.tools.Number.dot(com.cybezo.cv.tools.Number.cross(pcb, pcc), pc3d) /
                com.cybezo.cv.tools.Number.dot(com.cybezo.cv.tools.Number.cross(pc2d, pcc), pc3d);

        double[] pca = pc1d;
        double[] pcd = pc4d;
        double cy = com.cybezo.cv.tools.Number.dot(com.cybezo.cv.tools.Number.cross(pca, pcd), pc2d) /
                com.cybezo.cv.tools.Number.dot(com.cybezo.cv.tools.Number.cross(pc3d, pcd), pc2d);

        double[] pi1 = com.cybezo.cv.tools.Number.subtract(com.cybezo.cv.tools.Number.scale(pc2d, cx), pc1d);
        double[] pi3 = com.cybezo.cv.tools.Number.subtract(com.cybezo.cv.tools.Number.scale(pc3d, cy), pc1d);

        // Estimates the squared focal length from pi1, pi3 and the principal point. Its absolute
        // value is rooted, so a negative estimate still yields a real f.
        double f2 = -1 / (pi3[2] * pi1[2])
                * (((pi1[0] * pi3[0] - (pi1[0] * pi3[2] + pi1[2] * pi3[0]) * u0 + pi1[2] * pi3[2] * u0 * u0)) + (pi1[1] * pi3[1] - (pi1[1] * pi3[2] + pi1[2] * pi3[1]) * v0 + pi1[2] * pi3[2] * v0 * v0));


        double f = Math.sqrt(Math.abs(f2));

        // K is the camera matrix from f and the image centre. n1 and n2 weight pi1 and pi3 through
        // the inverses of K and its transpose, and the square root of their ratio is the estimated
        // real aspect ratio.
        double[][] K = {{f, 0, u0},
                {0, f, v0},
                {0, 0, 1}};

        double[][] KT = com.cybezo.cv.tools.Number.transpose(K);
        double[][] KTInv = com.cybezo.cv.tools.Number.inverse(new Array2DRowRealMatrix(KT)).getData();
        double[][] KInv = com.cybezo.cv.tools.Number.inverse(new Array2DRowRealMatrix(K)).getData();


        double n1 = com.cybezo.cv.tools.Number.dot(
                com.cybezo.cv.tools.Number.multiply(com.cybezo.cv.tools.Number.multiply(pi1, KTInv), KInv)
                , pi1);
        double n2 = com.cybezo.cv.tools.Number.dot(
                com.cybezo.cv.tools.Number.multiply(com.cybezo.cv.tools.Number.multiply(pi3, KTInv), KInv)
                , pi3);


        double ar_real;

        // When cx or cy is within 0.001 of 1, the focal estimate is not used, and the ratio comes
        // from the plain x-y lengths of pi1 and pi3.
        double d1 = Math.abs(cx - 1.0);
        double d2 = Math.abs(cy - 1.0);
        double t = 0.001;

        if ((d1 < t) || (d2 < t)) {
            ar_real = Math.sqrt((pi1[0] * pi1[0] + pi1[1] * pi1[1]) / (pi3[0] * pi3[0] + pi3[1] * pi3[1]));

        } else {
            ar_real = Math.sqrt(n1 / n2);
        }

        double W, H;

        // The measured side is kept and the other is derived from the real ratio. Example: w 400,
        // h 300 (visible 1.33) with real ratio 1.0 keeps width 400 and gives height 400.
        if (ar_real < ar_vis) {
            W = (int) w;
            H = W / ar_real;
        } else {
            H = (int) h;
            W = ar_real * H;
        }
        return new Size((int) W, (int) H);
    }


    /**
     * Treats exactly the first four points as a closed polygon and requires the cross product at
     * each vertex to have the same sign, with zero grouped with the negatives. For the square
     * (0,0),(1,0),(1,1),(0,1), every product is +1.
     */
    public static boolean isConvex(Point[] points) {
        boolean flag = false;

        for (int i = 0; i < 4; i++) {
            double dx1 = points[(i + 2) % 4].x - points[(i + 1) % 4].x;
            double dy1 = points[(i + 2) % 4].y - points[(i + 1) % 4].y;
            double dx2 = points[i].x - points[(i + 1) % 4].x;
            double dy2 = points[i].y - points[(i + 1) % 4].y;
            double zcrossproduct = dx1 * dy2 - dy1 * dx2;

            if (i == 0)
                flag = zcrossproduct > 0;
            else if (flag != (zcrossproduct > 0))
                return false;
        }
        return true;
    }

    /**
     * Same test as above for PointD corners.
     */
    public static boolean isConvex(PointD[] points) {
        boolean flag = false;

        for (int i = 0; i < 4; i++) {
            double dx1 = points[(i + 2) % 4].x - points[(i + 1) % 4].x;
            double dy1 = points[(i + 2) % 4].y - points[(i + 1) % 4].y;
            double dx2 = points[i].x - points[(i + 1) % 4].x;
            double dy2 = points[i].y - points[(i + 1) % 4].y;
            double zcrossproduct = dx1 * dy2 - dy1 * dx2;

            if (i == 0)
                flag = zcrossproduct > 0;
            else if (flag != (zcrossproduct > 0))
                return false;
        }
        return true;
    }
}
