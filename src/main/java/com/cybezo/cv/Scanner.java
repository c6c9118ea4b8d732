package com.cybezo.cv;

import com.cybezo.cv.model.Pair;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;

public abstract class Scanner {
    public abstract Pair<List<Point>, Mat> detectDocument(Mat pic);

}
