/*
 * Shows the packages of one order as list rows where the seller types or scans invoice and
 * tracking numbers, then runs the server-driven operation chain. Launch extras set the order id,
 * the first action, the print type and the package and item JSON. Typed text, via the row
 * watchers, and scan results both write into the shared packages list, and every change re-checks
 * the two buttons. A button tap goes to handleAction, which sends the current action; each
 * successful response supplies the next action and packages and calls handleAction again, until
 * "confirmRts" prints or closes the screen.
 */
package com.global.seller.center.order.pack;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.framework.service.core.manager.ServiceRouter;
import com.global.seller.center.event.page.PageEventCenter;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.image.api.IImageService;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.track.TrackHelper;
import com.global.seller.center.order.OrderData;
import com.global.seller.center.order.OrderUtils;
import com.global.seller.center.order.R;
import com.global.seller.center.order.operation.print.CommonPrint;
import com.global.seller.center.order.operation.print.OrderPrinter;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that edits per-package invoice and tracking numbers; the in-memory packages list is the
 * single source that the row views, the button state and the submitted request all read.
 */
public class CreatePackageActivity extends AbsBaseActivity {
    private ListView listView;
    private ListAdapter listAdapter;
    private TextView printButton;
    private TextView createButton;
    /**
     * Zero when the launch intent carries no "orderId" extra; it is sent in every request and
     * prefixes each row title.
     */
    private long orderId;
    /**
     * Starts from the launch extra and is replaced by the "nextAction" of each successful
     * response, so later button taps resume from the server's latest step.
     */
    private String nextAction;
    /**
     * When non-empty, the create button shows the confirm text and "confirmRts" may print directly
     * through the "operation" extra.
     */
    private String printType;
    private List<PackagesInfoForRender> packages;
    /**
     * May be null when the "items" extra is missing; getView checks for that before drawing the
     * SKU rows.
     */
    private List<OrderData.Sku> items;
    /**
     * Row whose scan button was tapped last; onActivityResult writes the scanned code into this
     * package.
     */
    private int selectedIndex;

