/*
 * Walks the smart CEM flow: a deep link to /smartcem/home opens the audience screen, which lists
 * the audience answered from a temporary gateway folder. The picked audience is handed on to the
 * budget screen as a serialized SelectionBean. A second test builds the budget screen from such a
 * bean and checks the per-buyer figure shown as a budget is typed. tearDown resets the gateway
 * property and recorded requests.
 */
package com.global.seller.center.smartcem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.router.api.INavigatorService;
import com.global.seller.center.smartcem.beans.SelectionBean;
import com.sc.lazada.R;
import com.sc.lazada.business.VoucherSelectedActivity;
import com.taobao.qui.component.titlebar.CoTitleBar;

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

import mtopsdk.mtop.intf.Gateway;
import network.SmartCemApi;

@RunWith(RobolectricTestRunner.class)
public class SmartCemFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * /smartcem/home lists the audiences from the server; the chosen one goes on to the budget screen; the menu's
     * Vouchers opens the vouchers screen.
     */
    @Test
    public void chosenAudienceGoesToSetBudget() throws Exception {
        // Only the first test needs canned answers, so only it points the gateway at the folder.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The selections API name comes from SmartCemApi with the "@1.0" suffix. It returns one
        // audience, cemType cart with 12 users, no uses so far and a usageLimit of -1.
        Files.write(new File(folder.getRoot(), SmartCemApi.API_SELECTIONS + "@1.0.json").toPath(),
                ("{\"data\":{\"model\":[{\"cemType\":\"cart\",\"crowdName\":\"Added to cart\",\"userTotalCount\":12,"
                        + "\"usageCount\":0,\"usageLimit\":-1}]}}").getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // The route goes through the navigator service, which turns the host URL into an intent
        // for the home screen.
        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/smartcem/home");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CEMHomeActivity.class.getName(), open.getComponent().getClassName());

        // Built from the same intent the navigator started.
        CEMHomeActivity home = Robolectric.buildActivity(CEMHomeActivity.class, open).setup().get();
        // Runs the work queued at startup so that the audience list is filled.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The RecyclerView is given a size and laid out, so its rows have view holders to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // One server audience gives two adapter items. The server's audience is at position 1, as
        // the cart check below shows.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Next passes the selected audience on to the budget screen.
        home.findViewById(R.id.btn_next).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SetBudgetActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the selected bean; its cemType is the server's cart.
        assertEquals("cart", ((SelectionBean) next.getSerializableExtra("selection")).cemType);

        CoTitleBar titleBar = home.findViewById(R.id.title_bar);
        // The last title bar action opens the popup menu, and its voucher entry opens the vouchers
        // screen.
        titleBar.actions.get(titleBar.actions.size() - 1).view.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_popup_voucher).performClick();
        assertEquals(VoucherSelectedActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A budget typed from its decimal point shows the placeholder, then the per-buyer share once a digit follows. */
    @Test
    public void budgetTypedFromItsDecimalPoint() {
        // The bean is built by hand here, with 4 buyers and SGD as the unit; this screen reads it
        // from the "selection" extra.
        SelectionBean selection = new SelectionBean();
        selection.cemType = "cart";
        selection.crowdName = "Added to cart";
        selection.userTotalCount = 4;
        selection.amountUnit = "SGD";
        Application app = RuntimeEnvironment.getApplication();
        SetBudgetActivity budget = Robolectric.buildActivity(SetBudgetActivity.class,
                new Intent(app, SetBudgetActivity.class).putExtra("selection", selection)).setup().get();
        EditText input = budget.findViewById(R.id.et_set_budget);
        TextView each = budget.findViewById(R.id.tv_each_budget);
        // A lone decimal point is not yet an amount, so the per-buyer figure shows the "-"
        // placeholder.
        input.setText(".");
        assertEquals("Each buyer gets a voucher of -", each.getText().toString());
        input.setText(".8");
        // 0.8 shared by 4 buyers is 0.2, shown with two decimals as 0.20.
        assertEquals("Each buyer gets a voucher of 0.20", each.getText().toString());
    }
}
