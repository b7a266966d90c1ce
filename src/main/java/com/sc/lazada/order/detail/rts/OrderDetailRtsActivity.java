/*
 * Shows one order's items filtered by the flow that nextAction names (cancel, tracking-number
 * update, confirm delivered, delivery failed, or ready-to-ship), lets the seller tick items or
 * whole packages, and passes the chosen action on. onCreate builds the views and the presenter,
 * then loadData prunes detailModel's packages in place, builds a single sub-action, renders header
 * info groups and item rows, and sets the action button's enabled state. The checkboxes collected
 * in checkBoxes are the shared selection state: they feed the selection getters, the select-all
 * sync and the enable rule. In the cancel flow a reason must come back from a reason list screen
 * under request code 101 before the button enables. On the Taiwan settings page the ready-to-ship
 * action opens the mail info page instead of going to the presenter.
 */
package com.sc.lazada.order.detail.rts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.AbsOrderDetailActivity;
import com.sc.lazada.order.detail.protocol.InfoGroup;
import com.sc.lazada.order.detail.protocol.ItemInfo;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.detail.protocol.OtherInfo;
import com.sc.lazada.order.util.OrderActionHelper;
import com.sc.lazada.order.widgets.ObservableScrollView;

import ix.IntentActions;
import ix.SpmCode;

import com.global.seller.center.globalui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.global.seller.center.middleware.core.env.NavHostConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import pk.ConfigAccess;

import com.global.seller.center.middleware.track.TrackingUtils;

import com.framework.service.core.manager.ServiceRouter;

public class OrderDetailRtsActivity extends AbsOrderDetailActivity implements View.OnClickListener
{
    /**
     * Created in onCreate after initViews; every action click outside the Taiwan ready-to-ship
     * branch is handed to its validateAction.
     */
    public OrderDetaiRtslPresenter presenter;

    /**
     * cancelReasonId comes back from the reason list and gates the button in the cancel flow.
     * cancelDescription first takes the reason text from that result, then isBlankFilled replaces
     * it with the typed description on each button refresh.
     */
    public String cancelReasonId, cancelDescription;

    /**
     * Clicking it copies its checked state to every box in checkBoxes; syncSelectAll sets it
     * checked only when no box in checkBoxes is unchecked.
     */
    public CheckBox selectAllBox;


    public EditText descriptionInput;

    /**
     * One box per selectable unit: the item checkbox of each item in a "no_package" package, or
     * the package checkbox from the first row of any other package. Each box's tag is either an
     * Item or an OrderPackage, which the selection getters expand.
     */
    public ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    /**
     * maxVisibleRect keeps the tallest visible area of the scroll view seen so far; visibleRect is
     * refilled on every scroll event and compared against it.
     */
    public Rect maxVisibleRect = new Rect();
    public Rect visibleRect = new Rect();

