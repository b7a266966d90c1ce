/*
 * Integer codes for five video aspect ratios, with lookups from a code to its width:height pair
 * and to a scope number. getRatioNum and getVideoRatioArray cover the codes 0 to 4.
 */
package com.zalnotra.android.videoproduction.missing;

public class VideoRatio {

    public static final int VIDEO_RATIO_NONE = 0;

    public static final int VIDEO_RATIO_9_16 = 0;
    public static final int VIDEO_RATIO_1_1 = 1;
    public static final int VIDEO_RATIO_16_9 = 2;

    public static final int VIDEO_RATIO_3_4 = 3;
    public static final int VIDEO_RATIO_4_3 = 4;


    /**
     * getRatioNum returns these same static arrays on every call, not copies.
     */
    public static int[] VIDEO_RATIO_9_16_NUM = {9, 16};
    public static int[] VIDEO_RATIO_1_1_NUM = {1, 1};
    public static int[] VIDEO_RATIO_16_9_NUM = {16, 9};
    public static int[] VIDEO_RATIO_3_4_NUM = {3, 4};
    public static int[] VIDEO_RATIO_4_3_NUM = {4, 3};
    /**
     * Codes outside 0 to 4 return null.
     */
    public static int[] getRatioNum(int videoRatio) {
        switch (videoRatio) {
            case VIDEO_RATIO_9_16:
                return VIDEO_RATIO_9_16_NUM;
            case VIDEO_RATIO_1_1:
                return VIDEO_RATIO_1_1_NUM;
            case VIDEO_RATIO_16_9:
                return VIDEO_RATIO_16_9_NUM;
            case VIDEO_RATIO_3_4:
                return VIDEO_RATIO_3_4_NUM;
            case VIDEO_RATIO_4_3:
                return VIDEO_RATIO_4_3_NUM;
            default:
                return null;
        }
    }

    /**
     * Builds a new array on each call, listing the codes in ascending order from 0 to 4.
     */
    public static int[] getVideoRatioArray() { return new int[]{VIDEO_RATIO_9_16, VIDEO_RATIO_1_1, VIDEO_RATIO_16_9, VIDEO_RATIO_3_4, VIDEO_RATIO_4_3};}

    /**
     * Maps 1_1 to 1, 16_9 to 2 and 3_4 to 3; every other code, including 9_16 and 4_3, falls to
     * the default of 0.
     */
    public static int getRealScope(int realRatio){
        switch (realRatio){
            case VIDEO_RATIO_1_1:
                return 1;
            case VIDEO_RATIO_16_9:
                return 2;
            case VIDEO_RATIO_3_4:
                return 3;
            default:
                return 0;
        }
    }
}
