/*
 * Serializable tip banner: a background colour plus warning and see-detail texts, each with a
 * colour and a jump URL.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;

public class OrderTips implements Serializable {
    public String backgroundColor;

    public Text warning;

    public Text seeDetail;


    public static class Text implements Serializable {
        public String text;

        public String textColor;

        public String jumpUrl;

    }
}
