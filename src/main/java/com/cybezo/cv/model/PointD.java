/*
 * Mutable 2D point with public double coordinates; the no-argument constructor gives the origin.
 */
package com.cybezo.cv.model;

public class PointD {
    public double x;
    public double y;

    public PointD() {
        this(0, 0);
    }

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
