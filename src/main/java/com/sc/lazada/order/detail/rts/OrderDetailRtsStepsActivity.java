/*
 * Drives one step of a multi-step ready-to-ship flow for an order. It renders one card per package
 * from the server JSON and collects a tracking or invoice number per package in an EditText,
 * either typed or filled by a barcode scan, then submits them for the current nextAction. loadData
 * builds the action buttons and then the package cards; the shared editTexts list holds one cell
 * per rendered package in render order, and getInputTexts sends them in that order. A shared text
 * watcher enables the action button only when the inputs that nextAction requires are present.
 * After a successful submit, the server reply either closes this screen with a result or starts a
 * new instance of this activity for the next step, so each step is its own activity on the back
 * stack.
 */
package com.sc.lazada.order.detail.rts;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.image.api.IImageService;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.AbsOrderDetailActivity;
import com.sc.lazada.order.detail.protocol.ItemInfo;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.util.LzdOrderPackageStatistics;
import com.sc.lazada.order.util.OrderActionHelper;
import com.sc.lazada.order.util.OrderDetailPrinter;
import com.sc.lazada.order.util.OrderPackageTracker;
import com.sc.lazada.order.widgets.ObservableScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.global.seller.center.middleware.track.TrackingUtils;

import scan.ScanRequests;

import com.framework.service.core.manager.ServiceLocator;

import trackcode.PageTrackCodes;

import ui.ResultToast;

/**
 *
 * when user confirm Rts, print the label and update the tracking number,then user confirm rts
 * is a step by step view,current step finish trigger the next step;
 * package show current step need a tracking number.
 */
public class OrderDetailRtsStepsActivity extends AbsOrderDetailActivity implements View.OnClickListener {
    public TitleBar titleBar; // titleBar
    /**
     * One EditText per rendered package, appended in the same order as packagesInfoForRender, so
     * index i here, in getInputTexts and in scanTargetIndex all refer to the same package.
     */
    public List<EditText> editTexts = new ArrayList<>(); //cells
    /**
     * Set by a package card's scan button before the camera opens, and read back in
     * onActivityResult to pick the cell that receives the scanned code; stays 0 until a scan
     * button is pressed.
     */
    public int scanTargetIndex = 0; // the cell which is currently filled
    /**
     * Tallest global visible area the scroll view has reported so far; it only grows, and it is
     * the baseline for detecting that the view has shrunk.
     */
    public Rect maxVisibleRect = new Rect();
    /**
     * Reused buffer filled on every scroll callback, so no new Rect is allocated per scroll event.
     */
    public Rect visibleRect = new Rect();

