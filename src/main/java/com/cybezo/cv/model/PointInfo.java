/*
 * Wraps a list of points together with an optional extra object of any type.
 */
package com.cybezo.cv.model;

import java.util.ArrayList;
import java.util.List;

public class PointInfo {
    private final List<PointD> points;
    private final Object extra;

    public PointInfo(List<PointD> points) {
        this(points, null);
    }

    public PointInfo(List<PointD> points, Object extra) {
        // A null list becomes a new empty list, so getPoints never returns null; a given list is
        // stored by reference, not copied.
        this.points = points == null ? new ArrayList<PointD>() : points;
        this.extra = extra;
    }

    public List<PointD> getPoints() {
        return points;
    }

    public Object getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "PointInfo" + points;
    }
}
