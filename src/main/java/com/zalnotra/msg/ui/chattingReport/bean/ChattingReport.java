/*
 * Serializable report reason: an id, a display label and a selection flag the adapter manages.
 */
package com.zalnotra.msg.ui.chattingReport.bean;

import java.io.Serializable;

public class ChattingReport implements Serializable {

    public String id;
    public String label;
    public boolean isSelected;   // 是否选中
}
