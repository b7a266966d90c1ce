/*
 * Opens the option picker for a customizable color property, taps one option from its list, adds
 * one custom option and confirms. The options come from dataSource, a JSON array of value/text
 * pairs; position 1 is Blue with value "2". The listener must receive the tapped option first and
 * then the custom one, whose value is "-1".
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.PropertyOptions;
import com.sc.lazada.addproduct.view.variation.dialog.VariationOptionSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VariationOptionSelectDialogTest {

    /** Options come from the property; a tapped one and a custom one are handed over on confirm. */
    @Test
    public void tappedAndCustomOptionsConfirmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PropertyMember color = new PropertyMember();
        color.label = "Color";
        color.customize = true;
        color.dataSource = "[{\"value\":\"1\",\"text\":\"Red\"},{\"value\":\"2\",\"text\":\"Blue\"}]";
        final List<PropertyOptions> confirmed = new ArrayList<>();
        VariationOptionSelectDialog dialog = new VariationOptionSelectDialog(activity);
        // The empty list means nothing is preselected, so flexBox starts with no chips.
        dialog.setData(color, new ArrayList<PropertyOptions>(), 3);
        dialog.setListener(options -> confirmed.addAll(options));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.findViewById(R.id.dialog_options_select_recycler_view);
        // The list is measured and laid out by hand at 480 by 800; without a layout pass,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap adds the chosen option to flexBox as one child.
        assertEquals(1, dialog.flexBox.getChildCount());
        // customize is true for this property, which lets a free-text option join the selection.
        dialog.addCustomOption("Green");
        dialog.confirmView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Order matters: the tapped option "2" comes before the custom option "-1".
        assertEquals(2, confirmed.size());
        assertEquals("2", confirmed.get(0).value);
        assertEquals("-1", confirmed.get(1).value);
    }
}