    //text change listener for everyCell
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setActionButtonEnable(isBlankFilled());
        }
    };

    /**
     * checkInput is Complete
     * @return
     */
    public final boolean isInputComplete() {
        // Returns false only when nextAction is one of the four input actions and at least one
        // cell is empty; for confirmRts and any other action it returns true whatever the cells
        // hold. submit uses it as the last guard before building a request.
        boolean canFinish = true;
        for (EditText editText : editTexts) {
            if (TextUtils.isEmpty(editText.getText())) {
                canFinish = false;
                break;
            }
        }
        if ("trackingNumber".equalsIgnoreCase(nextAction) ||
                "confirmUpdateTrackingNumber".equalsIgnoreCase(nextAction) ||
                "invoiceNumber".equalsIgnoreCase(nextAction) ||
                "invoiceInput".equalsIgnoreCase(nextAction)) {
            if (!canFinish) {
                return false;
            }
        } else if ("confirmRts".equalsIgnoreCase(nextAction)) {
            return true;
        }
        return true;
    }

    public final void buildActions() {
        // Without a model there is nothing to attach actions to, so no buttons are defined.
        if (detailModel == null) {
            return;
        }
        // Replaces any earlier actions wholesale, so the button set depends only on this step's
        // nextAction.
        detailModel.actions = new OrderDetailModel.Actions();
        detailModel.actions.subActions = new ArrayList<>(2);

        // confirmRts gets two buttons: a plain print button whose action string "print" onClick
        // routes to printOrder, and a floating, highlighted done button carrying nextAction, which
        // onClick routes to submit.
        if (isConfirmRtsAction()) {
            OrderDetailModel.Actions pagePrintActions = new OrderDetailModel.Actions();
            pagePrintActions.suspension = false;
            pagePrintActions.highlight = false;
            pagePrintActions.text = getString(R.string.lazada_order_forward_print);
            pagePrintActions.action = "print";
            detailModel.actions.subActions.add(pagePrintActions);
            OrderDetailModel.Actions actions = new OrderDetailModel.Actions();
            actions.suspension = true;
            actions.highlight = true;
            actions.text = getString(R.string.lazada_order_rts_button_done);
            actions.action = nextAction;
            detailModel.actions.subActions.add(actions);
        } else {
            OrderDetailModel.Actions actions = new OrderDetailModel.Actions();
            actions.suspension = true;
            actions.highlight = true;
            // Other steps get one floating button, labelled done when OrderActionHelper reports
            // nextAction as the last action and next otherwise; this matches submit, which closes
            // the screen on the last action and otherwise opens another step.
            actions.text = OrderActionHelper.isLastAction(nextAction)
                    ? getString(R.string.lazada_order_rts_button_done)
                    : getString(R.string.lazada_order_forward_next);
            actions.action = nextAction;
            detailModel.actions.subActions.add(actions);
        }
    }

    public final List<String> getInputTexts() {
        // Collects each cell's current text in editTexts order, empty strings included; submit
        // serializes the list as a JSON array, so position k belongs to the k-th rendered package.
        List<String> input = new ArrayList<>(editTexts.size());
        for (EditText editText : editTexts) {
            input.add(editText.getText().toString());
        }
        return input;
    }

    public final boolean isConfirmRtsAction() {
        return "confirmRts".equalsIgnoreCase(nextAction);
    }

    public final void initViews() {
        initTitleBar(true);
        suspensionButton = findViewById(R.id.tv_order_action_suspension);
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.order_detail_scroll_view);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
                // Compares the scroll view's current on-screen height with the tallest seen.
                // Example: tallest 1800 pixels and current 1650 gives 1650 < 1700, so the floating
                // button is hidden; at 1750 the button is restored through updateSuspensionButton.
                scrollView.getGlobalVisibleRect(visibleRect);
                if (maxVisibleRect.height() < visibleRect.height()) {
                    maxVisibleRect.set(visibleRect);
                }
                if (visibleRect.height() < maxVisibleRect.height() - 100) {
                    if (suspensionButton != null) {
                        suspensionButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    updateSuspensionButton();
                }
            }
        });
    }

    /**
     * Check Whether All editText is fillled
     */
    public final boolean areAllFilled() {
        // An empty list counts as filled, so a step that rendered no cells passes this check.
        boolean allFilled = true;
        for (EditText editText : editTexts) {
            if (TextUtils.isEmpty(editText.getText())) {
                allFilled = false;
                break;
            }
        }
        return allFilled;
    }

    // Check if input data is complete
    public final boolean isBlankFilled() {
        // Defaults to true, so confirmRts and any action not named here never disable the button;
        // the three branches that call areAllFilled differ only in the action names they match.
        boolean canFinish = true;
        if ("invoiceNumber".equalsIgnoreCase(nextAction) ||
                "invoiceInput".equalsIgnoreCase(nextAction)) {
            canFinish = areAllFilled();
        } else if ("trackingNumber".equalsIgnoreCase(nextAction)) {
            canFinish = areAllFilled();
        } else if ("confirmRts".equalsIgnoreCase(nextAction)) {
            // nothing to fill in before confirming
        } else if ("confirmUpdateTrackingNumber".equalsIgnoreCase(nextAction)) {
            canFinish = areAllFilled();
        }
        return canFinish;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lyt_order_detail_main_rts_steps);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();
        // initViews assigns suspensionButton and the scroll listener before loadData adds the
        // package cards and the action buttons.
        initViews();
        loadData();
        TrackingUtils.initPage(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Log order rts steps page with the current action
        Map<String, String> kvs = new HashMap<>();
        // The current step's action is attached, so page-disappear events from different steps can
        // be told apart.
        kvs.put("action", nextAction);
        TrackingUtils.pageDisappear(this, PageTrackCodes.ACTION, kvs);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.pageAppear(this, "Page_Order_rts_steps");
    }

    public void loadData() {
        // initData runs first; buildActions and onLoadData then read detailModel and nextAction.
        // buildActions must come before onLoadData, which calls addActions at its end.
        initData();
        buildActions();
        onLoadData();
    }

    /**
     * Initialization rts Data
     */
    public void onLoadData() {
        // Returns early without hiding progress or adding buttons when the model or its package
        // list is missing.
        if (detailModel == null || detailModel.orderPackages == null) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        try {
            // The packages shown come from resultJson rather than from detailModel; a parse
            // failure or any other exception while rendering is caught below and reported through
            // onLoadDataError.
            OrderDetailModel.Packages packages = JSON.parseObject(resultJson, OrderDetailModel.Packages.class);
            if (packages == null || packages.packagesInfoForRender == null) {
                return;
            }

            // The provider name is set only when present; otherwise the layout's own text stays.
            if (!TextUtils.isEmpty(packages.shipmentProviderName)) {
                TextView shipmentValue = (TextView) this.findViewById(R.id.order_detail_shipment_value);
                shipmentValue.setText(packages.shipmentProviderName);
            }
            int size = packages.packagesInfoForRender.size();
            View stepView;
            LinearLayout stepsContainer = findViewById(R.id.order_detail_rts_steps_container);

            // Each pass inflates one step card, fills its item rows, wires its input cell, scan
            // button and detail button, and sets up the input according to nextAction.
            for (int i = 0; i < size; i++) {
                OrderDetailModel.PackagesInfo singlePackage = packages.packagesInfoForRender.get(i);
                stepView = layoutInflater.inflate(R.layout.lyt_order_detail_main_rts_steps_content, stepsContainer, false);
                stepsContainer.addView(stepView);
                LinearLayout packageInfoContainer = (LinearLayout) stepView.findViewById(R.id.package_info_container);
                // One name/value row per item, each followed by a small spacer, so a spacer also
                // follows the last row.
                for(ItemInfo itemInfo:singlePackage.packageInfos){
                    View packageInfo = layoutInflater.inflate(R.layout.lyt_order_detail_rts_package_info_content, packageInfoContainer, false);
                    packageInfoContainer.addView(packageInfo);
                    TextView packageTitle = (TextView) packageInfo.findViewById(R.id.order_package_title);
                    TextView packageValue = (TextView) packageInfo.findViewById(R.id.order_package_value);
                    packageTitle.setText(itemInfo.name);
                    packageValue.setText(itemInfo.value);
                    addPlaceHolder(packageInfoContainer);
                }

                EditText editText = stepView.findViewById(R.id.package_edit);
                // Registered before any prefill below, so setText from server data also triggers
                // the watcher.
                editText.addTextChangedListener(inputWatcher);
                editTexts.add(editText);
                // Copied into a final local for the click listener to capture, so each card's scan
                // button keeps its own index.
                final int index = i;
                View packageScan = stepView.findViewById(R.id.package_scan);
                packageScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //  Click Scan Button, Go to Camera Scan
                        scanTargetIndex = index;
                        // Opens capture through the image service found by ServiceLocator; the
                        // scanned text comes back in onActivityResult.
                        ServiceLocator.getInstance().getService(IImageService.class).capture(OrderDetailRtsStepsActivity.this);
                    }
                });
                {
                    TextView packageTitle = (TextView) stepView.findViewById(R.id.package_title);
                    View inputContainer = stepView.findViewById(R.id.package_input_container);
                    if ("trackingNumber".equalsIgnoreCase(nextAction)) {
                        // A package that already has a tracking id hides its input but gets the id
                        // prefilled, so the id still counts toward areAllFilled and is sent in
                        // trackingNumbers.
                        if (singlePackage.hasTrackingId) {
                            inputContainer.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(singlePackage.trackingId)) {
                                editText.setText(singlePackage.trackingId);
                            }
                        } else {
                            inputContainer.setVisibility(View.VISIBLE);
                        }
                        editText.setHint(R.string.lazada_order_rts_tracking_input_hint);
                        packageTitle.setText(getString(R.string.lazada_order_rts_tracking_title) + " - " + singlePackage.title);
                    } else if ("confirmUpdateTrackingNumber".equalsIgnoreCase(nextAction)) {
                        // Here the input is always shown, even when a tracking id exists, and
                        // nothing is prefilled.
                        inputContainer.setVisibility(View.VISIBLE);
                        editText.setHint(R.string.lazada_order_rts_tracking_input_hint);
                        packageTitle.setText(getString(R.string.lazada_order_rts_tracking_title) + " - " + singlePackage.title);
                    } else if ("invoiceNumber".equalsIgnoreCase(nextAction) ||
                            "invoiceInput".equalsIgnoreCase(nextAction)) {
                        inputContainer.setVisibility(View.VISIBLE);
                        // An existing invoice number is prefilled, and the cursor goes after its
                        // last character.
                        if (singlePackage.hasInvoiceNumber && !TextUtils.isEmpty(singlePackage.invoiceNumber)) {
                            editText.setText(singlePackage.invoiceNumber);
                            editText.setSelection(singlePackage.invoiceNumber.length());
                        }
                        editText.setHint(R.string.lazada_order_rts_invoice_input_hint);
                        packageTitle.setText(getString(R.string.lazada_order_rts_invoice_title) + " - " + singlePackage.title);
                    } else {
                        // For confirmRts and other actions the input is hidden; the cell is still
                        // in editTexts, but isBlankFilled ignores it for these actions.
                        inputContainer.setVisibility(View.GONE);
                        packageTitle.setText(singlePackage.title);
                    }
                }

                final int packageIndex = i;
                stepView.findViewById(R.id.package_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Package details come from the separate detailModel.orderPackages list at
                        // the same index; the bounds check ignores the tap when that list is
                        // shorter than the rendered one.
                        if (null != detailModel && null != detailModel.orderPackages && packageIndex < detailModel.orderPackages.size()) {
                            OrderActionHelper.showPackageDetail(OrderDetailRtsStepsActivity.this, detailModel.orderPackages.get(packageIndex));
                        }
                    }
                });

                // A large spacer goes only between cards: with 3 packages it follows cards 0 and
                // 1, and a single package gets none.
                if (size > 1) {
                    if (i < size - 1) {
                        addPlaceHolderBig(stepsContainer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The early return skips addActions and hideProgress, so a failed load shows no action
            // buttons.
            onLoadDataError();
            return;
        }
        // Buttons are added only after all cards exist, and their first enabled state reflects any
        // prefilled cells.
        addActions((LinearLayout) findViewById(R.id.order_detail_action_container));
        setActionButtonEnable(isBlankFilled());
        hideProgress();
    }

    /**
     * Callback scan barcodes
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only scan results with RESULT_OK; the index check guards against a
        // scanTargetIndex outside the current list.
        if (requestCode == ScanRequests.SCAN && resultCode == RESULT_OK) {
            String result = data.getStringExtra("SCAN_RESULT");
            if (scanTargetIndex >= 0 && scanTargetIndex < editTexts.size()) {
                EditText editText = editTexts.get(scanTargetIndex);
                editText.setText(result);
                // Puts the cursor after the scanned text; a null result gives selection 0.
                editText.setSelection(null == result ? 0 : result.length());
            }
        }
        // Always forwarded to the superclass, including other request codes such as the 1023 used
        // by startNextActivity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void submit() {
        if (!isInputComplete()) {
            return;
        }

        // Stays unchanged when nextAction matches none of the branches below; in that case no
        // operation is tracked either.
        String apiRequest = "mtop.lazada.lsms.order.invoice.update";
        LzdOrderPackageStatistics.RET op = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Falls back to "all" when no tab key is set.
        params.put("tab", TextUtils.isEmpty(orderTabKey) ? "all" : orderTabKey);
        params.put("action", nextAction);
        params.put("orderItemIds", orderItemIds);
        try {
            // The raw packages string from resultJson is sent back unchanged; if resultJson cannot
            // be parsed, the request goes out without it.
            JSONObject json = new JSONObject(resultJson);
            params.put("packages", json.optString("packages"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("invoiceNumber".equalsIgnoreCase(nextAction) ||
                "invoiceInput".equalsIgnoreCase(nextAction)) { // 更新发票号码 & 更新发票要求
            apiRequest = "mtop.lazada.lsms.order.invoice.update";
            List<String> inputResult = getInputTexts();
            // Cell texts become a JSON array in render order, one entry per package, empty strings
            // included.
            params.put("invoiceNumbers", JSON.toJSON(inputResult).toString());
            params.put("printType", printType);
            op = LzdOrderPackageStatistics.RET.IN;
        } else if ("trackingNumber".equalsIgnoreCase(nextAction)) { // 更新追踪号码
            apiRequest = "mtop.lazada.lsms.order.tracking.update";
            List<String> inputResult = getInputTexts();
            params.put("printType", printType);
            params.put("trackingNumbers", JSON.toJSON(inputResult).toString());
            op = LzdOrderPackageStatistics.RET.TR;
        } else if ("confirmRts".equalsIgnoreCase(nextAction)) { // Confirm Ready to Ship RTS
            // confirmRts sends only the shared parameters; no cell text is included.
            apiRequest = "mtop.lazada.lsms.order.rts.confirm";
            op = LzdOrderPackageStatistics.RET.SG;
        } else if ("confirmUpdateTrackingNumber".equalsIgnoreCase(nextAction)) { // Confirm Document and ready to ship, to input tracking number
            apiRequest = "mtop.lazada.lsms.order.tracking.update.rts";
            List<String> inputResult = getInputTexts();
            params.put("trackingNumbers", JSON.toJSON(inputResult).toString());
            params.put("printType", printType);
            op = LzdOrderPackageStatistics.RET.TR;
        }
        // op is null only for unmatched actions, and then nothing is tracked.
        if (op != null) {
            OrderPackageTracker.trackOperation(op, params);
        }

        // Progress stays visible until a response branch hides it, at once or in the delayed
        // close.
        showProgress();
        NetUtil.request(apiRequest, params, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String apiName, String retType, JSONObject responseData) {
                new StringBuilder().append("rts loadData: ").append(responseData);
                JSONObject modelObject = responseData.optJSONObject("model");
                // Counts as success only when model.success is true; anything else is reported
                // like a network error.
                if (null != modelObject && modelObject.optBoolean("success", false)) {
                    String act = modelObject.optString("nextAction");
                    // "document" closes this screen after one second, returning printType and
                    // orderItemIds to the caller with RESULT_OK; the return skips the remaining
                    // branches.
                    if ("document".equals(act)) {
                        getHandler().postDelayed(() -> {
                            Intent data = new Intent();
                            data.putExtra("order_detail_print_type", printType);
                            data.putExtra("order_item_ids", orderItemIds);
                            setResult(RESULT_OK, data);
                            finish();
                            hideProgress();
                        }, 1000);
                        return;
                    } else if (OrderActionHelper.isLastAction(nextAction)) {
                        OrderPackageTracker.trackResult(LzdOrderPackageStatistics.RET.S);
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ResultToast.show(OrderDetailRtsStepsActivity.this, R.string.lazada_global_toast_success, true);
                                setResult(RESULT_OK);
                                finish();
                                hideProgress();
                            }
                        }, 1000);
                    } else {
                        hideProgress();
                        act = modelObject.optString("nextAction");
                        // The detail model is merged with the server model before
                        // startNextActivity serializes it, so the next step receives the updated
                        // data.
                        OrderActionHelper.updateDetailModel(detailModel, modelObject);
                        startNextActivity(act, modelObject);
                    }
                } else {
                    onLoadDataError();
                    OrderPackageTracker.trackFailure(LzdOrderPackageStatistics.RET.F, apiName);
                }
            }

            @Override
            public void onResponseError(String apiName, String retType, JSONObject responseData) {
                new StringBuilder().append("loadData error:").append(apiName).append(", retMsg:").append(retType);
                // The error's retType is passed on for display, and the failure is tracked with
                // the API name.
                onLoadDataError(retType);
                OrderPackageTracker.trackFailure(LzdOrderPackageStatistics.RET.F, apiName);
            }
        });
    }

    public final void startNextActivity(String action, JSONObject params) {
        // Starts a new instance of this same activity with request code 1023. It passes as extras
        // the order id, tab, action, server model JSON, item ids, serialized detail model and
        // print type.
        Intent intent = new Intent(this, OrderDetailRtsStepsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("tab", orderTabKey);
        intent.putExtra("order_next_action", action);
        intent.putExtra("order_result_json", params.toString());
        intent.putExtra("order_item_ids", orderItemIds);
        intent.putExtra("order_original_data", JSON.toJSON(detailModel).toString());
        intent.putExtra("order_detail_print_type", printType);
        startActivityForResult(intent, 1023);
    }

    public final void printOrder() {
        // Hands the current model and order identifiers to OrderDetailPrinter; nothing on this
        // screen changes.
        OrderDetailPrinter.showPrintSheet(this, detailModel, orderId, orderTabKey, orderItemIds);
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an Actions object react; "print", compared without case, goes to
        // printOrder, and every other action goes to submit.
        if (v.getTag() instanceof OrderDetailModel.Actions) {
            if ("print".equalsIgnoreCase(((OrderDetailModel.Actions) v.getTag()).action)) {
                printOrder();
            } else {
                submit();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds the boolean key pagefragment after the superclass has written its own state.
        outState.putBoolean("pagefragment", true);
    }
}
