/*
 * Defines integer codes for face-shaping adjustments, plus two arrays listing which codes belong
 * to the shape set and to the larger beauty set. AMShapeData maps codes 1, 2, 3, 4, 6, 8, 9, 10,
 * 14, 15 and 18 to its fields by number.
 */
package com.taobao.android.alimedia.item;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AMEditTypes {


    /**
     * With SOURCE retention the annotation is not kept in class files; its constants are
     * compile-time values inlined where they are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AMBeautyPosition {

        int position_aliShavedface = 1;

        int position_aliThinFace = 2;

        int position_aliLongFace = 3;

        int position_aliLowerJaw = 4;

        int position_aliForehead = 6;

        int position_aliBigEye = 8;

        int position_aliEyeAngle1 = 9;

        int position_aliCanthus = 10;

        int position_aliEyeAngle2 = 12;

        int position_aliThinNose = 14;

        int position_aliNosewing = 15;

        int position_aliNasalHeight = 16;

        int position_aliouthWidth = 18;

        int position_aliMouthHigh = 20;

        int position_alipMAX = 21;

        int position_alifacebeauty_back = -1;

        int position_alifacial_cleaning = 0;
    }

    /**
     * Six codes, all of which also appear in beautyPositions.
     */
    public final static int[] shapePositions = {
            AMBeautyPosition.position_aliShavedface,
            AMBeautyPosition.position_aliThinFace,
            AMBeautyPosition.position_aliLongFace,
            AMBeautyPosition.position_aliLowerJaw,
            AMBeautyPosition.position_aliBigEye,
            AMBeautyPosition.position_aliouthWidth
    };

    /**
     * Fifteen codes in ascending order, including position_alipMAX but not the -1 and 0 codes; the
     * values 5, 7, 11, 13, 17 and 19 are not defined.
     */
    public final static int[] beautyPositions = {
            AMBeautyPosition.position_aliShavedface,
            AMBeautyPosition.position_aliThinFace,
            AMBeautyPosition.position_aliLongFace,
            AMBeautyPosition.position_aliLowerJaw,

            AMBeautyPosition.position_aliForehead,
            AMBeautyPosition.position_aliBigEye,
            AMBeautyPosition.position_aliEyeAngle1,
            AMBeautyPosition.position_aliCanthus,
            AMBeautyPosition.position_aliEyeAngle2,

            AMBeautyPosition.position_aliThinNose,
            AMBeautyPosition.position_aliNosewing,
            AMBeautyPosition.position_aliNasalHeight,
            AMBeautyPosition.position_aliouthWidth,
            AMBeautyPosition.position_aliMouthHigh,
            AMBeautyPosition.position_alipMAX,
    };
}
