/*
 * Mutable holder of two public values with independent generic types.
 */
package com.cybezo.cv.model;

public class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
