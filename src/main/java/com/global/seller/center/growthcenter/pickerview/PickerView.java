/*
 * Builds its dialog once from a PickerBuilder and fills the wheel through setDataList, where each
 * item's getPickerViewText becomes one wheel row; returnData reports the current row index to the
 * select listener as options1. The dialog sits at the bottom of the screen at full width. The
 * builder's layout must contain a NumberPicker with the id options1, and its CustomListener is
 * where the layout's buttons get wired.
 */
package com.global.seller.center.growthcenter.pickerview;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with one wheel of options (the NumberPicker "options1" of its layout).
 * returnData tells the select listener which option the wheel stands on.
 */
public class PickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public interface CustomListener {
        void customLayout(View v);
    }

    private final PickerBuilder builder;
    private final Dialog dialog;
    private final View contentView;
    private final NumberPicker wheel;
    private List<? extends IPickerViewData> dataList = new ArrayList<>();

    PickerView(PickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        wheel = contentView.findViewById(R.id.options1);
        if (!builder.dividerVisible) {
            wheel.setSelectionDividerHeight(0);
        }
        if (builder.customListener != null) {
            // Runs on the inflated layout before setContentView, so it can find and wire the
            // layout's own buttons.
            builder.customListener.customLayout(contentView);
        }
        dialog.setContentView(contentView);
        dialog.setCancelable(builder.cancelable);
        // One flag controls both cancelling with the back key and closing on a tap outside.
        dialog.setCanceledOnTouchOutside(builder.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setDataList(List<? extends IPickerViewData> dataList) {
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        // An empty or null list still gives one blank row, since the wheel needs at least one
        // displayed value for its 0 to 0 range; three items give rows 0 to 2.
        String[] texts = new String[Math.max(1, this.dataList.size())];
        texts[0] = "";
        for (int i = 0; i < this.dataList.size(); i++) {
            texts[i] = this.dataList.get(i).getPickerViewText();
        }
        // Displayed values are cleared before the range changes, so the old texts never meet a
        // new, larger range; they are then set again for the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }

    public void show() {
        dialog.show();
    }

    /** Tells the select listener the option the wheel stands on. */
    public void returnData() {
        // With no data, including the single blank row, nothing is reported; options2 and options3
        // are always 0 because there is only one wheel.
        if (builder.selectListener != null && !dataList.isEmpty()) {
            builder.selectListener.onOptionsSelect(wheel.getValue(), 0, 0, contentView);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
