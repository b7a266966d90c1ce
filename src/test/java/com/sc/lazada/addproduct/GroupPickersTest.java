/*
 * Checks the two option pickers of add-product: text groups with an alias per pick, and size
 * groups offering recent picks. Both read label, name and options from the intent. Both return
 * their picks under "result" when the title bar's save action is clicked. Recent picks are stored
 * in preferences under "addProduct" plus the user id, keyed by the field name, so that state is
 * shared between the pickers and tests.
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.global.seller.center.middleware.ui.view.TitleBar;
import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.PropertyOptions;
import com.sc.lazada.addproduct.input.SizeGroupActivity;
import com.sc.lazada.addproduct.input.TextGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import preference.PreferenceUtils;
import user.UserUtils;

@RunWith(RobolectricTestRunner.class)
public class GroupPickersTest {

    /**
     * The first view in the title bar's right container is the save action.
     */
    private static void save(Activity screen) {
        ((ViewGroup) ((TitleBar) screen.findViewById(R.id.title_bar)).rightContainer).getChildAt(0).performClick();
    }

    /** Picked text options come back with the typed alias, and are kept as recent picks. */
    @Test
    public void textGroupReturnsPicksWithAlias() {
        // Two options, 1 Red and 2 Blue, for the field color_family.
        Intent intent = new Intent().putExtra("label", "Color").putExtra("name", "color_family")
                .putExtra("options", "[{\"value\":\"1\",\"text\":\"Red\"},{\"value\":\"2\",\"text\":\"Blue\"}]");
        TextGroupActivity screen = Robolectric.buildActivity(TextGroupActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.select_list);
        // Position 1 is Blue; picking it adds a row to the selected area.
        list.performItemClick(null, 1, 1);
        // The alias typed into the picked row is returned with that pick.
        View row = screen.selectedLayout.getChildAt(1);
        ((EditText) row.findViewById(R.id.item_input)).setText("Navy");
        save(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<PropertyOptions> result = (List<PropertyOptions>) shadowOf(screen).getResultIntent().getSerializableExtra("result");
        assertEquals("Navy", result.get(0).alias);
        // Recent picks are saved as text_value followed by a comma, so picking Blue with value 2
        // stores "Blue_2,".
        assertEquals("Blue_2,", PreferenceUtils.getString("addProduct" + UserUtils.getUserId(), "color_family"));
    }

    /** A recent size pick of a known category is offered and returned on save. */
    @Test
    public void sizeGroupReturnsRecentPick() {
        // Two stored recents. M_2_EU names the EU group that the options hold. XL_9_Gone names a
        // group the options lack.
        PreferenceUtils.putString("addProduct" + UserUtils.getUserId(), "size", "M_2_EU,XL_9_Gone");
        Intent intent = new Intent().putExtra("label", "Size").putExtra("name", "size")
                .putExtra("options", "{\"EU\":[{\"value\":\"1\",\"text\":\"S\"},{\"value\":\"2\",\"text\":\"M\"}]}");
        SizeGroupActivity screen = Robolectric.buildActivity(SizeGroupActivity.class, intent).setup().get();
        // Only M, whose EU group exists in the options, is offered as a recent pick.
        assertEquals(1, screen.recentLayout.getChildCount());
        screen.recentLayout.getChildAt(0).performClick();
        save(screen);

        List<PropertyOptions> result = (List<PropertyOptions>) shadowOf(screen).getResultIntent().getSerializableExtra("result");
        // The recent M comes back with its option value 2 and the field name size.
        assertEquals("2", result.get(0).value);
        assertEquals("size", result.get(0).name);
    }
}
