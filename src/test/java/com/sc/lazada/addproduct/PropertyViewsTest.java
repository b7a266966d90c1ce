/*
 * Binds two property views to one SkuPropertyViewModel, whose observable fields carry taps back
 * out. The property layout publishes the tapped member in clickedMember, and the SKU row publishes
 * its SKU in moreClickedSku. The asserts read getValue right after performClick without idling the
 * looper. The SKU row also writes typed stock back into its SkuItem, read through getSkuItem.
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.ProductPropertyInfo;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.bean.SkuItem;
import com.sc.lazada.addproduct.mvvm.SkuPropertyViewModel;
import com.sc.lazada.addproduct.view.SkuPropertyLayout;
import com.sc.lazada.addproduct.view.SkuVariationEditItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PropertyViewsTest {

    /** A required property without content is reported; a tap reaches the view model; a SKU row reads back its edits. */
    @Test
    public void propertyRowsAndSkuRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkuPropertyViewModel viewModel = new SkuPropertyViewModel();
        PropertyMember brand = new PropertyMember();
        brand.label = "Brand";
        // Required with no value chosen, so isRequiredButNoSelected must be true.
        brand.required = true;
        ProductPropertyInfo info = new ProductPropertyInfo();
        info.member = Collections.singletonList(brand);
        SkuPropertyLayout layout = new SkuPropertyLayout(activity);
        layout.bindData(viewModel, info);
        assertTrue(layout.isRequiredButNoSelected());
        // With a single member, this id finds that member's row.
        layout.findViewById(R.id.vw_item_layout).performClick();
        assertSame(brand, viewModel.clickedMember.getValue());

        SkuItem sku = new SkuItem();
        sku.props = new HashMap<>();
        sku.props.put("color", "Red");
        sku.price = "10";
        SkuVariationEditItemView row = new SkuVariationEditItemView(activity);
        // The third argument names the props key whose value the row shows, here "Red".
        row.bindData(viewModel, sku, "color", null);
        assertEquals("Red", ((TextView) row.findViewById(R.id.tv_prop_value)).getText().toString());
        ((EditText) row.findViewById(R.id.et_stock)).setText("7");
        assertEquals(7, row.getSkuItem().quantity);
        // The row hands over the same SkuItem instance, not a copy, as assertSame requires.
        row.findViewById(R.id.tv_more).performClick();
        assertSame(sku, viewModel.moreClickedSku.getValue());
    }
}
