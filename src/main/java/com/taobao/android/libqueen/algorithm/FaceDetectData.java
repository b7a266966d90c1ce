/*
 * Holds one face count, passed to the constructor and read or replaced later through getter and
 * setter.
 */
package com.taobao.android.libqueen.algorithm;

import androidx.annotation.Keep;

@Keep
public class FaceDetectData {
    private int mFaceNum;

    public FaceDetectData(int faceNum) {
        setFaceNum(faceNum);
    }

    public int getFaceNum() {
        return mFaceNum;
    }

    public void setFaceNum(int faceNum) {
        mFaceNum = faceNum;
    }
}
