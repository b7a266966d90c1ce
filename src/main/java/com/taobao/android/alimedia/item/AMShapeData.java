/*
 * Holds one set of face-shaping values as public float fields and exposes them through
 * IAMShapeData getters. A subset of the fields can also be read or written by the integer position
 * codes declared in AMEditTypes. init fills every field with a default value. getAMValueByIndex
 * rounds what it reads to one decimal place, while setAMValueByIndex stores values unrounded.
 */
package com.taobao.android.alimedia.item;

import java.io.Serializable;
import java.math.BigDecimal;

public class AMShapeData implements IAMShapeData, Serializable {

    public          boolean         isOvalEye;
    public          float           bigEye;
    /**
     * cheekBones, smile, mouthHeight, noseHeight and isOvalEye have no position code, so the index
     * methods never read or write them.
     */
    public          float           cheekBones;
    public          float           forehead;
    public          float           shrinkNose;
    public          float           mouth;
    public          float           smile;
    public          float           chin;
    public          float           shavedFace;     //削脸
    public          float           thinFace;       //瘦脸
    public          float           littleFace;
    public          float           canthus;
    public          float           eysSpan;
    public          float           mouthHeight;
    public          float           noseWing;
    public          float           noseHeight;


    @Override
    public boolean isShrinkNoseTwoWay() {
        // Constant false; no field backs it.
        return false;
    }

    @Override
    public boolean isOvalEye() {
        return isOvalEye;
    }

    @Override
    public float getBigEye() {
        return bigEye;
    }

    @Override
    public float getCheekBones() {
        return cheekBones;
    }

    @Override
    public float getForehead() {
        return forehead;
    }

    @Override
    public float getNoseHeight() {
        return noseHeight;
    }

    @Override
    public float getShrinkNose() {
        return shrinkNose;
    }

    @Override
    public float getMouth() {
        return mouth;
    }

    @Override
    public float getNoseWing() {
        return noseWing;
    }

    @Override
    public float getSmile() {
        return smile;
    }

    @Override
    public float getChin() {
        return chin;
    }

    @Override
    public float getShaveFace() {
        return shavedFace;
    }

    @Override
    public float getThinFace() {
        return thinFace;
    }

    @Override
    public float getLittleFace() {
        return littleFace;
    }

    @Override
    public float getCanthus() {
        return canthus;
    }

    @Override
    public float getEysSpan() {
        return eysSpan;
    }

    @Override
    public float getMouthHeight() {
        return mouthHeight;
    }

    /**
     * Reads from the data argument, not from this object; a null data, or a position with no
     * field, yields 0. Codes 12, 16, 20 and 21 from AMEditTypes.beautyPositions are among those
     * that yield 0.
     */
    public float getAMValueByIndex(AMShapeData data, int position) {
        float value = 0;
        if (data != null) {
            // Position 3 reads littleFace and position 18 reads mouth, matching setAMValueByIndex,
            // so a value written at a position reads back from the same position.
            if (position == 1) {
                value = data.shavedFace;
            } else if (position == 2) {
                value = data.thinFace;
            } else if (position == 3) {
                value = data.littleFace;
            } else if (position == 4) {
                value = data.chin;
            } else if (position == 6) {
                value = data.forehead;
            } else if (position == 18) {
                value = data.mouth;
            } else if (position == 14) {
                value = data.shrinkNose;
            } else if (position == 15) {
                value = data.noseWing;
            } else {
                switch (position) {
                    case 8:
                        value = data.bigEye;
                        break;
                    case 9:
                        value = data.canthus;
                        break;
                    case 10:
                        value = data.eysSpan;
                        break;
                    default:
                        break;
                }
            }
        }
        // BigDecimal(double) keeps the float's exact binary value before rounding half up to one
        // decimal: 27.25f is exact and becomes 27.3, while 12.34f becomes 12.3.
        BigDecimal bigDecimal = new BigDecimal(value);
        value = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return value;
    }

    /**
     * Writes into this object without rounding; positions with no field, such as 0 or 21, are
     * ignored without any error.
     */
    public void setAMValueByIndex(float value, int position) {
        if (position == 1) {
            this.shavedFace = value;
        } else if (position == 2) {
            this.thinFace = value;
        } else if (position == 3) {
            this.littleFace = value;
        } else if (position == 4) {
            this.chin = value;
        } else if (position == 6) {
            this.forehead = value;
        } else if (position == 18) {
            this.mouth = value;
        } else if (position == 14) {
            this.shrinkNose = value;
        } else if (position == 15) {
            this.noseWing = value;
        } else {
            switch (position) {
                case 8:
                    this.bigEye = value;
                    break;
                case 9:
                    this.canthus = value;
                    break;
                case 10:
                    this.eysSpan = value;
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Sets every field, including isOvalEye to true and smile to 0; a new object holds Java
     * defaults of false and 0 until this runs.
     */
    public void init() {
        isOvalEye = true;
        bigEye = 12;
        cheekBones = 17;
        forehead = 50;
        shrinkNose = 13;
        mouth = 61;
        smile = 0;
        chin = 50;
        shavedFace = 27;
        thinFace = 23;
        littleFace = 11;
        canthus = 50;
        eysSpan = 50;
        mouthHeight = 50;
        noseWing = 50;
        noseHeight = 50;
    }


}
