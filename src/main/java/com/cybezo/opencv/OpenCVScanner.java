package com.cybezo.opencv;

import com.cybezo.cv.Scanner;
import com.cybezo.cv.model.Pair;
import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class OpenCVScanner extends Scanner {
    private static final String TAG = OpenCVScanner.class.getSimpleName();
    private Debug debug = new Debug(TAG);

    int debugImageIndex = 1;

    // Saving intermediate debug images is disabled.
    private void saveDebugImage(String bitmap, Mat mat) {
    }

    private long startTime = System.currentTimeMillis();

    @Override
    public Pair<List<Point>, Mat> detectDocument(Mat mat) {
        saveDebugImage(debugImageIndex++ + "_src.png", mat);
        int srcWidth = mat.cols();
        int srcHeight = mat.rows();
        float widthRatio = srcWidth * 1.0f / 256;
        float heightRatio = srcHeight * 1.0f / 256;
        Mat resizeRawMat = new Mat();
        double dworh = 256;
        Imgproc.resize(mat, resizeRawMat, new Size(dworh, dworh));
        saveDebugImage(++debugImageIndex + "resizeImg.png", resizeRawMat);
        Mat workMat = new Mat();
        resizeRawMat.convertTo(workMat, -1, 1.5, -50.);
        saveDebugImage(debugImageIndex++ + "_convertTo.png", workMat);

        Pair<List<Point>, Mat> result = detectContours(workMat, true,
                false, 5, false, true,
                1, true, true, 8, 5);
        if (result.first != null) {
            for (Point point : result.first) {
                point.x = point.x * widthRatio;
                point.y = point.y * heightRatio;
            }
        }
        if (Debug.isEnabled()) {
            Mat matchMat = result.second;
            Mat showMat = new Mat();
            Size scaleSize = new Size(matchMat.width(), matchMat.height());
            if (widthRatio > heightRatio) {
                scaleSize.width = scaleSize.width * (widthRatio / heightRatio) / 1.5;
                scaleSize.height = scaleSize.height / 1.5;
            } else {
                scaleSize.height = scaleSize.height * (heightRatio / widthRatio) / 1.5;
                scaleSize.width = scaleSize.width / 1.5;
            }
            Imgproc.resize(matchMat, showMat, scaleSize);
            result.second = showMat;
        }
        return result;
    }


    private Pair<List<Point>, Mat> detectContours(Mat mat, boolean gaussianBlur, boolean medianBlur, int blurSize, boolean sobel, boolean useGray,
                                                  int cannyLoop,
                                                  boolean dilate, boolean l2Gradient, int cannyStart, int step) {
        double checkAmt = Math.min(mat.width(), mat.height()) / 4;
        double checkArea = checkAmt * checkAmt;
        Mat sourceMat = mat;
        if (gaussianBlur) {
            Mat destMat = new Mat();
            Imgproc.GaussianBlur(mat, destMat, new Size(blurSize, blurSize), 0);
            sourceMat = destMat;
            saveDebugImage(debugImageIndex++ + "_GaussianBlurMat.png", destMat);
        }
        if (medianBlur) {
            Mat destMat = new Mat();
            Imgproc.medianBlur(sourceMat, destMat, blurSize);
            sourceMat = destMat;
            saveDebugImage(debugImageIndex++ + "_medianBlurMat.png", destMat);
        }
        if (sobel) {
            Mat destMat = new Mat();
            Imgproc.Sobel(sourceMat, destMat, -1, 1, 1);
            sourceMat = destMat;
            saveDebugImage(debugImageIndex++ + "_Sobel.png", destMat);
        }
        if (useGray) {
            Mat destMat = new Mat();
            Imgproc.cvtColor(sourceMat, destMat, 6);
            sourceMat = destMat;

            saveDebugImage(debugImageIndex++ + "_grayMat.png", destMat);
        }
        Mat cannyMat = new Mat();
        List<List<Point>> contours = new ArrayList<>();
        List<List<Point>> contourList;
        int loopNum = cannyLoop > 0 ? cannyLoop : 1;
        for (int loopIndex = 0; loopIndex < loopNum; loopIndex++) {
            int run = loopIndex + 1;
            int thresh1 = cannyStart;
            int thresh2 = cannyStart * run * step;
            //算出图像边缘
            Imgproc.Canny(sourceMat, cannyMat, thresh1, thresh2, 3, l2Gradient);
            if (dilate) {
                Mat element = Imgproc.getStructuringElement(0, new Size(2, 2));
                Imgproc.dilate(cannyMat, cannyMat, element, new Point(-1, -1), 1);
            }
            saveDebugImage(debugImageIndex++ + "_cannyMat.png", cannyMat);
            contourList = findContours(cannyMat);
            debug.log(String.format("在thresh的范围%d-%d找到了点的数量---%d",
                    thresh1, thresh2, contourList.size()));
            contours.addAll(contourList);
        }
        List<Point> maxQuad = OpenCvUtils.findLargestContour(contours);
        List<Point> result;
        if (maxQuad == null || maxQuad.isEmpty()) {
            result = maxQuad;
        } else {
            result = sortCorners(maxQuad);
        }
        return new Pair<>(result, cannyMat);
    }

    private List<List<Point>> findContours(Mat mat) {
        List<List<Point>> includedQuads = new ArrayList<>();
        List<MatOfPoint> contours = new ArrayList<>();
        Mat heirarchy = new Mat();
        //findContours 支持的类型是CV_8UC1，所以传进来的mat需要灰度化
        Imgproc.findContours(mat, contours, heirarchy, 1, 2);

        debug.log("findContours的数量" + contours.size());
        for (MatOfPoint contour : contours) {
            // 转换为浮点坐标供 approxPolyDP 使用
            contour.convertTo(contour, CvType.CV_32FC2);
            List<Point> includedQuad = approxQuad(new SizeD(mat.width(), mat.height()), new MatOfPoint2f(contour));

            if (includedQuad != null && !includedQuad.isEmpty()) {
                includedQuads.add(includedQuad);
            }
        }
        return includedQuads;
    }


    private List<Point> approxQuad(SizeD srcsize, MatOfPoint2f approxCurve) {
        MatOfPoint2f approxCurve_temp = new MatOfPoint2f();
        Imgproc.approxPolyDP(approxCurve, approxCurve_temp, 0.02 * Imgproc.arcLength(approxCurve, true), true);

        List<Point> tAPList = new ArrayList<>(approxCurve_temp.toList());

        if (tAPList.size() < 4) return null;

        double area = Math.abs(Imgproc.contourArea(approxCurve_temp));
        double checkAmt = Math.min(srcsize.width, srcsize.height) / 4;
        double checkArea = checkAmt * checkAmt;
        if (area <= checkArea) {
            return null;
        }
        tAPList = reduceVertices(tAPList, 5);
        if (tAPList.size() != 4) return null;
        if (!OpenCvUtils.isConvex(tAPList.toArray(new Point[0]))) {
            return null;
        }
        boolean hasPoint = hasPointsOnEdges(srcsize, tAPList);
        if (hasPoint) return null;
        double maxCosine = 0;
        for (int i = 2; i < 5; i++) {
            double cosine = Math.abs(cosineAngle(tAPList.get(i % 4), tAPList.get(i - 2),
                    tAPList.get(i - 1)));
            maxCosine = Math.max(maxCosine, cosine);
        }

        if (maxCosine >= 0.3) return null;
        return tAPList;
    }

    private static List<Point> reduceVertices(List<Point> reduceFrom, int maxVertices) {
        if (reduceFrom.size() > 4) {
            double perimeter = Imgproc.arcLength(new MatOfPoint2f(Converters.vector_Point2f_to_Mat(reduceFrom)), true);
            int index = 0;
            while (index != reduceFrom.size() - 1 && reduceFrom.size() != 4) { // index = 0, 1, 2,...
                Point p1 = reduceFrom.get(index);
                Point p2 = index != 0 ? reduceFrom.get(index - 1) : null;
                if (p2 != null && Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2))
                        < 0.01 * perimeter * maxVertices
                        && reduceFrom.size() > 4) {
                    reduceFrom.remove(index);
                    continue;
                }
                index++;
            }
            // see how we're doing
            if (reduceFrom.size() > 4) {
                // still too many vertices; try to reduce more
                return reduceVertices(reduceFrom, maxVertices + 1);
            }
        }
        return reduceFrom;
    }


    static double cosineAngle(Point pt1, Point pt2, Point pt0) {
        double dx1 = pt1.x - pt0.x;
        double dy1 = pt1.y - pt0.y;
        double dx2 = pt2.x - pt0.x;
        double dy2 = pt2.y - pt0.y;
        return (dx1 * dx2 + dy1 * dy2) / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }


    static boolean hasPointsOnEdges(SizeD size, List<Point> points) {
        int badPointCount = 0;
        for (Point point : points) {
            if (point.x < 10 || point.x > size.width - 10) {
                badPointCount++;
            } else if (point.y < 10 || point.y > size.height - 10) {
                badPointCount++;
            }
        }
        return badPointCount >= 3;
    }


    private static final boolean assertionsOff = true;

    static List<Point> sortCorners(List<Point> unsortedCorners) {
        if (!assertionsOff && !(unsortedCorners.size() == 4))
            throw new AssertionError();
        // sort along the x axis
        Collections.sort(unsortedCorners, xComparator);
        // now declare two new arrays to store the corners
        List<Point> top = new ArrayList<>();
        List<Point> bot = new ArrayList<>();
        top.add(unsortedCorners.get(0));
        top.add(unsortedCorners.get(1));
        bot.add(unsortedCorners.get(2));
        bot.add(unsortedCorners.get(3));
        // Now sort each array along the y axis
        Collections.sort(top, yComparator);
        Collections.sort(bot, yComparator);
        // Create a new sorted array: top-left, top-right, bottom-right, bottom-left
        List<Point> sorted_corners = new ArrayList<>();
        sorted_corners.add(top.get(0));
        sorted_corners.add(bot.get(0));
        sorted_corners.add(bot.get(1));
        sorted_corners.add(top.get(1));
        // return the array
        return sorted_corners;
    }

    private static Comparator<Point> xComparator = new Comparator<Point>() {
        public int compare(Point arg0, Point arg1) {
            return comparePointsByX(arg0, arg1);
        }

        public int comparePointsByX(Point arg0, Point arg1) {
            if (arg0.x < arg1.x) {
                return -1;
            } else if (arg0.x == arg1.x) {
                return 0;
            } else {
                return 1;
            }
        }

    };
    private static Comparator<Point> yComparator = new Comparator<Point>() {
        public int compare(Point arg0, Point arg1) {
            return comparePointsByY(arg0, arg1);
        }

        public int comparePointsByY(Point arg0, Point arg1) {
            if (arg0.y < arg1.y) {
                return -1;
            } else if (arg0.y == arg1.y) {
                return 0;
            } else {
                return 1;
            }
        }
    };

}
