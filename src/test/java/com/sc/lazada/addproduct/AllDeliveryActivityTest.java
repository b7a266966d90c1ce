/*
 * Checks AllDeliveryActivity: it builds one row per PropertyMember from the "data" extra, and
 * edits write straight into those members. A switch or option dialog changes a member's value and
 * may hide other rows. Pressing back returns the members as the result under the same extra.
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.PropertyMember;
import com.sc.lazada.addproduct.view.OptionSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AllDeliveryActivityTest {

    /**
     * Label and name share one value. Every member gets the same two options, Yes with value y and
     * No with value n.
     */
    private static PropertyMember member(String name, String uiType, String value) {
        PropertyMember member = new PropertyMember();
        member.name = name;
        member.label = name;
        member.uiType = uiType;
        member.value = value;
        member.dataSource = "[{\"text\":\"Yes\",\"value\":\"y\"},{\"text\":\"No\",\"value\":\"n\"}]";
        return member;
    }

    /** Seller-fulfilled delivery hides the seller delivery options; a dangerous-goods pick is kept; back returns them. */
    @Test
    public void deliveryChoicesReturnedOnBack() {
        ArrayList<PropertyMember> members = new ArrayList<>();
        // deliverySof starts off as n, so its switch starts unchecked; the other two have no value
        // yet.
        members.add(member("deliverySof", "RadioGroup", "n"));
        members.add(member("deliveryStandard", "RadioGroup", null));
        members.add(member("radioDangerousGoods", "RadioGroup", null));
        AllDeliveryActivity screen = Robolectric.buildActivity(AllDeliveryActivity.class, new Intent().putExtra("data", members)).setup().get();
        LinearLayout content = screen.findViewById(R.id.vw_content);
        // One row per member, in list order.
        assertEquals(3, content.getChildCount());

        ((Switch) ((LinearLayout) content.getChildAt(0)).getChildAt(1)).setChecked(true);
        // The test's own list sees the change, so the screen edits the objects passed in the
        // intent rather than its own copies.
        assertEquals("y", members.get(0).value);
        // Turning seller-fulfilled delivery on hides the standard delivery row.
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());

        // Clicking the dangerous-goods row opens the option dialog; position 1 picks No.
        content.getChildAt(2).performClick();
        ((OptionSelectDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 1, 1);
        assertEquals("n", members.get(2).value);
        screen.onBackPressed();
        // The back result carries the members under "data", with the switch's y kept.
        ArrayList<PropertyMember> result = (ArrayList<PropertyMember>) shadowOf(screen).getResultIntent().getSerializableExtra("data");
        assertEquals("y", result.get(0).value);
    }
}
