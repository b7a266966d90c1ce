/*
 * Confirms a size dialog without touching it, so the preselected sizes are what the listener
 * receives. The data has one group, "EU", with options S and M, and M is preselected through a
 * separate option object with the same value and text. Confirm hands over a Pair whose first
 * element is the property's label and whose second is the chosen options, each carrying its group
 * as origin and the property's name.
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;

import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.PropertyOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SizeGroupDialogTest {

    /** The dialog confirms the selected sizes with their category. */
    @Test
    public void selectedSizesConfirmedWithCategory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PropertyMember size = new PropertyMember();
        size.label = "Size";
        size.name = "size";
        Map<String, List<PropertyOptions>> all = new HashMap<>();
        all.put("EU", new ArrayList<>(Arrays.asList(new PropertyOptions("1", "S"), new PropertyOptions("2", "M"))));
        Map<String, List<PropertyOptions>> selected = new HashMap<>();
        // A new PropertyOptions equal in value and text to M, not the instance held in the full
        // list.
        selected.put("EU", new ArrayList<>(Arrays.asList(new PropertyOptions("2", "M"))));
        final List<Pair<String, List<PropertyOptions>>> results = new ArrayList<>();
        SizeGroupDialog dialog = new SizeGroupDialog(activity);
        dialog.setData(size, all, selected);
        // The method reference appends each confirmed Pair, so results.get(0) is the first
        // confirm.
        dialog.setOnSelectListener(results::add);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.confirmView.performClick();
        // first is the label "Size", while each option carries the name "size".
        assertEquals("Size", results.get(0).first);
        assertEquals("EU", results.get(0).second.get(0).origin);
        assertEquals("size", results.get(0).second.get(0).name);
    }
}
