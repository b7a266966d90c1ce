/*
 * Builds and combines 3x3 affine transforms stored row by row in a float[9]. Each post operation
 * multiplies the new transform onto the left of m, so the result applies m first and the new step
 * after it. multiply sums into a temporary array before copying, so out may be the same array as
 * m.
 */
package com.zalnotra.android.videoproduction.utils;

/**
 * 3x3 affine transforms in row-major float[9]; "post" operations apply after the given matrix.
 */
public class Matrix3 {

    public static void setTranslate(float tx, float ty, float[] out) {
        out[0] = 1; out[1] = 0; out[2] = tx;
        out[3] = 0; out[4] = 1; out[5] = ty;
        out[6] = 0; out[7] = 0; out[8] = 1;
    }

    public static void postTranslate(float[] m, float tx, float ty, float[] out) {
        float[] t = new float[9];
        setTranslate(tx, ty, t);
        multiply(t, m, out);
    }

    /** Rotates by radians about (px, py), after m. */
    public static void postRotateZ(float[] m, float px, float py, float radians, float[] out) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Moves the pivot to the origin, rotates, then moves it back, all in one matrix. The pivot
        // stays fixed: x' = cos*px - sin*py + px - cos*px + sin*py = px.
        float[] r = {cos, -sin, px - cos * px + sin * py,
                sin, cos, py - sin * px - cos * py,
                0, 0, 1};
        multiply(r, m, out);
    }

    private static void multiply(float[] a, float[] b, float[] out) {
        float[] result = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float sum = 0;
                for (int k = 0; k < 3; k++) {
                    sum += a[row * 3 + k] * b[k * 3 + col];
                }
                result[row * 3 + col] = sum;
            }
        }
        System.arraycopy(result, 0, out, 0, 9);
    }
}
