package com.global.seller.center.growthcenter.pickerview;

/**
 * An option a PickerView can list; the picker shows its text.
 */
public interface IPickerViewData {

    String getPickerViewText();
}
