/*
 * Base screen for order detail pages, handling intent parsing, the title bar cancel flow,
 * rendering action buttons and dialogs. Subclasses call initTitleBar and initData to set state
 * from the launching intent, then addActions to build one styled button per server action into a
 * container. Every button is tagged with its OrderDetailModel.Actions and kept in allAcionButtons,
 * so styling, skin switching and enabling all work by walking that list. One action can be
 * mirrored into a floating suspensionButton, shown only while the inline copy sits lower on
 * screen. Confirmed cancel and request 1023 returning OK both end the screen with RESULT_OK.
 */
package com.sc.lazada.order.detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.OrderDetailModel;
import com.sc.lazada.order.widgets.ObservableScrollView;

import com.taobao.qui.component.titlebar.TextAction;
import skin.GroupChangeListener;
import skin.GroupCodeInfo;
import skin.SkinRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.globalui.toast.ToastHelper;
import com.framework.service.core.manager.ServiceLocator;

public abstract class AbsOrderDetailActivity extends AbsBaseActivity implements View.OnClickListener {

    public ObservableScrollView scrollView;
    /**
     * Keyed by the runtime subclass's simple name, so each concrete detail screen registers its
     * own skin group.
     */
    public final GroupCodeInfo skinCodeInfo = new GroupCodeInfo(getClass().getSimpleName());
    public TitleBar titleBar;
    public OrderDetailModel detailModel;
    /**
     * Holds every inline button plus the floating copy, so style, skin and enable changes reach
     * the floating button too.
     */
    public List<TextView> allAcionButtons = new ArrayList<>();
    public boolean hasAction = true;
    public String orderId;
    public String orderTabKey;
    public String printType;
    public String orderItemIds;
    public String resultJson;
    public String nextAction;
    public String title;

