/*
 * Holds a hand count set at construction and three arrays (distances, action gestures and
 * gestures) that stay null until their setters run. Getters return the stored arrays themselves,
 * so changes a caller makes to one show through to every later reader.
 */
package com.taobao.android.libqueen.algorithm;

import androidx.annotation.Keep;

@Keep
public class GestureData {
    private int mHandNum;

    private float[] mDistances;
    private int[] mActionGestures;
    private int[] mGestures;

    public GestureData(int handNum) {
        setHandNum(handNum);
    }

    public int[] getActionGesture() {
        return mActionGestures;
    }

    public float[] getDistances() {
        return mDistances;
    }

    public int[] getGestures() {
        return mGestures;
    }

    public int getHandNum() {
        return mHandNum;
    }

    public void setActionGestures(int[] actionGestures) {
        mActionGestures = actionGestures;
    }

    public void setDistances(float[] distances) {
        mDistances = distances;
    }

    public void setGestures(int[] gestures) {
        mGestures = gestures;
    }

    public void setHandNum(int handNum) {
        mHandNum = handNum;
    }
}
