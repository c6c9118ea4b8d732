/*
 * A mutable holder of two values with public fields; without equals or hashCode, pairs compare by
 * identity.
 */
package com.cybezo.cv.model;

/**
 * 两个值的组合，例如识别出的角点和识别过程的图像
 */
public class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
