/*
 * Shows the seller order list as a tabbed page whose presenter queries the order API, opens on the
 * unpaid tab and can fall back to a bundled default data file. The title bar has a search icon
 * that opens OrderSearchActivity and a text action that routes, through the navigator service, to
 * the older order page. The time from onCreate to onDestroy is sent as a custom duration event
 * under the same page name that getUTPageName returns.
 */
package com.global.seller.center.order.list;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.track.UTHelper;
import shared.kit.app.base.order.OrderPages;
import shared.kit.app.base.order.R;
import com.taobao.qui.component.titlebar.IconAction;
import com.taobao.qui.component.titlebar.TextAction;

import com.global.seller.center.dx.container.ui.presenter.DXBaseTabListPresenter;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.order.OrderBaseActivity;
import com.global.seller.center.order.search.OrderSearchActivity;
import com.global.seller.center.router.api.INavigatorService;

import java.util.HashMap;
import java.util.Map;

public class OrderListActivity extends OrderBaseActivity {

    /**
     *  订单列表
     *  新旧版本切换，使用navigator跳转
     */
    public long startTime = SystemClock.elapsedRealtime();

    /**
     * Adds the search icon first and the old-version text action second, both on the right side of
     * the title bar.
     */
    private void bindTitleBar(){
        TitleBar titleBar = getTitleBar();
        titleBar.setTitle(getResources().getString(R.string.order_title));

        IconAction textAction = new IconAction(R.drawable.order_title_search);
        textAction.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderSearchActivity.start(v.getContext());
            }
        });
        titleBar.addRightAction(textAction);
        TextAction toOldBizAction = new TextAction(R.string.order_go_to_old_version);
        toOldBizAction.setOnTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                INavigatorService navigatorService = ServiceManager.getInstance().getService(INavigatorService.class);
                // ServiceManager may return no navigator service; in that case the tap does
                // nothing. The link combines the current environment's scheme and host with a
                // fixed path, so it follows whichever environment is configured.
                if (navigatorService != null) {
                    Uri uri = new Uri.Builder().
                            authority(EnvConfig.getHost()).
                            scheme(EnvConfig.getScheme())
                            .path("/order/old/v2").build();
                    navigatorService.navigate(OrderListActivity.this, uri.toString());
                }
            }
        });
        titleBar.addRightAction(toOldBizAction);
    }

    @Override
    public DXBaseTabListPresenter createPresenter(Context context) {
        return new DXBaseTabListPresenter(context, pageId) {
            @Override
            public Map<String, String> getMonitorParams(int position) {
                Map<String, String> tabIndex = new HashMap<>();
                tabIndex.put("bizType", "order_list");
                // Positions 1 and 2 report the tab-page monitor name; every other position, such
                // as 0 or 3, reports the load-more name.
                if(position == 1 || position == 2){
                    tabIndex.put("name", "page_with_tab_page_lazada_seller_order_list");
                }else{
                    tabIndex.put("name", "load_more_page_lazada_seller_order_list");
                }
                return tabIndex;
            }

            @Override
            public String getApiName() {
                return "mtop.global.merchant.platform.order.query";
            }

            @Override
            public boolean shouldShowLoading(int position) {
                // Only position 3 hides the loading indicator; every other position shows it.
                if(position != 3){
                    return true;
                }else{
                    return false;
                }
            }

            @Override
            public String getDefaultDataFile() {
                return "order_list_default_data.json";
            }

            @Override
            public String getDefaultTabQuery() {
                return "tab=unpaid";
            }
        };
    }

    @Override
    public String getPageTab() {
        return OrderPages.ORDER_LIST;
    }

    @Override
    public void applyStatusFilter() {
        super.applyStatusFilter();
        // This runs after the base filter, so a current tab of "pending" in any letter case ends
        // up stored as "topack".
        if("pending".equalsIgnoreCase(currentTab)){
            currentTab = "topack";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindTitleBar();
        // Resets the time set by the field initializer, so the duration is counted from onCreate
        // rather than from when the object was built.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        long leaveTime = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic and keeps counting during deep sleep, so this is the number
        // of milliseconds the page was alive; for example, 12000 is sent as opt_time "12000".
        long opt_time = leaveTime - startTime;
        Map<String, String> params = new HashMap<>();
        params.put("opt_time", String.valueOf(opt_time));
        UTHelper.commitEventWithParams("Page_order_list_new", "Page_order_custom_duration", params);
    }

    @Override
    public String getUTPageName() {
        return "Page_order_list_new";
    }
}
