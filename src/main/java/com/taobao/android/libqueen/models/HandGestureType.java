/*
 * Maps numeric hand-gesture codes to display labels, each entry holding an English label, a
 * Chinese label and its code. getName looks a code up, and getNameStr picks the label by the
 * default locale's language.
 */
package com.taobao.android.libqueen.models;

import java.util.Locale;

public enum HandGestureType {
    AAI_HAND_NONE("Unknown", "", -1),
    AAI_HAND_OTHER("Others", "", 0),
    AAI_HAND_NUMBER_1("Number1", "", 1),
    AAI_HAND_NUMBER_2("Number2", "", 2),
    AAI_HAND_NUMBER_3("Number3", "", 3),
    AAI_HAND_NUMBER_4("Number4", "", 4),

    AAI_HAND_NUMBER_5("Number5", "", 5),
    AAI_HAND_NUMBER_6("Number6", "", 6),
    AAI_HAND_NUMBER_7("Number7", "", 7),
    AAI_HAND_NUMBER_8("Number8", "数字8/单指手枪", 8),
    AAI_HAND_NUMBER_9("Number9", "", 9),
    AAI_HAND_FIST("Fist", "", 10),
    AAI_HAND_OK("", "", 11),
    AAI_HAND_HEART("Heart", "", 12),

    AAI_HAND_THUMB_UP("Thumb up", "", 13),
    AAI_HAND_RING_PINKY("Ring Pinky", "伸小指和无名指", 14),
    AAI_HAND_PINKY("Pinky", "", 15),
    AAI_HAND_GUN("", "", 16),
    AAI_HAND_ILOVEY_ROCK("Rock", "", 17),
    AAI_HAND_PAW("", "", 18),
    AAI_HAND_MID_FINGER("Mid Finger", "", 19),
    AAI_HAND_VULCAN_SALUTE("Vulcan Salute", "VULCAN SALUTE 星际迷航手势", 20),
    AAI_HAND_MID_TIP("", "", 21),
    AAI_HAND_RING_TIP("", "", 22),
    AAI_HAND_CUP("", "", 23),
    AAI_HAND_SNAKE("Snake", "", 24),
    AAI_HAND_FINGERS_TOGETHER("Fingers Together", "", 25),
    /**
     * Its code 26 equals the number of entries coded 0 through 25, so it sits just past the last
     * real gesture.
     */
    AAI_HAND_GESTURE_NUM("None", "", 26);
    private int value = -1;
    private String name;
    private String name_CN;

    HandGestureType(String name, String name_CN, int value) {
        this.name = name;
        this.name_CN = name_CN;
        this.value = value;
    }

    /**
     * Linear search over values(); an unmatched code returns AAI_HAND_NONE's English label,
     * without the locale choice.
     */
    public static String getName(int value) {
        for (HandGestureType handGestureType : HandGestureType.values()) {
            if (handGestureType.value == value) {
                return handGestureType.getNameStr();
            }
        }
        return AAI_HAND_NONE.name;
    }

    private String getNameStr() {
        String language = Locale.getDefault().getLanguage();
        // When the language check passes, name_CN is returned even if it is empty, as it is for
        // most entries.
        if (language.contains("")) {
            return name_CN;
        }
        return name;
    }
}
