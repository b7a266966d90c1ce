/*
 * A title and value pair for a picker list. The picker shows only the title through
 * getPickerViewText, and the value is kept for the caller to read.
 */
package com.global.seller.center.growthcenter.beans;

import com.global.seller.center.growthcenter.pickerview.IPickerViewData;

import java.io.Serializable;

public class PickerBean implements IPickerViewData, Serializable {

    public String title;
    public String value;

    @Override
    public String getPickerViewText() {
        return title;
    }
}
