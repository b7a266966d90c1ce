/*
 * Collects per-face attribute results: a face count plus a list of FaceInfo entries, each holding
 * name, value and score records. The list starts empty with capacity faceNum and is filled by
 * setFaceAttribInfo, so callers fill it by index from zero upward.
 */
package com.taobao.android.libqueen.algorithm;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FaceAttribDetectData {
    private List<FaceInfo> mFaceInfos;
    private int mFaceNum;

    public FaceAttribDetectData(int faceNum) {
        setFaceNum(faceNum);
        mFaceInfos = new ArrayList<>(faceNum);
    }

    public List<FaceInfo> getFaceInfos() {
        return mFaceInfos;
    }

    public int getFaceNum() {
        return mFaceNum;
    }

    public void setFaceAttribInfo(int index, String name, String value, float score) {
        FaceInfo faceInfo;
        // An index at or past the current size appends one new FaceInfo at the end; otherwise the
        // attribute joins the entry at that index, so two calls with index 0 put both attributes
        // on face 0.
        if (mFaceInfos.size() <= index) {
            faceInfo = new FaceInfo();
            mFaceInfos.add(faceInfo);
        } else {
            faceInfo = mFaceInfos.get(index);
        }

        FaceAttribute faceAttribute = new FaceAttribute(name, value, score);
        faceInfo.attributes.add(faceAttribute);
    }

    public void setFaceNum(int faceNum) {
        mFaceNum = faceNum;
    }

    public static final class FaceAttribute {
        public String name;
        public String value;
        public float score;

        public FaceAttribute(String name, String value, float score) {
            this.name = name;
            this.value = value;
            this.score = score;
        }
    }

    public static final class FaceInfo {
        public List<FaceAttribute> attributes;

        public FaceInfo() {
            this.attributes = new ArrayList<>(5);
        }
    }
}
