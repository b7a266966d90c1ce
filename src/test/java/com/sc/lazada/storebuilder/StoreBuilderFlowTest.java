/*
 * Robolectric test of the store builder flow, from the /storebuilder route to a module's product
 * picker. Routing the url through the navigator service starts StoreBuilderActivity, which the
 * test builds from the started intent. The activity fetches the decorated page id and then that
 * page's data from canned Gateway files and lists the modules in a RecyclerView. The list is
 * measured and laid out by hand so its rows exist, and clicking a row's edit button must open
 * ProductSelectedActivity for a result, carrying that module's type and widget id.
 */
package com.sc.lazada.storebuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.business.ProductSelectedActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class StoreBuilderFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Wraps the payload in {"data": ...} and names the file after the API.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** /storebuilder loads the page id, then the page's modules; a module's edit button opens its picker. */
    @Test
    public void pageModulesShownAndHighlightsOpenPicker() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The flag query answers "p1", the same id as the pageId in the editor data below.
        answer("mtop.lazada.shop.dec.flag.query", "{\"result\":\"p1\"}");
        // Three modules are given in all, one head module and two in moduleList, yet the adapter
        // ends up with two rows and position 1 opens the picker for widget w7, so one entry is not
        // listed.
        answer("mtop.lazada.shop.editorPageData.query", "{\"result\":{\"globalData\":{\"pageId\":\"p1\"},"
                + "\"headList\":[{\"moduleName\":\"categoryBar\",\"moduleData\":{\"shopName\":{\"en\":\"My Shop\"},"
                + "\"shopLogo\":{\"en\":\"\"},\"tabs\":[{\"url\":\"//shop/1\"}]}}],"
                + "\"moduleList\":[{\"moduleName\":\"unknown\"},{\"moduleName\":\"productPromotion\",\"widgetId\":\"w7\","
                + "\"moduleData\":{\"productsList\":[{\"auctionId\":\"a1\",\"title\":\"Shoe\"}]}}]}}");
        Application app = RuntimeEnvironment.getApplication();
        // The url is built from EnvConfig's scheme and host so that it is the app's own link,
        // which the router maps to a screen.
        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/storebuilder");
        // Robolectric records the activity start on the application but does not launch it, so the
        // test builds the activity from this intent itself.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreBuilderActivity.class.getName(), open.getComponent().getClassName());

        StoreBuilderActivity page = Robolectric.buildActivity(StoreBuilderActivity.class, open).setup().get();
        // Runs the posted reply handling, so the page id request and the page data request that
        // follows it have both completed.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // An exact 480 x 2000 measure and layout make the RecyclerView bind its rows, so the view
        // holder at position 1 exists when it is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_edit).performClick();

        // The picker is started for a result; request code 2 is what the page hands to
        // startActivityForResult for this module.
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ProductSelectedActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("ProductPromotionComponent", picker.intent.getStringExtra("type"));
        assertEquals("w7", picker.intent.getStringExtra("widgetId"));
        assertEquals(2, picker.requestCode);
    }
}