    /**
     * Handed to renderInfoRows for the header groups; a click opens the IM chat link of the
     * ItemInfo stored in the view's tag. Views with no ItemInfo tag, no otherInfo or no chat link
     * do nothing, and a failure to start the activity is only printed.
     */
    public View.OnClickListener headerLinkClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // instanceof is false for a null tag, so the null check below cannot fail once this
            // passes.
            if (v.getTag() instanceof ItemInfo)
            {
                ItemInfo itemInfo = (ItemInfo) v.getTag();
                if (itemInfo != null)
                {
                    OtherInfo otherInfo = itemInfo.otherInfo;
                    if (otherInfo != null && otherInfo.imChatLink != null)
                    {
                        try
                        {
                            Intent intent = new Intent();
                            // The navigation action plus this app's own package name keeps the
                            // intent from resolving to another app.
                            intent.setAction(IntentActions.getNavAction());
                            intent.setPackage(getApplicationInfo().packageName);
                            String imChatLink = itemInfo.otherInfo.imChatLink;
                            // relative links are resolved against the native host
                            intent.setData(Uri.parse(imChatLink.startsWith("/")
                                    ? "http://native.m.store.example" + imChatLink : imChatLink));
                            // CLEAR_TOP lets an existing instance of the target activity be reused
                            // with the activities above it dropped.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            TrackingUtils.commitClick("Page_order_detail", "Page_order_chat");
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        new StringBuilder().append("onHeaderLInkClick, url: ").append(itemInfo.otherInfo.imChatLink);
                    }
                }
            }
        }
    };

    /**
     * Re-evaluates the action button after every edit, the same work the watcher attached to
     * descriptionInput in initViews does.
     */
    public TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        @SuppressLint("SetTextI18n")
        public void afterTextChanged(Editable s)
        {
            refreshActionButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // initViews must run before loadData, since onLoadData uses selectAllBox and
        // refreshActionButton reaches descriptionInput through isBlankFilled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_order_detail_main_rts);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();
        initViews();
        presenter = new OrderDetaiRtslPresenter(this);
        loadData();
        TrackingUtils.registerPage(this);
    }

    /**
     * Replaces any existing actions with exactly one sub-action, whose label depends on
     * nextAction. The cancel flow gets the cancel label; any nextAction not matched here gets the
     * ready-to-ship label. The action string itself is passed through unchanged.
     */
    public final void buildSubActions()
    {
        if (detailModel == null)
        {
            return;
        }
        // 填充二级菜单 subAction
        detailModel.actions = new OrderDetailModel.Actions();
        // Capacity 1 because exactly one sub-action is added below.
        detailModel.actions.subActions = new ArrayList<>(1);
        OrderDetailModel.Actions sub = new OrderDetailModel.Actions();
        // Checked in the same order as loadData, so a cancel action never reaches the later
        // branches. For nextAction "confirmDeliveryFailed" the third branch applies and the label
        // is the confirm text, while sub.action stays "confirmDeliveryFailed".
        if (isCancelFlow())
        {
            sub.suspension = true;
            sub.highlight = true;
            sub.text = getString(R.string.lazada_order_cancel_button);
        }
        else if ("updateTrackingNumber".equals(nextAction) || "confirmUpdateTrackingNumber".equals(nextAction))
        {
            sub.suspension = true;
            sub.highlight = true;
            sub.text = getString(R.string.lazada_order_forward_next);
        }
        else if ("confirmDelivered".equals(nextAction) || "confirmDeliveryFailed".equals(nextAction))
        {
            sub.suspension = true;
            sub.highlight = true;
            sub.text = getString(R.string.lazada_order_rts_button_confirm);
        }
        else
        {
            sub.suspension = true;
            sub.highlight = true;
            sub.text = getString(R.string.lazada_order_forward_readytoship);
        }
        sub.action = nextAction;
        detailModel.actions.subActions.add(sub);
    }

    /**
     * Keeps only items whose supportCancel is true. Both loops run backwards so that removing by
     * index does not shift the entries still to be visited. A package is dropped when every item
     * was removed; e.g. 3 items, all unsupported, gives removedCount 3 == size 3, and a package
     * with no items (0 == 0) is dropped as well.
     */
    public final void keepCancelableItems()
    {
        if (detailModel != null && detailModel.orderPackages != null)
        {
            for (int j = detailModel.orderPackages.size() - 1; j >= 0; j--)
            {
                final OrderDetailModel.OrderPackage orderPackage = detailModel.orderPackages.get(j);
                int size = orderPackage.items.size();
                int removedCount = 0;
                for (int i = size - 1; i >= 0; i--)
                {
                    OrderDetailModel.Item item = orderPackage.items.get(i);
                    if (!item.supportCancel)
                    {
                        orderPackage.items.remove(i);
                        removedCount++;
                    }
                }
                // Equality means nothing in this package survived the filter, including the
                // empty-package case.
                if (removedCount == size)
                {
                    detailModel.orderPackages.remove(j);
                }
            }
        }
    }

    /**
     * Returns the checked selection as order item ids in checkBoxes order, never null. A checked
     * package box adds all of its items; a checked item box adds one. E.g. a checked package with
     * items 11 and 12 followed by a checked no_package item 30 gives ["11", "12", "30"].
     */
    public List<String> getSelectedItemIds()
    {
        List<String> itemids = new ArrayList<>();
        if (detailModel == null || detailModel.orderPackages == null)
        {
            return itemids;
        }
        for (CheckBox box : checkBoxes)
        {
            if (!box.isChecked())
            {
                continue;
            }
            // A box's tag is one type or the other, so at most one of the two blocks runs per box.
            if (box.getTag() instanceof OrderDetailModel.OrderPackage)
            {
                final OrderDetailModel.OrderPackage orderPackage = (OrderDetailModel.OrderPackage) box.getTag();
                int size = orderPackage.items.size();
                for (int i = 0; i < size; i++)
                {
                    OrderDetailModel.Item item = orderPackage.items.get(i);
                    itemids.add(String.valueOf(item.orderItemID));
                }
            }
            if (box.getTag() instanceof OrderDetailModel.Item)
            {
                final OrderDetailModel.Item item = (OrderDetailModel.Item) box.getTag();
                itemids.add(String.valueOf(item.orderItemID));
            }
        }
        return itemids;
    }

    /**
     * Walks checkBoxes exactly as getSelectedItemIds does, so the two lists line up index by
     * index; the Taiwan branch of onClick uses both.
     */
    public List<OrderDetailModel.Item> getSelectedItems()
    {
        List<OrderDetailModel.Item> items = new ArrayList<>();
        if (detailModel == null || detailModel.orderPackages == null)
        {
            return items;
        }
        for (CheckBox box : checkBoxes)
        {
            if (!box.isChecked())
            {
                continue;
            }
            if (box.getTag() instanceof OrderDetailModel.OrderPackage)
            {
                final OrderDetailModel.OrderPackage orderPackage = (OrderDetailModel.OrderPackage) box.getTag();
                int size = orderPackage.items.size();
                for (int i = 0; i < size; i++)
                {
                    OrderDetailModel.Item item = orderPackage.items.get(i);
                    items.add(item);
                }
            }
            if (box.getTag() instanceof OrderDetailModel.Item)
            {
                final OrderDetailModel.Item item = (OrderDetailModel.Item) box.getTag();
                items.add(item);
            }
        }
        return items;
    }


    /**
     * Same pruning pattern as keepCancelableItems, keyed on supportDelivered.
     */
    public final void keepDeliverableItems()
    {
        if (detailModel != null && detailModel.orderPackages != null)
        {
            for (int j = detailModel.orderPackages.size() - 1; j >= 0; j--)
            {
                final OrderDetailModel.OrderPackage orderPackage = detailModel.orderPackages.get(j);
                int size = orderPackage.items.size();
                int removedCount = 0;
                for (int i = size - 1; i >= 0; i--)
                {
                    OrderDetailModel.Item item = orderPackage.items.get(i);
                    if (!item.supportDelivered)
                    {
                        orderPackage.items.remove(i);
                        removedCount++;
                    }
                }
                if (removedCount == size)
                {
                    detailModel.orderPackages.remove(j);
                }
            }
        }
    }

    /**
     * Same pruning pattern, keyed on supportFailedDelivered; a package left empty is dropped.
     */
    public final void keepFailedDeliveryItems()
    {
        if (detailModel != null && detailModel.orderPackages != null)
        {
            for (int j = detailModel.orderPackages.size() - 1; j >= 0; j--)
            {
                final OrderDetailModel.OrderPackage orderPackage = detailModel.orderPackages.get(j);
                int size = orderPackage.items.size();
                int removedCount = 0;
                for (int i = size - 1; i >= 0; i--)
                {
                    OrderDetailModel.Item item = orderPackage.items.get(i);
                    if (!item.supportFailedDelivered)
                    {
                        orderPackage.items.remove(i);
                        removedCount++;
                    }
                }
                if (removedCount == size)
                {
                    detailModel.orderPackages.remove(j);
                }
            }
        }
    }
    /**
     * Outside the cancel flow no extra field is needed, so it returns true. In the cancel flow a
     * reason id is required, and the typed description is optional: it is copied into
     * cancelDescription as an empty string when blank.
     */
    public boolean isBlankFilled()
    {
        if(!isCancelFlow()){
            return true;
        }

        if(TextUtils.isEmpty(cancelReasonId)){
            return false;
        }

        // Needs descriptionInput from initViews; this assignment overwrites the reason text that
        // onActivityResult stored.
        cancelDescription= TextUtils.isEmpty(descriptionInput.getText())?"":descriptionInput.getText().toString();
        return true ;

    }

    /**
     * Same pruning pattern, keyed on supportRTS; loadData skips it on the Taiwan settings page,
     * which keeps every item.
     */
    public final void keepRtsItems()
    {
        if (detailModel != null && detailModel.orderPackages != null)
        {
            for (int j = detailModel.orderPackages.size() - 1; j >= 0; j--)
            {
                final OrderDetailModel.OrderPackage orderPackage = detailModel.orderPackages.get(j);
                int size = orderPackage.items.size();
                int removedCount = 0;
                for (int i = size - 1; i >= 0; i--)
                {
                    OrderDetailModel.Item item = orderPackage.items.get(i);
                    if (!item.supportRTS)
                    {
                        orderPackage.items.remove(i);
                        removedCount++;
                    }
                }
                if (removedCount == size)
                {
                    detailModel.orderPackages.remove(j);
                }
            }
        }
    }

    /**
     * Same pruning pattern, keyed on supportUpdateTrackingNumber.
     */
    public final void keepTrackingUpdatableItems()
    {
        if (detailModel != null && detailModel.orderPackages != null)
        {
            for (int j = detailModel.orderPackages.size() - 1; j >= 0; j--)
            {
                final OrderDetailModel.OrderPackage orderPackage = detailModel.orderPackages.get(j);
                int size = orderPackage.items.size();
                int removedCount = 0;
                for (int i = size - 1; i >= 0; i--)
                {
                    OrderDetailModel.Item item = orderPackage.items.get(i);
                    if (!item.supportUpdateTrackingNumber)
                    {
                        orderPackage.items.remove(i);
                        removedCount++;
                    }
                }
                if (removedCount == size)
                {
                    detailModel.orderPackages.remove(j);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pagefragment", true);
    }

    public final void initViews()
    {
        initTitleBar(true);

        // suspensionButton is inherited; the scroll listener below hides and restores it.
        suspensionButton = (TextView) findViewById(R.id.tv_order_action_suspension);

        final ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.order_detail_scroll_view);
        // Hides the floating button while the visible height is more than 100 px below the largest
        // seen, and otherwise lets updateSuspensionButton decide. E.g. max 1800, visible 1650:
        // 1650 < 1700 hides it; visible 1750 restores it.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt)
            {
                scrollView.getGlobalVisibleRect(visibleRect);
                // maxVisibleRect only ever grows, so it holds the full height once the view has
                // been seen at that size.
                if (maxVisibleRect.height() < visibleRect.height())
                {
                    maxVisibleRect.set(visibleRect);
                }
                if (visibleRect.height() < maxVisibleRect.height() - 100)
                {
                    if (suspensionButton != null)
                    {
                        suspensionButton.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    updateSuspensionButton();
                }
            }
        });

        selectAllBox = (CheckBox) findViewById(R.id.order_rts_select_all);


        descriptionInput = findViewById(R.id.order_discription_value);
        // Each edit re-runs refreshActionButton, which through isBlankFilled keeps
        // cancelDescription equal to the current text.
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshActionButton();
            }
        });



    }

    /**
     * Order matters: pruning must happen before onLoadData renders the packages, and
     * refreshActionButton comes last because checkBoxes is filled during rendering.
     */
    public void loadData()
    {
        initData();
        if (isCancelFlow())
        {
            keepCancelableItems();
        }
        else if (isTrackingUpdateFlow())
        {
            keepTrackingUpdatableItems();
        }
        else if (isConfirmDeliveredFlow())
        {
            keepDeliverableItems();
        }
        else if (isDeliveryFailedFlow())
        {
            keepFailedDeliveryItems();
        }
        else{
            // On the Taiwan settings page the ready-to-ship flow renders all items unfiltered.
            boolean isTw = ConfigAccess.getInstance().getLocalSettingService().isTaiwanSettingPage();
            if(!isTw){
                keepRtsItems();
            }
        }
        // Replaces detailModel.actions before onLoadData passes them to addActions.
        buildSubActions();
        onLoadData();
        refreshActionButton();
    }

    /**
     * These predicates compare nextAction literally; a null or unknown nextAction matches none of
     * them and is handled as the ready-to-ship flow.
     */
    public final boolean isCancelFlow()
    {
        return "confirmCancel".equals(nextAction) || "cancel".equals(nextAction);
    }

    public final boolean isConfirmDeliveredFlow()
    {
        return "confirmDelivered".equals(nextAction);
    }

    public final boolean isDeliveryFailedFlow()
    {
        return "confirmDeliveryFailed".equals(nextAction);
    }

    public final boolean isTrackingUpdateFlow()
    {
        return "confirmUpdateTrackingNumber".equals(nextAction) || "updateTrackingNumber".equals(nextAction);
    }


    /**
     * Does nothing without a model. For the cancel flow it first shows the warning and reason
     * controls, then renders header info groups and item rows, then the action buttons, and
     * finally hides the progress indicator.
     */
    public void onLoadData()
    {
        if (detailModel == null)
        {
            return;
        }
        if (isCancelFlow())
        {
            final TextView cancelWarning = (TextView) findViewById(R.id.cancel_warning);
            try
            {
                // resultJson is parsed again here because only the first "infos" entry's "message"
                // is needed; on a parse failure the error is printed and the warning keeps its
                // layout visibility.
                JSONObject jsonAll = new JSONObject(resultJson);
                JSONArray jsonArray = jsonAll.optJSONArray("infos");
                if (jsonArray != null && jsonArray.length() > 0)
                {
                    cancelWarning.setText(((JSONObject) jsonArray.get(0)).optString("message"));
                    cancelWarning.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            final View reasonContainer = findViewById(R.id.order_reason_container);
            reasonContainer.setVisibility(View.VISIBLE);
            reasonContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Request code 101 is the one onActivityResult accepts; the current reason id
                    // and the raw result JSON go along to the list screen.
                    Intent intent = new Intent(OrderDetailRtsActivity.this, OrderDetailCancelReasonListActivity.class);
                    intent.putExtra("cancel_seleted_reason_id", cancelReasonId);
                    intent.putExtra("order_result_json", resultJson);
                    startActivityForResult(intent, 101);
                }
            });

            final View reasonDescriptionContainer = findViewById(R.id.order_reason_description_container);
            reasonDescriptionContainer.setVisibility(View.VISIBLE);

        }
        LayoutInflater inflater = LayoutInflater.from(this);


        /**
         * 渲染顶部 infoGroups
         */

        LinearLayout headerViewContainer = (LinearLayout) findViewById(R.id.order_detail_list_header_container);

        // Each group becomes one inflated block with its title and rows; the rows get
        // headerLinkClickListener so chat links open.
        List<InfoGroup> infoGroups = detailModel.infoGroups;

        if (infoGroups != null && infoGroups.size() > 0)
        {
            final int size = detailModel.infoGroups.size();
            for (int i = 0; i < size; i++)
            {

                final View v = inflater.inflate(R.layout.lyt_order_detail_info_content_widget, headerViewContainer, false);
                headerViewContainer.addView(v);

                /**
                 * 渲染infoGroup
                 */
                InfoGroup infoGroup = detailModel.infoGroups.get(i);
                TextView title = (TextView) v.findViewById(R.id.order_detail_info_title);
                title.setText(infoGroup.title);
                LinearLayout descContainer = (LinearLayout) v.findViewById(R.id.order_detail_info_desc_container);
                OrderActionHelper.renderInfoRows(this, infoGroup.rows, descContainer, headerLinkClickListener,true);

                // Separators go only between groups, e.g. with 3 groups after i = 0 and i = 1.
                if (size > 1 && i < size - 1)
                {
                    addPlaceHolder(headerViewContainer);
                }
            }
        }


        /**
         * 渲染 packages
         */

        LinearLayout itemsViewContainer = (LinearLayout) findViewById(R.id.order_detail_items_container);


        List<OrderDetailModel.OrderPackage> packages = detailModel.orderPackages;
        if (packages != null && packages.size() > 0)
        {
            final int size = detailModel.orderPackages.size();

            // Select-all starts checked, which matches every box below being set checked when
            // added.
            selectAllBox.setOnClickListener(this);
            selectAllBox.setChecked(true);

            for (int i = 0; i < size; i++)
            {

                OrderDetailModel.OrderPackage orderPackage = detailModel.orderPackages.get(i);
                // A null or empty package renders no rows, but the separator below is still added
                // for it.
                if (orderPackage != null && orderPackage.items.size() > 0)
                {
                    final int itemSize = orderPackage.items.size();
                    for (int k = 0; k < itemSize; k++)
                    {
                        // Each item gets its own row. Only the first row of a package (k == 0)
                        // shows the package header, package infos and title and keeps the package
                        // checkbox.
                        final View v = inflater.inflate(R.layout.lyt_order_detail_list_content_rts, itemsViewContainer, false);
                        itemsViewContainer.addView(v);
                        OrderDetailModel.Item item = orderPackage.items.get(k);
                        OrderActionHelper.renderItem(v, item.toCommonItem(), false);

                        CheckBox itemCheckbox = (CheckBox) v.findViewById(R.id.order_rts_item_check_box);
                        itemCheckbox.setOnClickListener(this);
                        itemCheckbox.setTag(item);

                        CheckBox checkBox = (CheckBox) v.findViewById(R.id.order_rts_check_box);
                        checkBox.setOnClickListener(this);
                        checkBox.setTag(orderPackage);

                        // Items in a "no_package" package are selected one by one, so the package
                        // box is hidden and the item box joins checkBoxes. In real packages the
                        // item box is INVISIBLE, keeping its space, and the package is selected as
                        // a whole.
                        if ("no_package".equals(orderPackage.packageID))
                        {
                            checkBox.setVisibility(View.GONE);
                            checkBoxes.add(itemCheckbox);
                            itemCheckbox.setChecked(true);
                        }
                        else
                        {
                            itemCheckbox.setVisibility(View.INVISIBLE);
                        }

                        if (k == 0)
                        {
                            if (orderPackage.packageInfos != null)
                            {
                                LinearLayout infoGroupContainer = (LinearLayout) v.findViewById(R.id.order_detail_package_info_container);
                                OrderActionHelper.renderPackageInfos(this, orderPackage.packageInfos, infoGroupContainer);
                                infoGroupContainer.setVisibility(View.VISIBLE);
                            }
                            TextView desc = (TextView) v.findViewById(R.id.order_detail_info_header_desc);
                            desc.setText(orderPackage.title);

                            if (!"no_package".equals(orderPackage.packageID))
                            {
                                // Added only once, from the first row, so each real package has
                                // one entry in checkBoxes.
                                checkBoxes.add(checkBox);
                                checkBox.setChecked(true);
                            }

                            if (!TextUtils.isEmpty(orderPackage.shippingDetailUrl))
                            {
                                TextView headerInfoTextView = (TextView) v.findViewById(R.id.order_detail_info_header_other_info);
                                headerInfoTextView.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // The URL goes to the router's navigator service.
                                        INavigatorService navigatorService = ServiceRouter.getInstance().getService(INavigatorService.class);
                                        navigatorService.navigate(OrderDetailRtsActivity.this, orderPackage.shippingDetailUrl);
                                    }
                                });
                            }
                        }
                        else
                        {
                            // Rows after the first hide the header and the package checkbox; their
                            // boxes never enter checkBoxes.
                            View headerContainer = v.findViewById(R.id.order_info_header_container);
                            headerContainer.setVisibility(View.GONE);
                            checkBox.setVisibility(View.GONE);
                        }


                    }
                }

                // Larger separators go between packages but not after the last.
                if (size > 1 && i < size - 1)
                {
                    addPlaceHolderBig(itemsViewContainer);
                }
            }

        }

        // addActions is inherited; onClick treats any clicked view tagged with an
        // OrderDetailModel.Actions as an action button.
        LinearLayout container = (LinearLayout) findViewById(R.id.order_detail_action_container);
        addActions(container);

        hideProgress();
    }


    /**
     * With an empty checkBoxes the loop finds nothing unchecked, so select-all ends up checked.
     */
    public final void syncSelectAll()
    {
        boolean allSelected = true;
        for (CheckBox c : checkBoxes)
        {
            if (!c.isChecked())
            {
                allSelected = false;
            }
        }
        selectAllBox.setChecked(allSelected);
    }

    /**
     * The button needs at least one checked box and, in the cancel flow, a reason. E.g. two boxes
     * checked but no reason id yet leaves it disabled.
     */
    public final void refreshActionButton()
    {
        int count = 0;
        for (CheckBox box : checkBoxes)
        {
            if (box.isChecked())
            {
                count++;
            }
        }
        setActionButtonEnable(count >= 1 && isBlankFilled());
    }

    @Override
    public void onClick(View v)
    {


        // Action views are recognised by their tag; checkbox clicks are told apart by view id
        // below.
        if (v.getTag() instanceof OrderDetailModel.Actions)
        {

            // On the Taiwan settings page only the ready-to-ship flow goes to the mail info
            // screen; the cancel, tracking and delivery flows are validated as elsewhere.
            boolean isTw = ConfigAccess.getInstance().getLocalSettingService().isTaiwanSettingPage();
            if (isTw && !isCancelFlow() && !isTrackingUpdateFlow() && !isConfirmDeliveredFlow() && !isDeliveryFailedFlow())
            {
                List<OrderDetailModel.Item> items = getSelectedItems();
                List<String> ids = getSelectedItemIds();

                // With nothing selected the click does nothing.
                if (items == null || items.size() == 0)
                {
                    return;
                }
                // Each id gets a leading comma, e.g. ",11,12", and substring(1) later cuts the
                // first one to give "11,12"; ids is non-empty here because items is.
                String idListStr = "";
                for (int i = 0; i < ids.size(); i++)
                {
                    idListStr = idListStr + "," + ids.get(i);
                }

                // Every selected item must have the first item's shipType; on the first mismatch a
                // toast is shown and navigation stops.
                String type = items.get(0).shipType;
                for (int i = 0; i < items.size(); i++)
                {
                    if (!items.get(i).shipType.equals(type))
                    {
                        //不一致
                        ToastUtil.showToast(OrderDetailRtsActivity.this, this.getString(R.string.lazada_order_please_select_same_shipment_type));
                        return;
                    }
                }

                // The mail info page receives the ship type, the joined item ids, the order id and
                // the whole model as JSON, and this activity then finishes.
                NavUri navUri = NavUri.get().scheme(NavHostConfig.getScheme()).host(NavHostConfig.getHost()).path("order/mail_info");

                Dragon.navigation(v.getContext(), navUri)
                        .thenExtra()
                        .putString("shipType", type)
                        .putString("subOrderidList", idListStr.substring(1))
                        .putString("orderId", orderId)
                        .putString("order_original_data", JSON.toJSON(detailModel).toString())
                        .start();
                finish();
            }
            else
            {
                // Every other case hands the tagged action to the presenter.
                OrderDetailModel.Actions actionsInfo = (OrderDetailModel.Actions) v.getTag();
                presenter.validateAction(actionsInfo);
            }

        }
        else if (v.getId() == R.id.order_rts_item_check_box)
        {
            // After an item or package box changes, the enable state and select-all are
            // recomputed.
            refreshActionButton();
            syncSelectAll();
        }
        else if (v.getId() == R.id.order_rts_check_box)
        {
            refreshActionButton();
            syncSelectAll();
        }
        else if (v.getId() == R.id.order_rts_select_all)
        {
            // Copies the state select-all already has after the click to every box.
            for (CheckBox box : checkBoxes)
            {
                box.setChecked(selectAllBox.isChecked());
            }
            refreshActionButton();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, and only request code 101 with data is handled.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        if ((data != null) && (requestCode == 101))
        {
            // Keys are the ones the reason list returns; the reason text is shown at once, and the
            // refresh after it may replace cancelDescription with the typed description.
            cancelReasonId = data.getStringExtra("key_order_cancel_reason_id");
            cancelDescription = data.getStringExtra("key_order_cancel_reason_text");
            final TextView reasonTextView = (TextView) findViewById(R.id.order_reason_value);
            reasonTextView.setVisibility(View.VISIBLE);
            reasonTextView.setText(cancelDescription);
            refreshActionButton();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page appearance is logged under the RTS page name.
        TrackingUtils.pageAppear(this, "Page_Order_rts");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Map<String, String> args = new HashMap<>();
        // The current flow's nextAction goes with the disappear event.
        args.put("action", nextAction);
        TrackingUtils.pageDisappear(this, SpmCode.ORDER_RTS, args);
    }

}