    /**
     * The title is applied only if titleBar is already set, so initTitleBar must run first for it
     * to appear.
     */
    public void initData() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A deep-link query parameter takes priority; the extra is read only when the URI gave no
        // orderId or an empty one.
        if (uri != null) {
            orderId = uri.getQueryParameter("orderId");
        }
        if (TextUtils.isEmpty(orderId)) {
            orderId = intent.getStringExtra("orderId");
        }
        orderTabKey = intent.getStringExtra("tab");
        resultJson = intent.getStringExtra("order_result_json");
        nextAction = intent.getStringExtra("order_next_action");
        orderItemIds = intent.getStringExtra("order_item_ids");
        printType = intent.getStringExtra("order_detail_print_type");
        // The model comes pre-fetched from the caller as a JSON extra instead of being loaded
        // here.
        detailModel = JSON.parseObject(intent.getStringExtra("order_original_data"), OrderDetailModel.class);
        title = intent.getStringExtra("order_detail_title");
        if (titleBar != null && !TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    /**
     * When needCancel is true the bar gets a right-hand Cancel action that asks for confirmation
     * before closing.
     */
    public void initTitleBar(boolean needCancel) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (needCancel) {
            TextAction cancelButton = new TextAction(getString(R.string.lazada_global_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog(getString(R.string.lazada_order_rts_cancel_tips), new DialogImp.DialogImpListener() {

                        @Override
                        public void onConfirm(DialogImp dialog) {
                            dialog.dismiss();
                            // RESULT_OK lets the caller know it should refresh after the cancel
                            // was confirmed.
                            AbsOrderDetailActivity.this.setResult(RESULT_OK);
                            AbsOrderDetailActivity.this.finish();
                        }

                        @Override
                        public void onCancel(DialogImp dialog) {

                        }
                    });

                }
            });
            titleBar.addRightAction(cancelButton);
        }
    }

    /**
     * Builds one full-width 48dp button per sub-action, in server order, then registers for skin
     * changes so the buttons restyle on switch.
     */
    public void addActions(LinearLayout llOperates) {
        if (null != detailModel.actions && null != detailModel.actions.subActions) {
            int length = detailModel.actions.subActions.size();
            for (int i = 0; i < length; i++) {
                OrderDetailModel.Actions actions = detailModel.actions.subActions.get(i);
                // print actions are only shown when print operations are available
                if ("print".equals(actions.action) && detailModel.printOperations == null) {
                    continue;
                }
                TextView button = new TextView(this);
                button.setTextSize(14);
                applyButtonStyle(button, actions);
                button.setGravity(Gravity.CENTER);
                button.setText(actions.text);
                // The tag is how onClick overrides and the style loops recover which action a
                // button stands for.
                button.setTag(actions);
                button.setOnClickListener(this);
                button.getPaint().setFakeBoldText(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setLetterSpacing(0.2f);
                }
                allAcionButtons.add(button);

                // suspensionButton must already be assigned by the subclass, as it is dereferenced
                // here without a check.
                if (actions.suspension) {
                    needSuspensionButton = button;
                    suspensionButton.setBackground(needSuspensionButton.getBackground());
                    suspensionButton.setTextColor(needSuspensionButton.getTextColors());
                    suspensionButton.getPaint().setFakeBoldText(needSuspensionButton.getPaint().isFakeBoldText());
                    suspensionButton.setText(actions.text);
                    // Uses pixel units because getTextSize already returns pixels; passing it as
                    // sp would scale it twice.
                    suspensionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.getTextSize());
                    suspensionButton.setTag(actions);
                    suspensionButton.setOnClickListener(this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        suspensionButton.setLetterSpacing(0.2f);
                    }
                    allAcionButtons.add(suspensionButton);
                }

                llOperates.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(48)));
                // Dividers go only between items: with 3 actions one is added after i=0 and one
                // after i=1, none after the last.
                if (length > 1) {
                    if (i < length - 1) {
                        addPlaceHolderBig(llOperates);
                    }
                }
            }
            // Posted so it runs after layout, when on-screen positions are real and the first
            // visibility check is valid.
            llOperates.post(new Runnable() {
                @Override
                public void run() {
                    updateSuspensionButton();
                }
            });
        }
        // Runs even when there are no actions, so buttons added earlier are restyled to the
        // default look.
        refreshActionButtons();

        SkinRegistry.getInstance().register(getGroupCodeInfo(), new GroupChangeListener() {
            @Override
            public void onActivitySkin() {
                updateButtonColors();
            }

            @Override
            public void onDefaultSkin() {
                refreshActionButtons();
            }
        });
    }

    /**
     * Reused for both position reads in updateSuspensionButton, avoiding an allocation on each
     * call.
     */
    public int[] location = new int[2];

    /**
     * Shows the floating copy while the inline button's top is below it, e.g. inline at y=1800 and
     * floating at 1700 gives VISIBLE; once scrolled so inline is at 1500, it becomes INVISIBLE.
     */
    public void updateSuspensionButton() {
        if (needSuspensionButton == null) {
            return;
        }
        needSuspensionButton.getLocationOnScreen(location);
        int locationtop = location[1];
        suspensionButton.getLocationOnScreen(location);
        // INVISIBLE rather than GONE keeps the floating button's space, so its measured position
        // stays stable between calls.
        if (locationtop > location[1]) {
            if (suspensionButton.getVisibility() != View.VISIBLE) {
                suspensionButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (suspensionButton.getVisibility() != View.INVISIBLE) {
                suspensionButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public TextView needSuspensionButton;
    public TextView suspensionButton;

    /**
     * Activity-skin variant of applyButtonStyle, using the activity drawables and color list;
     * highlighted actions keep white text.
     */
    public final void updateButtonColors() {
        for (TextView btn : allAcionButtons) {
            OrderDetailModel.Actions actions = (OrderDetailModel.Actions) btn.getTag();
            if (actions.highlight) {
                btn.setTextColor(Color.WHITE);
                btn.setBackgroundResource(R.drawable.order_highlight_button_bg_activity);
            } else {
                btn.setTextColor(getResources().getColorStateList(R.color.order_button_color_activity));
                btn.setBackgroundResource(R.drawable.order_shape_button_activity);
            }
        }
    }

    /**
     * Highlighted actions get white text on a solid background, others a color state list on a
     * bordered background.
     */
    public final void applyButtonStyle(TextView button, OrderDetailModel.Actions actions) {
        if (actions.highlight) {
            button.setTextColor(Color.WHITE);
            button.setBackgroundResource(R.drawable.common_blue_button_bg_solid);
        } else {
            button.setTextColor(getResources().getColorStateList(R.color.order_button_color));
            button.setBackgroundResource(R.drawable.common_blue_button_bg_border);
        }
    }

    /**
     * Covers the floating copy as well because it is also in allAcionButtons.
     */
    public void setActionButtonEnable(boolean enable) {
        for (TextView btn : allAcionButtons) {
            btn.setEnabled(enable);
        }
    }

    public final void refreshActionButtons() {
        for (TextView btn : allAcionButtons) {
            applyButtonStyle(btn, (OrderDetailModel.Actions) btn.getTag());
        }
    }

    @Override
    public void setStatusBarTranslucent() {
        super.setStatusBarTranslucent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw behind the status bar while keeping stable insets.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // Pre-Lollipop fallback: ORs in the translucent status flag, keeping the existing
            // window flags.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    @Override
    public GroupCodeInfo getGroupCodeInfo() {
        return skinCodeInfo;
    }

    /**
     * Thin 1-pixel divider line.
     */
    public void addPlaceHolder(LinearLayout llOperates) {
        View placeHolder = new View(this);
        placeHolder.setBackgroundColor(getResources().getColor(R.color.qn_dcdee2));
        llOperates.addView(placeHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Taller 10dp shadow strip used as the gap between action buttons.
     */
    public void addPlaceHolderBig(LinearLayout llOperates) {
        View placeHolder = new View(this);
        placeHolder.setBackgroundResource(R.drawable.shap_card_shadow);
        llOperates.addView(placeHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(10)));
    }

    @Override
    public void showProgress() {
        super.showProgress();
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    /**
     * Created lazily on the main looper, so posted work runs on the UI thread whichever thread
     * calls this.
     */
    public Handler getHandler() {
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * One listener object is handed to both buttons, so it receives both outcomes.
     */
    public void showConfirmDialog(String message, DialogImp.DialogImpListener listener) {
        DialogImp.DialogBuilder builder = new DialogImp.DialogBuilder();
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.lazada_global_cancel), listener);
        builder.setPositiveButton(getResources().getString(R.string.lazada_global_confirm), listener);
        builder.create(this).show();
    }

    /**
     * On tap, opens the nextAction route through the navigator service and closes the dialog.
     */
    public void showSetAddressDialog(String nextAction) {

        final Dialog dialog = new Dialog(this, R.style.AlertDialog);

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_set_address, null);
        dialog.setContentView(contentView);
        contentView.findViewById(R.id.tv_setting).setOnClickListener(view -> {
            ServiceLocator.getInstance().getService(INavigatorService.class).navigate(view.getContext(), nextAction);
            dialog.dismiss();
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        final int screenWidth = DimenUtils.getScreenWidth();
        // Sizes the dialog to 90% of screen width, e.g. 1080px gives 972px.
        lp.width = (int) (screenWidth * 0.9); // 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Generic failure path: shows the error state and a fixed retry-later toast.
     */
    public void onLoadDataError() {
        showEmptyView(true);
        hideProgress();
        ToastUtil.showError(AppContextHolder.getContext(), R.string.opt_failed_try_later);
    }

    /**
     * Same as onLoadDataError, but shows the given message instead of the fixed text.
     */
    public void onLoadDataError(String errorMessage) {
        showEmptyView(true);
        hideProgress();
        ToastHelper.show(this, errorMessage, false);
    }

    /**
     * No-op hook; subclasses override it to show their empty or error layout.
     */
    public void showEmptyView(boolean isErrorMessage) {

    }

    public void toastSuccess() {
        ToastUtil.showSuccess(AppContextHolder.getContext(), R.string.op_success);
    }

    /**
     * Uses the same test as initData: a data URI means the screen was opened from outside,
     * otherwise from the order list.
     */
    public Map<String, String> getOutParam() {
        Map<String, String> param = new HashMap<>();
        if (getIntent().getData() != null) {
            param.put("entry_id", "outside");
        } else {
            param.put("entry_id", "order_list");
        }
        return param;
    }

    /**
     * Empty here; subclasses handle clicks on action buttons by reading the Actions tag.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 1023 closes this screen with RESULT_OK, the same outcome
        // as a confirmed cancel.
        if (resultCode == RESULT_OK && requestCode == 1023) {
            AbsOrderDetailActivity.this.setResult(RESULT_OK);
            AbsOrderDetailActivity.this.finish();
        }
    }
}
