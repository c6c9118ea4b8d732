/*
 * Small vector and matrix helpers over plain double arrays, plus a matrix inverse done by Commons
 * Math LU decomposition. The array helpers return new arrays and never write into their arguments.
 */
package com.cybezo.cv.tools;

import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

public class Number {

    /**
     * Loops over a's length, so b must be at least as long; any extra entries of b are ignored.
     */
    public static double dot(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += a[i] * b[i];
        }
        return sum;
    }

    /**
     * Reads only indices 0 to 2, so both inputs are treated as 3-vectors; e.g. (1,0,0) cross
     * (0,1,0) gives (0,0,1).
     */
    public static double[] cross(double[] a, double[] b) {
        return new double[]{
                a[1] * b[2] - a[2] * b[1],
                a[2] * b[0] - a[0] * b[2],
                a[0] * b[1] - a[1] * b[0]};
    }

    public static double[] subtract(double[] a, double[] b) {
        double[] result = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = a[i] - b[i];
        }
        return result;
    }

    public static double[] scale(double[] a, double factor) {
        double[] result = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = a[i] * factor;
        }
        return result;
    }

    /**
     * Rows are assumed to be of equal length, since the result width is taken from m[0]; an empty
     * m fails on m[0].
     */
    public static double[][] transpose(double[][] m) {
        double[][] result = new double[m[0].length][m.length];
        for (int i = 0; i < m.length; i++) {
            for (int j = 0; j < m[i].length; j++) {
                result[j][i] = m[i][j];
            }
        }
        return result;
    }

    /**
     * The matrix must be square, and the LU solver throws when it is singular.
     */
    public static RealMatrix inverse(RealMatrix m) {
        return new LUDecomposition(m).getSolver().getInverse();
    }

    /**
     * Treats v as a row vector: result[j] is the sum over i of v[i]*m[i][j], so m needs at least
     * v.length rows; e.g. v=(1,2) with the 2x2 identity gives (1,2).
     */
    public static double[] multiply(double[] v, double[][] m) {
        double[] result = new double[m[0].length];
        for (int j = 0; j < result.length; j++) {
            double sum = 0;
            for (int i = 0; i < v.length; i++) {
                sum += v[i] * m[i][j];
            }
            result[j] = sum;
        }
        return result;
    }
}
