/*
 * Mutable width and height pair of doubles; toString joins them with an x, as in 3.0x4.0.
 */
package com.cybezo.cv.model;

public class SizeD {
    public double width;
    public double height;

    public SizeD(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
