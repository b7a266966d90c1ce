package com.zalnotra.android.weex.ui;

/**
 * Property and event names exchanged with the page for the custom views.
 */
public class PropConstants {

    /**
     * Attribute names read from component props.
     */
    public interface Name {
        String RES_KEY_ID = "res_key_id";

        /**
         * vertical loop
         */
        String LOOP = "loop";

        /**
         * keep selection index
         */
        String KEEP_SELECTION_INDEX = "keepSelectionIndex";

        /**
         * card view name and number
         */
        String CARD_NAME = "laCardName";
        /**
         * Paired with CARD_NAME under the comment above.
         */
        String CARD_NUMBER = "laCardNumber";


        /**
         * textview counter enable
         */
        String COUNTER_ENABLE = "laCountEnable";

        /**
         * textview counter max length
         */
        String COUNTER_MAX_LENGHT = "laCounterMaxLength";

        /**
         * textview error enable
         */
        String ERROR_ENABLE = "laErrorEnable";

        /**
         * textview error information
         */
        String ERROR = "laError";

        /**
         * textview hint enable
         */
        String HINT_ENABLE = "laHintEnable";

        /**
         * textview left icon
         */
        String ICON = "laIcon";
    }

    /**
     * Event names fired back to the page.
     */
    public interface Event {
        /**
         * textview left icon click event
         */
        String ICON_CLICK = "laIconClick";
    }
}