    // true when the current venture is "ph"; invoice number fields are hidden there
    private boolean phVenture = false;
    // true when the next action edits tracking numbers; existing tracking ids then stay editable
    private boolean trackingAction = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_package_activity_layout);
        initStatusBar();
        orderId = getIntent().getLongExtra("orderId", 0L);
        nextAction = getIntent().getStringExtra("nextAction");
        printType = getIntent().getStringExtra("printType");
        // Venture codes are compared ignoring case, so "PH" also hides the invoice fields.
        phVenture = "ph".equalsIgnoreCase(EnvConfig.getCurrentVenture());
        // "trackingNumber" must match exactly, while "updateTrackingNumber" matches in any case.
        trackingAction = "trackingNumber".equals(nextAction) || "updateTrackingNumber".equalsIgnoreCase(nextAction);
        packages = JSON.parseArray(getIntent().getStringExtra("packagesInfoForRender"), PackagesInfoForRender.class);
        // A missing or unparsable extra gives an empty list, so the adapter and the loops below
        // never see null.
        if (packages == null) {
            packages = new ArrayList<>();
        }
        // Values that OrderUtils.isEmptyOrNull reports as empty are cleared to null, and the
        // has-flags record whether a value came with the launch data. getView uses hasTrackingId
        // to lock rows that already had a tracking id.
        for (PackagesInfoForRender pack : packages) {
            if (OrderUtils.isEmptyOrNull(pack.trackingId)) {
                pack.trackingId = null;
                pack.hasTrackingId = false;
            } else {
                pack.hasTrackingId = true;
            }
            if (OrderUtils.isEmptyOrNull(pack.invoiceNumber)) {
                pack.invoiceNumber = null;
                pack.hasInvoiceNumber = false;
            } else {
                pack.hasInvoiceNumber = true;
            }
        }
        items = JSON.parseArray(getIntent().getStringExtra("items"), OrderData.Sku.class);
        listView = findViewById(R.id.list_view);
        listAdapter = new ListAdapter();
        listView.setAdapter(listAdapter);
        printButton = (TextView) findViewById(R.id.print_button);
        createButton = (TextView) findViewById(R.id.create_button);
        // Both buttons start from the current nextAction; only the print flag differs, and it
        // matters only once the chain reaches "confirmRts".
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(null, nextAction, true);
            }
        });
        if (!TextUtils.isEmpty(printType)) {
            createButton.setText(getString(R.string.order_package_choice_item_confirm));
        }
        createButton.setOnClickListener(view -> handleAction(null, nextAction, false));
        // Sets the starting state, so buttons begin disabled unless every package already arrived
        // complete.
        updateButtonStates();
    }

    /**
     * Enables both buttons only when every package has a tracking id and, outside the ph venture,
     * an invoice number. Example: two packages where the second has an invoice but no tracking id
     * disables both, and an empty list leaves both enabled.
     */
    private void updateButtonStates() {
        boolean enabled = true;
        if (packages != null) {
            for (PackagesInfoForRender pack : packages) {
                if ((phVenture || !TextUtils.isEmpty(pack.invoiceNumber))
                        && !TextUtils.isEmpty(pack.trackingId)) {
                    continue;
                }
                enabled = false;
                break;
            }
        }
        printButton.setEnabled(enabled);
        createButton.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted, so every OK result is treated as a scan for the row in
        // selectedIndex; an empty scan changes nothing.
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("SCAN_RESULT");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            packages.get(selectedIndex).trackingId = result;
            // Redrawing puts the scanned code into the row's EditText, whose watcher writes the
            // same value back into the package.
            listAdapter.notifyDataSetChanged();
            List<String> list = new ArrayList<>();
            list.add(result);
            updateButtonStates();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page named by the "pageId" extra is asked to refresh on every close, whether or not
        // an operation succeeded.
        notifyPageRefresh();
    }

    private void markBizSuccess() {
        // Records success on this activity's own launch intent; it is set only on the path that
        // ends with the success toast.
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("bizSuccess", true);
        }
    }

    /**
     * 创建运单号页关闭后，需要通知上个页面返回时刷新
     */
    private void notifyPageRefresh() {
        // A missing "pageId" extra posts the refresh to page id 0.
        int pageId = getIntent().getIntExtra("pageId", 0);
        PageEventCenter.getInstance().post(pageId, "refresh");
    }

    /**
     * Sends one order operation to the mtop API. The request holds the order id, the action, the
     * item ids from the launch extras, a packages string and, for invoice or tracking actions, a
     * list of that field read from the in-memory packages in list order, so entry i belongs to
     * package i.
     */
    private void submitOperation(JSONArray packagesJson, final String action, final boolean print) {
        HashMap<String, String> paramMap = new HashMap<>();
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("orderId", orderId);
            requestJson.put("tab", "all");
            requestJson.put("action", action);
            requestJson.put("orderItemIds", getIntent().getStringExtra("itemIds"));
            String packagesStr;
            // With no packages from a previous response, the raw "packages" extra is used, then
            // "packagesInfoForRender" if that one is empty.
            if (packagesJson == null) {
                packagesStr = getIntent().getStringExtra("packages");
                if (OrderUtils.isEmptyOrNull(packagesStr)) {
                    packagesStr = getIntent().getStringExtra("packagesInfoForRender");
                }
            } else {
                packagesStr = packagesJson.toString();
            }
            requestJson.put("packages", packagesStr);
            if ("invoiceNumber".equalsIgnoreCase(action)) {
                List<String> invoiceNumbers = new ArrayList<>();
                for (PackagesInfoForRender pack : packages) {
                    invoiceNumbers.add(pack.invoiceNumber);
                }
                // Sent as a JSON array string inside the request object, which is itself
                // serialised again into the "request" parameter.
                requestJson.put("invoiceNumbers", JSON.toJSON(invoiceNumbers).toString());
            } else if ("trackingNumber".equalsIgnoreCase(action)
                    || "updateTrackingNumber".equalsIgnoreCase(action)) {
                List<String> trackingNumbers = new ArrayList<>();
                for (PackagesInfoForRender pack : packages) {
                    trackingNumbers.add(pack.trackingId);
                }
                requestJson.put("trackingNumbers", JSON.toJSON(trackingNumbers).toString());
            }
            requestJson.put("venture", EnvConfig.getCurrentVenture());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String pageName = "Page_order_list_new";
        // Tracking event names end with the action, so each step of the chain is counted
        // separately for request, success and failure.
        TrackHelper.trackEvent(pageName, "Page_order_opt_request_" + action);
        paramMap.put("request", requestJson.toString());
        NetUtil.request("mtop.global.merchant.platform.order.operation", paramMap, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, JSONObject successResponse) {
                TrackHelper.trackEvent(pageName, "Page_order_opt_request_succ_" + action);
                CreatePackageActivity.this.hideLoading();
                // The result sits two levels down, at model.model; if either level is missing,
                // nothing follows.
                JSONObject jsonObject = successResponse.optJSONObject("model");
                if (jsonObject == null) {
                    return;
                }
                JSONObject result = jsonObject.optJSONObject("model");
                if (result != null) {
                    // A missing "nextAction" becomes an empty string, which handleAction ignores,
                    // so the chain stops with the screen still open.
                    nextAction = result.optString("nextAction");
                    JSONArray jsonArray = result.optJSONArray("packages");
                    handleAction(jsonArray, nextAction, print);
                }
            }

            @Override
            public void onResponseError(String retCode, String retMsg, JSONObject errorResponse) {
                Map<String, String> params = new HashMap<>();
                params.put("retCode", retCode);
                params.put("retMsg", retMsg);
                TrackHelper.trackEvent(pageName, "Page_order_opt_request_fail_" + action, params);
                CreatePackageActivity.this.hideLoading();
                // On error the loading indicator is hidden and a toast appears only when the
                // response carries a non-empty "msgDetail"; nextAction stays unchanged, so the
                // user can tap again.
                if (errorResponse == null) {
                    return;
                }
                String alertMsg = errorResponse.optString("msgDetail");
                if (TextUtils.isEmpty(alertMsg)) {
                    return;
                }
                Toast.makeText(CreatePackageActivity.this, alertMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Dispatches one step of the chain. "confirmRts" ends it by printing, showing the print type
     * sheet or finishing with a success toast. "invoiceNumber" and the two tracking actions show
     * loading and submit. Any other action does nothing.
     */
    public void handleAction(JSONArray packagesJson, String action, final boolean print) {
        if ("confirmRts".equalsIgnoreCase(action)) {
            // With a print type set and a launch "operation" whose action is "print", printing
            // starts straight away and the screen stays open; the callbacks only hide loading.
            if (!TextUtils.isEmpty(printType)) {
                OrderData.SubOperation printSubOperation = JSON.parseObject(getIntent().getStringExtra("operation"), OrderData.SubOperation.class);
                if (printSubOperation != null && "print".equalsIgnoreCase(printSubOperation.action)) {
                    showLoading();
                    String itemIds = getIntent().getStringExtra("itemIds");
                    OrderPrinter.requestAndPrint(CreatePackageActivity.this, printSubOperation, printType, orderId, null, itemIds, items, null,
                            new CommonPrint.PrintCallback() {
                                @Override
                                public void onSuccess() {
                                    CreatePackageActivity.this.hideLoading();
                                }

                                @Override
                                public void onFail(String error) {
                                    CreatePackageActivity.this.hideLoading();
                                }
                            });
                    return;
                }
            }
            // Only the print button reaches this. The first "print" sub-operation in the "data"
            // extra opens the print type sheet and the screen stays open; with none, it falls
            // through to the success finish.
            if (print) {
                hideLoading();
                OrderData orderData = JSON.parseObject(getIntent().getStringExtra("data"), OrderData.class);
                if (orderData != null && orderData.subOperations != null && orderData.subOperations.size() > 0) {
                    for (OrderData.SubOperation subOperation : orderData.subOperations) {
                        if ("print".equalsIgnoreCase(subOperation.action)) {
                            OrderPrinter.showPrintTypeSheet(CreatePackageActivity.this, orderId, null,
                                    subOperation, null, items);
                            return;
                        }
                    }
                }
            }
            markBizSuccess();
            hideLoading();
            Toast.makeText(this, getResources().getString(R.string.order_toast_success), Toast.LENGTH_LONG).show();
            finish();
        } else if ("invoiceNumber".equalsIgnoreCase(action)) {
            showLoading();
            submitOperation(packagesJson, action, print);
        } else if ("trackingNumber".equalsIgnoreCase(action)
                || "updateTrackingNumber".equalsIgnoreCase(action)) {
            showLoading();
            submitOperation(packagesJson, action, print);
        }
    }

    /**
     * Each row view keeps its own two watchers so getView can detach them before setting text and
     * attach them again afterwards.
     */
    static class ViewHolder {
        public TextView title;
        public TextView providerName;
        TextView providerTitle;
        public EditText invoiceNumberEdit;
        public TextView invoiceNumberText;
        public EditText trackingNumberEdit;
        public ImageView scanButton;
        public LinearLayout itemContainer;
        public View itemDivider;
        public View foldButton;
        public ImageView foldArrow;
        ItemTextWatcher trackingWatcher;
        ItemTextWatcher invoiceWatcher;
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return packages.size();
        }

        @Override
        public PackagesInfoForRender getItem(int position) {
            return packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view without a holder tag is treated like a fresh one and inflated again.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_package_package_item_layout, parent, false);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.providerName = convertView.findViewById(R.id.delivery_provider_name);
                holder.providerTitle = convertView.findViewById(R.id.delivery_provider_title);
                holder.invoiceNumberEdit = convertView.findViewById(R.id.invoice_number_et);
                holder.invoiceNumberText = convertView.findViewById(R.id.invoice_number_textview);
                holder.trackingNumberEdit = convertView.findViewById(R.id.tracking_number_et);
                holder.scanButton = convertView.findViewById(R.id.scan_btn);
                holder.itemContainer = convertView.findViewById(R.id.item_container);
                holder.itemDivider = convertView.findViewById(R.id.item_container_divid);
                holder.foldButton = convertView.findViewById(R.id.fold_btn);
                holder.foldArrow = convertView.findViewById(R.id.fold_arrow);
                holder.trackingWatcher = new ItemTextWatcher(false);
                holder.invoiceWatcher = new ItemTextWatcher(true);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PackagesInfoForRender pack = getItem(position);
            if (phVenture) {
                holder.invoiceNumberEdit.setVisibility(View.GONE);
                holder.invoiceNumberText.setVisibility(View.GONE);
            } else {
                holder.invoiceNumberEdit.setVisibility(View.VISIBLE);
                holder.invoiceNumberText.setVisibility(View.VISIBLE);
            }
            // A package that came with a tracking id is read-only unless the chain is on a
            // tracking step, where existing ids can still be edited or rescanned.
            if (pack.hasTrackingId && !trackingAction) {
                holder.trackingNumberEdit.setEnabled(false);
                holder.scanButton.setVisibility(View.GONE);
            } else {
                holder.trackingNumberEdit.setEnabled(true);
                holder.scanButton.setVisibility(View.VISIBLE);
            }
            // Each row view has its own watchers, which write to the position this view now shows.
            holder.trackingWatcher.setPosition(position);
            holder.invoiceWatcher.setPosition(position);
            // Detached before setText below, because setText fires afterTextChanged, which would
            // write the displayed value back into packages and re-check the buttons during
            // binding.
            holder.invoiceNumberEdit.removeTextChangedListener(holder.invoiceWatcher);
            holder.trackingNumberEdit.removeTextChangedListener(holder.trackingWatcher);
            // The delivery provider name and title appear only on the first row.
            if (position == 0) {
                holder.providerName.setVisibility(View.VISIBLE);
                holder.providerTitle.setVisibility(View.VISIBLE);

            } else {
                holder.providerName.setVisibility(View.GONE);
                holder.providerTitle.setVisibility(View.GONE);
            }
            // Example: order 123 with package title "Box A" shows "123 - Box A"; an empty title
            // shows just "123".
            holder.title.setText(orderId + (OrderUtils.isEmptyOrNull(pack.title) ? "" : " - " + pack.title));
            holder.providerName.setText(pack.shipmentProvider);
            holder.invoiceNumberEdit.setText(pack.invoiceNumber);
            holder.trackingNumberEdit.setText(pack.trackingId);
            // Recycled rows still hold the SKU views of the package they showed before, so the
            // container is emptied first.
            holder.itemContainer.removeAllViews();
            holder.itemDivider.setVisibility(pack.foldSku ? View.GONE : View.VISIBLE);
            // A SKU is listed under a package when its orderItemId equals any id in pack.items
            // after OrderUtils.parseLong; folded packages hide both the list and its divider.
            if (!pack.foldSku && items != null && items.size() > 0) {
                for (int packageIndex = 0; packageIndex < items.size(); packageIndex++) {
                    OrderData.Sku sku = items.get(packageIndex);
                    boolean exist = false;
                    for (String orderItemId : pack.items) {
                        if (sku.orderItemId == OrderUtils.parseLong(orderItemId)) {
                            exist = true;
                        }
                    }
                    if (exist) {

                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selection_list_item_layout, holder.itemContainer, false);
                        view.setPadding(0, 0, 0, 0);
                        view.findViewById(R.id.check_box).setVisibility(View.GONE);
                        ((TextView) view.findViewById(R.id.item_name)).setText(sku.skuTitle);
                        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                        Phenix.instance().load(sku.pic).into(imageView);
                        holder.itemContainer.addView(view);
                    }

                }
            }
            // Remembers the row and opens the image service capture; the scanned text comes back
            // through onActivityResult.
            holder.scanButton.setOnClickListener(view -> {
                selectedIndex = position;
                ServiceRouter.getInstance()
                        .getService(IImageService.class)
                        .capture(CreatePackageActivity.this);
            });
            holder.foldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fold state lives on the package, not on the view, so it survives
                    // scrolling and view recycling.
                    pack.foldSku = !pack.foldSku;
                    notifyDataSetChanged();
                }
            });
            // Attached only after all text is set, so later changes come from the user or from a
            // scan redraw.
            holder.trackingNumberEdit.addTextChangedListener(holder.trackingWatcher);
            holder.invoiceNumberEdit.addTextChangedListener(holder.invoiceWatcher);
            return convertView;
        }

    }

    /**
     * Copies an EditText's text into one field of the package at the current position; invoiceMode
     * picks the invoice field, otherwise the tracking id.
     */
    class ItemTextWatcher implements TextWatcher {

        private boolean invoiceMode;
        private int position;

        public ItemTextWatcher(boolean invoiceMode) {
            this.invoiceMode = invoiceMode;
        }

        /**
         * Called on each bind so a recycled row writes to the package it now shows, not to the one
         * it showed before.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Stores the raw text, so clearing a field leaves an empty string rather than null;
            // updateButtonStates treats both as missing.
            if (invoiceMode) {
                packages.get(position).invoiceNumber = editable.toString();
            } else {
                packages.get(position).trackingId = editable.toString();
            }
            updateButtonStates();
        }
    }
}
