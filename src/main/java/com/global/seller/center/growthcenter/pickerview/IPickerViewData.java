package com.global.seller.center.growthcenter.pickerview;

/**
 * An option of the growth centre's picker: the text it shows.
 */
public interface IPickerViewData {

    /**
     * Read once in setDataList; later changes do not show until the list is set again.
     */
    String getPickerViewText();
}
