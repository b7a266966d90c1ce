/*
 * Shows one order's details. The order id and display options come from the launching link, or
 * else from intent extras; the detail model is then fetched, with a cached copy used when one is
 * delivered, and parsed. From it the screen inflates header groups, collapsible info groups, item
 * rows grouped by package, and action buttons into fixed containers. Action buttons carry an
 * Actions tag that onClick hands to a presenter chosen at creation by region setting. Print
 * choices returned from the screen opened with request code 1023 become a print sub-action.
 */
package com.sc.lazada.order.detail;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.InfoGroup;
import com.sc.lazada.order.detail.protocol.ItemInfo;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.util.LzdOrderPackageStatistics;
import com.sc.lazada.order.util.OrderActionHelper;
import com.sc.lazada.order.util.OrderDetailPrinter;
import com.sc.lazada.order.util.OrderPackageTracker;
import com.sc.lazada.order.widgets.ObservableScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.global.seller.center.middleware.core.env.NavConfig;

import org.json.JSONObject;

import com.global.seller.center.middleware.core.app.AppContext;

import com.global.seller.center.middleware.track.TrackingUtils;

import constants.SpmCode;
import constants.NavAction;

import com.framework.service.core.manager.ServiceLocator;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends AbsOrderDetailActivity {

    /**
     * Query parameter from the launching link; when it equals "1", closing this screen opens the
     * order notification list.
     */
    public String warmStart;
    /**
     * Order status key; when non-empty it is sent as orderStatus with the detail request.
     */
    public String activeKey;
    /**
     * Created in onCreate as either the Taiwan or the default variant; onClick delegates every
     * tagged action button to it.
     */
    public BaseOrderDetailPresenter presenter;

    /**
     * Shared by every info row built through OrderActionHelper.addInfoRows. The row's ItemInfo is
     * its plain tag, and a second tag under OrderActionHelper.typeTagKey picks the behaviour: a
     * missing tag or 100 opens the chat link, 101 copies the value, and any other number does
     * nothing.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof ItemInfo) {
                ItemInfo subOrderItemInfo = (ItemInfo) v.getTag();
                int typeTag = 100;
                if (v.getTag(OrderActionHelper.typeTagKey) instanceof Integer) {
                    typeTag = (int) v.getTag(OrderActionHelper.typeTagKey);
                }

                // Type 100 acts only when the row carries an imChatLink; rows without one fall
                // through and the click does nothing.
                if (typeTag == 100) {
                    if (subOrderItemInfo != null && subOrderItemInfo.otherInfo != null && subOrderItemInfo.otherInfo.imChatLink != null) {
                        // onHeaderLInkClick
                        try {
                            Intent intent = new Intent();
                            intent.setAction(NavAction.getNavigationAction());
                            // Restricting the package keeps the navigation intent inside this app.
                            intent.setPackage(getApplicationInfo().packageName);
                            String url = subOrderItemInfo.otherInfo.imChatLink;
                            // Relative chat links such as "/chat?x=1" get a fixed scheme and host
                            // prefixed, so the intent data is an absolute URI.
                            if (url.startsWith("/")) {
                                url = "http://native.m.market.example" + url;
                            }
                            intent.setData(Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            TrackingUtils.trackClick("Page_order_detail", "Page_order_chat");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                } else if (typeTag == 101) {
                    // copy the value
                    try {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is fixed; only the row's value is copied.
                        ClipData mClipData = ClipData.newPlainText("Text", subOrderItemInfo.value);
                        cm.setPrimaryClip(mClipData);
                        Toast.makeText(OrderDetailActivity.this, getString(R.string.lazada_btn_copy_tips_success), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Collapsed state is encoded in the arrow's rotation: 90 means collapsed and -90 means
     * expanded, as set up in onLoadData. Any rotation other than 90 counts as expanded, so the
     * content is hidden and the arrow turns to 90. Otherwise the content is shown and the arrow
     * turns back to -90.
     */
    private void toggleExpand(final View icon, LinearLayout contentContainer, final View clickView) {
        if (icon.getRotation() != 90) {
            contentContainer.setVisibility(View.GONE);

            ObjectAnimator animator = ObjectAnimator.ofFloat(icon, "rotation", -90, 90);
            animator.setDuration(200);
            animator.start();
        } else {
            contentContainer.setVisibility(View.VISIBLE);

            ObjectAnimator animator = ObjectAnimator.ofFloat(icon, "rotation", 90, -90);
            animator.setDuration(200);
            animator.start();
        }
        // Posting defers the suspension button update to a later message on the UI thread, after
        // this visibility change has been made.
        icon.post(this::updateSuspensionButton);
    }

    /**
     * Must run after setContentView because it looks views up in the inflated layout; every scroll
     * then re-evaluates the suspension button.
     */
    public final void initViews() {
        // 设置标题栏
        initTitleBar(false);
        suspensionButton = (TextView)findViewById(R.id.tv_order_action_suspension);
        scrollView = (ObservableScrollView) findViewById(R.id.order_detail_scroll_view);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                updateSuspensionButton();
            }
        });
    }

    @Override
    public void loadData() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            orderId = uri.getQueryParameter("orderId");
            if(TextUtils.isEmpty(orderId)){
                // Accepts a lowercase "orderid" parameter when the camel-case one is missing or
                // empty.
                orderId = uri.getQueryParameter("orderId".toLowerCase());
            }
            orderTabKey = uri.getQueryParameter("tab");
            warmStart = uri.getQueryParameter("warmStart");
            //forbid action
            String hasActionStr = uri.getQueryParameter("hasAction");
            // hasAction keeps its inherited value unless the link sets it; Boolean.valueOf is true
            // only for "true" in any case, so any other non-empty text hides the actions.
            if (!TextUtils.isEmpty(hasActionStr)) {
                hasAction = Boolean.valueOf(hasActionStr);
            }
            activeKey = uri.getQueryParameter("activeKey");
        }

        // When the extras are used, tab, hasAction (default true) and activeKey taken from the
        // link are all overwritten; warmStart is only ever read from the link.
        if(TextUtils.isEmpty(orderId)){
            // 从bundle取值
            orderId = getIntent().getStringExtra("orderId");
            orderTabKey = getIntent().getStringExtra("tab");
            hasAction = getIntent().getBooleanExtra("hasAction", true);
            activeKey = getIntent().getStringExtra("activeKey");
        }

        HashMap<String, String> initParam = new HashMap<>(1);
        initParam.put("orderId", orderId);
        if (!TextUtils.isEmpty(activeKey)) {
            initParam.put("orderStatus", activeKey);
        }
        NetUtil.requestWithCache((String) AppContext.getInstance().getOrderConfig().getOrderMtopApi().get("MTOP_LAZADA_ORDER_DETAIL_INFO"), initParam, true, new AbsMtopCacheResultListener() {
            @Override
            public void onResponseError(String apiName, String errorMsg, JSONObject obj) {
                onLoadDataError(errorMsg);
            }

            @Override
            public void onResponseSuccess(String apiName, String source, JSONObject result) {
                // A response without a "model" object is reported as a load error instead of
                // rendering an empty page.
                JSONObject obj = result.optJSONObject("model");
                if (obj == null) {
                    onLoadDataError();
                    return;
                }
                onLoadData(obj);

            }

            @Override
            public void onCache(JSONObject result) {
                // Cached data is checked and rendered exactly like a network response.
                JSONObject obj = result.optJSONObject("model");
                if (obj == null) {
                    onLoadDataError();
                    return;
                }
                onLoadData(obj);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the RTS screen that the presenter starts with request code 1023 are
        // handled; any other request or result code is ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1023) {
            String printType = "";
            String selectedIds = "";
            if (data != null) {
                printType = data.getStringExtra("order_detail_print_type");
                selectedIds = data.getStringExtra("order_item_ids");
            }
            // A non-empty print type means the user chose to print on that screen, so a synthetic
            // "print" sub-action is printed with the item ids it returned. An empty type passes
            // the result on to the superclass.
            if (!TextUtils.isEmpty(printType)) {
                // print
                OrderDetailModel.SubAction printAction = new OrderDetailModel.SubAction();
                printAction.action = "print";
                printAction.params = new OrderDetailModel.Params();
                printAction.params.printType = printType;
                OrderDetailPrinter.printSubAction(printAction, detailModel, selectedIds, this, orderId, orderTabKey);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(!(v.getTag() instanceof OrderDetailModel.Actions)){
            return;
        }

        OrderDetailModel.Actions action = (OrderDetailModel.Actions) v.getTag();

        presenter.handleAction(action);

        OrderPackageTracker.track(LzdOrderPackageStatistics.RET.CP);
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackingUtils.pageAppear(this, "Page_order_detail");
    }

    @Override
    public void onPause() {
        super.onPause();

        Map<String, String> properties = new HashMap<>();
        // The inherited nextAction value is reported with the page-disappear event.
        properties.put("action", nextAction);
        TrackingUtils.pageDisappear(this, SpmCode.ORDER_DETAIL_SPM, properties);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("pagefragment", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lyt_order_detail_main);

        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();
        initViews();
        showProgress();
        loadData();

        if (AppContext.getInstance().getSettingConfig().isTaiwanSettingPage()) {
            presenter = new TwOrderDetailPresenter(this);
        } else {
            presenter = new OrderDetailPresenter(this);
        }

        TrackingUtils.registerPage(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When the screen was opened with warmStart=1, leaving it opens the notice screen filtered
        // to order notifications.
        if ("1".equals(warmStart)) {
            Dragon.navigation(getApplicationContext(),
                    NavUri.get().host(NavConfig.getHost())
                            .scheme(NavConfig.getScheme()).path("/notice_activity"))
                    .thenExtra()
                    .putString("k_category_code", "order_notice")
                    .putString("k_category_name", "Order Notification")
                    .start();
        }
    }

    /**
     * Parses the model with fastjson from the org.json text and rebuilds four sections: header
     * groups, collapsible info groups, item rows per package, and action buttons. Each container
     * is emptied first, so repeated calls redraw from scratch. A parse failure reports an error,
     * while a null input or null model returns without touching the views.
     */
    public void onLoadData(JSONObject jsonObject) {
        if (jsonObject == null){
            return;
        }
        try{
            detailModel = JSON.parseObject(jsonObject.toString(), OrderDetailModel.class);
        }catch (Exception e){
            e.printStackTrace();
            onLoadDataError();
            return;
        }

        if(detailModel == null){
            return;
        }
        // header
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout headerInfoContainer = findViewById(R.id.order_detail_list_header_info_container);
        // Header groups are always shown expanded, with no toggle arrow.
        headerInfoContainer.removeAllViews();
        if (detailModel.headerData != null && detailModel.headerData.size() > 0) {
            int count = detailModel.headerData.size();
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(R.layout.lyt_order_detail_info_header, headerInfoContainer, false);
                headerInfoContainer.addView(view);

                InfoGroup infoGroup = detailModel.headerData.get(i);
                TextView titleView = (TextView)view.findViewById(R.id.order_detail_info_title);
                titleView.setText(infoGroup.title);

                TextView rightTagView = (TextView)view.findViewById(R.id.order_detail_info_right_tag);
                if (infoGroup.rightTag != null && !TextUtils.isEmpty(infoGroup.rightTag.value)) {
                    rightTagView.setText(infoGroup.rightTag.value);
                    OrderActionHelper.setTagStyle(rightTagView, infoGroup.rightTag.style);
                    rightTagView.setVisibility(View.VISIBLE);
                } else {
                    rightTagView.setVisibility(View.GONE);
                }

                LinearLayout descContainer = (LinearLayout)view.findViewById(R.id.order_detail_info_desc_container);
                OrderActionHelper.addInfoRows(this, infoGroup.rows, descContainer, itemClickListener, true);
            }
            headerInfoContainer.setVisibility(View.VISIBLE);
        } else {
            headerInfoContainer.setVisibility(View.GONE);
        }

        // info
        LinearLayout headerContainer = findViewById(R.id.order_detail_list_header_container);
        headerContainer.removeAllViews();
        // Info groups start collapsed unless the group's expand flag is set; tapping either the
        // arrow or the title toggles them.
        List<InfoGroup> headerData = detailModel.infoGroups;
        if (headerData != null && headerData.size() > 0) {
            int count = headerData.size();
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(R.layout.lyt_order_detail_info_content_widget, headerContainer, false);
                headerContainer.addView(view);

                InfoGroup infoGroup = headerData.get(i);
                final TextView titleView = (TextView)view.findViewById(R.id.order_detail_info_title);
                titleView.setText(infoGroup.title);

                TextView rightTagView = (TextView)view.findViewById(R.id.order_detail_info_right_tag);
                if (infoGroup.rightTag != null && !TextUtils.isEmpty(infoGroup.rightTag.value)) {
                    rightTagView.setText(infoGroup.rightTag.value);
                    OrderActionHelper.setTagStyle(rightTagView, infoGroup.rightTag.style);
                    rightTagView.setVisibility(View.VISIBLE);
                } else {
                    rightTagView.setVisibility(View.GONE);
                }

                final LinearLayout descContainer = (LinearLayout)view.findViewById(R.id.order_detail_info_desc_container);
                OrderActionHelper.addInfoRows(this, infoGroup.rows, descContainer, itemClickListener, true);

                // Separators go only between groups: with three groups, placeholders follow the
                // first and the second, giving two.
                if (count > 1 && i < count - 1) {
                    addPlaceHolder(headerContainer);
                }

                final View icon = view.findViewById(R.id.order_detail_info_title_arrow);
                if (icon != null) {
                    icon.setVisibility(View.VISIBLE);
                    // Rotation 90 marks the group as collapsed; toggleExpand reads this value to
                    // decide which way to switch.
                    icon.setRotation(90);
                    descContainer.setVisibility(View.GONE);
                    if (infoGroup.expand) {
                        icon.setRotation(-90);
                        descContainer.setVisibility(View.VISIBLE);
                    }

                    View.OnClickListener listener = v -> toggleExpand(icon, descContainer, v);
                    icon.setOnClickListener(listener);
                    titleView.setOnClickListener(listener);
                }
            }
        }

        // content
        LinearLayout itemsContainer = findViewById(R.id.order_detail_items_container);
        itemsContainer.removeAllViews();
        if (detailModel.orderPackages != null && detailModel.orderPackages.size() > 0) {
            int packageCount = detailModel.orderPackages.size();
            for (int i = 0; i < packageCount; i++) {
                final OrderDetailModel.OrderPackage orderPackage = detailModel.orderPackages.get(i);
                // Rows are added per item, not per package; a package with no items adds no rows
                // but can still be followed by a separator.
                if (orderPackage != null && orderPackage.items.size() > 0) {
                    int itemCount = orderPackage.items.size();
                    for (int j = 0; j < itemCount; j++) {
                        View view = inflater.inflate(R.layout.lyt_order_detail_list_content, itemsContainer, false);
                        itemsContainer.addView(view);
                        final OrderDetailModel.Item item = orderPackage.items.get(j);
                        OrderActionHelper.bindItemView(view, item.toCommonItem(), false);

                        // Only the first item of a package shows the package header, title and
                        // optional shipping-detail link; later items hide that header, so the
                        // package reads as one block.
                        if (j == 0) {
                            if (orderPackage.packageInfos != null) {
                                LinearLayout packageInfoContainer = view.findViewById(R.id.order_detail_package_info_container);
                                OrderActionHelper.addPackageInfos(this, orderPackage.packageInfos, packageInfoContainer);
                                packageInfoContainer.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.order_info_header_container).setVisibility(View.VISIBLE);
                            }

                            TextView packageHeaderTitle = view.findViewById(R.id.order_detail_info_header_desc);
                            packageHeaderTitle.setText(orderPackage.title);
                            if (!TextUtils.isEmpty(orderPackage.shippingDetailUrl)) {
                                // shipmentDetail
                                TextView shipmentDetail = view.findViewById(R.id.order_detail_info_header_other_info);
                                shipmentDetail.setVisibility(View.VISIBLE);
                                shipmentDetail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Shipping details open through the navigator service with
                                        // the package's own URL.
                                        INavigatorService service = ServiceLocator.getInstance().getService(INavigatorService.class);
                                        service.navigate(OrderDetailActivity.this, orderPackage.shippingDetailUrl);
                                    }
                                });
                            }
                        } else {
                            view.findViewById(R.id.order_info_header_container).setVisibility(View.GONE);
                        }
                    }
                }

                // Large separators go between packages: two packages give one separator, after the
                // first.
                if (packageCount > 1 && i < packageCount - 1) {
                    addPlaceHolderBig(itemsContainer);
                }
            }
        }

        // When hasAction is false the action section is skipped entirely, including the clearing
        // of its container.
        if (hasAction) {
            LinearLayout actionContainer = findViewById(R.id.order_detail_action_container);
            actionContainer.removeAllViews();
            //增加action
            addActions(actionContainer);
        }

        hideProgress();
    }
}
