package com.sc.lazada.addproduct.view.variation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.seller.center.middleware.kit.utils.NumberUtils;
import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.PropertyOptions;

import java.util.List;

/**
 * Views and values shared by the variation pickers: the chip of a selected option and custom options.
 */
public class VariationViewHelper {

    /** A chip with the option's text; its close mark calls onRemove. */
    public static View createSelectedOptionView(Context context, ViewGroup parent, PropertyOptions option, View.OnClickListener onRemove) {
        View chip = LayoutInflater.from(context).inflate(R.layout.item_variation_selected_button, parent, false);
        ((TextView) chip.findViewById(R.id.tv_content)).setText(option.text);
        chip.findViewById(R.id.iv_close).setOnClickListener(onRemove);
        // The chip carries the option it shows as its tag.
        chip.setTag(option);
        return chip;
    }

    /** A selected option the seller typed in. */
    public static PropertyOptions createCustomOption(String text, String value) {
        PropertyOptions option = new PropertyOptions(value, text);
        option.selected = true;
        return option;
    }

    /** Custom options take values below every existing one: one less than the smallest value, and at most -1. */
    public static String nextCustomValue(List<PropertyOptions> options) {
        // min starts at 0, so the result is at most -1 even when every value is positive or the
        // list is null or empty. For example, values 5 and -2 give "-3", and an empty list gives
        // "-1".
        long min = 0L;
        if (options != null) {
            for (PropertyOptions option : options) {
                // A value that doesn't parse is read with the default 0 passed here.
                min = Math.min(NumberUtils.parseLong(option.value, 0L), min);
            }
        }
        return String.valueOf(min - 1);
    }
}
