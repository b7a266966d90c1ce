/*
 * Holds one body count, passed to the constructor and read or replaced later through getter and
 * setter.
 */
package com.taobao.android.libqueen.algorithm;

import androidx.annotation.Keep;

@Keep
public class BodyDetectData {
    private int mBodyNum;

    public BodyDetectData(int bodyNum) {
        setBodyNum(bodyNum);
    }

    public int getBodyNum() {
        return mBodyNum;
    }

    public void setBodyNum(int bodyNum) {
        mBodyNum = bodyNum;
    }
}
