/*
 * Robolectric test that drives the order search screen against canned gateway replies, each
 * written as a JSON file named after its API into a temporary folder whose path is handed to
 * Gateway through its DIR_PROPERTY system property. The test types a query, advances the main
 * looper until suggestions arrive, picks the first one and checks the orders listed. tearDown
 * clears the property and the recorded requests so no later test sees this test's replies.
 */
package com.sc.lazada.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sc.lazada.R;
import com.sc.lazada.order.protocol.SearchField;
import com.sc.lazada.order.search.OrderSearchActivity;
import com.sc.lazada.order.search.SearchFieldData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + "@1.0.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Opened from the order list: typing suggests matches; picking one searches the orders with that value in the search page's list. */
    @Test
    public void suggestionSearchesOrders() throws Exception {
        answer("mtop.lazada.lsms.order.search", "{\"data\":{\"model\":{\"items\":[{\"label\":\"Order 12345\",\"value\":\"12345\"}]}}}");
        answer("mtop.lazada.lsms.order.query", "{\"data\":{\"pageEnd\":true,\"model\":{\"tabs\":{\"activeKey\":\"all\",\"dataSource\":[]},"
                + "\"orders\":[{\"orderId\":\"12345\"}]}}}");
        // Set after both replies are written and before the activity is built, so the activity's
        // first requests already find the folder.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        SearchField field = new SearchField();
        field.setKey("orderNumber");
        field.setTitle("Order number");

        // The extras give the search fields as a parcelable list, the API the results page
        // queries, and the current tab key, which matches the activeKey "all" in the canned reply.
        Intent started = new Intent(app, OrderSearchActivity.class)
                .putParcelableArrayListExtra("search_field", SearchFieldData.fromList(Collections.singletonList(field)))
                .putExtra("mtop_api", "mtop.lazada.lsms.order.query").putExtra("key_cur_tab", "all");
        OrderSearchActivity activity = Robolectric.buildActivity(OrderSearchActivity.class, started).setup().get();

        ((EditText) activity.findViewById(R.id.order_search_editext)).setText("123");
        // Advances the main looper's fake clock by 1.1 s, so tasks posted with a delay up to that
        // long run as well as those due now; a plain idle() would run only the latter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("12345", activity.searchResults.get(0).value);

        // Calls the listener directly instead of clicking a row, passing null for the parent and
        // view, the first suggestion as the item and position 0.
        activity.resultAdapter.onItemClickListener.onItemClick(null, null, activity.searchResults.get(0), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The canned query reply holds one order, 12345, so the search page's list shows one row.
        assertEquals(1, activity.searchFragment.adapter.getItemCount());
    }
}
