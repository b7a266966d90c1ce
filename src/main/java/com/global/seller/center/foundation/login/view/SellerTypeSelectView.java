/*
 * Renders the seller-type field of a registration form built from a RegisterLayoutEntity and lets
 * the user choose personal or business in a popup dialog. init inflates the layout and sets the
 * hint, marked as required when the entity demands it. It then scans the entity's options to find
 * the preselected value and to keep each type's description and agreement parameters. Tapping the
 * container opens SellerTypeDialog, an inner class that writes the choice back into this view's
 * mSellerType, refreshes the labels, notifies the change listener and posts the kept parameters as
 * JSON on the local event bus. The chosen value is what getStringContent returns and what isValid
 * checks.
 */
package com.global.seller.center.foundation.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import common.kit.app.base.foundation.res.R;
import com.global.seller.center.middleware.core.event.LocalEventBus;
import lib.seller.app.base.middleware.ui.util.DisplayUtils;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.foundation.login.IInputItem;
import com.global.seller.center.foundation.login.OnChangeListener;
import com.global.seller.center.foundation.login.register.RegisterLayoutEntity;
import com.global.seller.center.middleware.core.event.LocalMessage;

public class SellerTypeSelectView extends FrameLayout implements IInputItem {
    /**
     * HTML fragment put in front of the hint text and rendered through Html.fromHtml to mark the
     * field as required.
     */
    public static final String REQUIRE = "<font color='#f4495d'>*</font>";
    /**
     * Option values are matched against these two strings, so entity options must use exactly "0"
     * and "1".
     */
    public static final String SELLER_TYPE_BUSINESS = "0";
    public static final String SELLER_TYPE_PERSONAL = "1";

    public Context mContext;
    public RegisterLayoutEntity mEntity;
    public TextView mSellerTypeTv;
    /**
     * Current choice; it stays null until an option arrives marked selected or the user picks one
     * in the dialog.
     */
    public String mSellerType;
    public TextView mTvSellerTypeInfo;
    public String mPersonalInfo;
    public String mBusinessInfo;
    public OnChangeListener mOnChangeListener;
    /**
     * Parameters of the personal option's first action, kept only when that action targets
     * "agreement"; otherwise null and nothing is posted on selection.
     */
    public RegisterLayoutEntity.Option.Action.Param mPersonalParams;
    public RegisterLayoutEntity.Option.Action.Param mBusinessParams;

    public SellerTypeSelectView(Context context, RegisterLayoutEntity entity) {
        super(context);
        mContext = context;
        mEntity = entity;
        init();
    }

    private void init() {
        FrameLayout.inflate(getContext(), R.layout.onboarding_seller_type_layout, this);
        mSellerTypeTv = (TextView) findViewById(R.id.seller_type);
        if (mEntity.require) {
            Spanned content = Html.fromHtml(REQUIRE + mContext.getString(R.string.lazada_login_seller_type));
            mSellerTypeTv.setHint(content);
        } else {
            mSellerTypeTv.setHint(mContext.getString(R.string.lazada_login_seller_type));
        }

        mTvSellerTypeInfo = findViewById(R.id.tv_seller_type_info);

        // A fresh dialog is built on every tap, so its highlight is rebuilt from mSellerType each
        // time it opens.
        findViewById(R.id.container).setOnClickListener(v -> new SellerTypeDialog(getContext()).show());

        // With no options, mSellerType stays null and no text is set, so the field reads invalid
        // until the user picks.
        RegisterLayoutEntity.Option[] options = mEntity.options;
        if (options != null && options.length > 0) {
            for (RegisterLayoutEntity.Option option : options) {
                // If several options are marked selected, the last one wins because each match
                // overwrites the value.
                if (option.selected) {
                    mSellerType = option.value;
                }
                if (SELLER_TYPE_PERSONAL.equals(option.value)) {
                    RegisterLayoutEntity.Option.Action[] actions = option.action;
                    if (actions != null && actions.length > 0) {
                        // Only the first action is examined, and its parameters are kept only when
                        // its target is "agreement" and the param is non-null.
                        RegisterLayoutEntity.Option.Action action = actions[0];
                        if ("agreement".equals(action.target)) {
                            RegisterLayoutEntity.Option.Action.Param params = action.param;
                            if (params != null) {
                                mPersonalParams = params;
                            }
                        }
                    }
                    mPersonalInfo = option.description;
                } else if (SELLER_TYPE_BUSINESS.equals(option.value)) {
                    RegisterLayoutEntity.Option.Action[] actions = option.action;
                    if (actions != null && actions.length > 0) {
                        RegisterLayoutEntity.Option.Action action = actions[0];
                        if ("agreement".equals(action.target)) {
                            RegisterLayoutEntity.Option.Action.Param params = action.param;
                            if (params != null) {
                                mBusinessParams = params;
                            }
                        }
                    }
                    mBusinessInfo = option.description;
                }
            }
            // For example, a single option with value "1", selected true and a description gives
            // mSellerType "1", the individual label, and a visible description line.
            setSellerTypeText(mSellerType);
        }
    }

    /**
     * Maps a value to its label and description; any other value, null included, leaves both text
     * views unchanged.
     */
    private void setSellerTypeText(String sellerType) {
        if (SELLER_TYPE_PERSONAL.equals(sellerType)) {
            mSellerTypeTv.setText(getResources().getString(R.string.lazada_login_sllertype_individual));
            // An empty description clears the info line and hides it with GONE, so it takes no
            // space.
            if (!TextUtils.isEmpty(mPersonalInfo)) {
                mTvSellerTypeInfo.setText(mPersonalInfo);
                mTvSellerTypeInfo.setVisibility(View.VISIBLE);
            } else {
                mTvSellerTypeInfo.setText("");
                mTvSellerTypeInfo.setVisibility(View.GONE);
            }
        } else if (SELLER_TYPE_BUSINESS.equals(sellerType)) {
            mSellerTypeTv.setText(getResources().getString(R.string.lazada_login_sllertype_corporate));
            if (!TextUtils.isEmpty(mBusinessInfo)) {
                mTvSellerTypeInfo.setText(mBusinessInfo);
                mTvSellerTypeInfo.setVisibility(View.VISIBLE);
            } else {
                mTvSellerTypeInfo.setText("");
                mTvSellerTypeInfo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isValid() {
        // Any non-empty value passes; it is not checked against the two constants.
        return !TextUtils.isEmpty(mSellerType);
    }

    @Override
    public RegisterLayoutEntity getEntity() {
        return mEntity;
    }

    @Override
    public void setStringContent(String content) {

    }

    @Override
    public boolean getBooleanContent() {
        return false;
    }

    @Override
    public String getStringContent() {
        return mSellerType;
    }

    /**
     * The listener fires only from dialog clicks, not for the preselected value applied in init.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    /**
     * Declared as an inner class so its click handlers can update the enclosing view's fields
     * directly.
     */
    public class SellerTypeDialog extends Dialog {

        public View personalContainer;
        public TextView personalText;
        public ImageView personalIcon;
        public View businessContainer;
        public TextView businessText;
        public ImageView businessIcon;

        public SellerTypeDialog(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.onboarding_seller_type_dialog_layout);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed 327 by 201 dp size converted to pixels, and the default window background is
            // replaced with a transparent one.
            params.width = DisplayUtils.dp2px(327);
            params.height = DisplayUtils.dp2px(201);
            window.setAttributes(params);
            Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
            window.setBackgroundDrawable(drawable);

            personalContainer = findViewById(R.id.personal_container);
            personalText = (TextView) findViewById(R.id.personal);
            personalIcon = (ImageView) findViewById(R.id.personal_icon);

            businessContainer = findViewById(R.id.business_container);
            businessText = (TextView) findViewById(R.id.business);
            businessIcon = (ImageView) findViewById(R.id.business_icon);

            // Order on a click is: store the value, refresh the labels, notify the listener, post
            // the agreement parameters, then dismiss.
            personalContainer.setOnClickListener(v -> {
                mSellerType = SELLER_TYPE_PERSONAL;
                setSellerTypeText(mSellerType);
                if (mOnChangeListener != null) {
                    mOnChangeListener.onChanged();
                }
                // Posting happens only when the entity has options and the personal option carried
                // agreement parameters.
                if (mEntity.options != null) {
                    if (mPersonalParams != null) {
                        LocalEventBus.getInstance().post(new LocalMessage(28, JSON.toJSONString(mPersonalParams)));
                    }
                }
                dismiss();
            });

            businessContainer.setOnClickListener(v -> {
                mSellerType = SELLER_TYPE_BUSINESS;
                setSellerTypeText(mSellerType);
                if (mOnChangeListener != null) {
                    mOnChangeListener.onChanged();
                }
                if (mEntity.options != null) {
                    if (mBusinessParams != null) {
                        LocalEventBus.getInstance().post(new LocalMessage(28, JSON.toJSONString(mBusinessParams)));
                    }
                }
                dismiss();
            });
            // Highlights the current choice on open; with nothing chosen, neither branch runs and
            // the layout's default state stays.
            updateSelectedState(mSellerType);
        }

        /**
         * The unselected icon is made INVISIBLE rather than GONE, so both rows keep their space.
         */
        private void updateSelectedState(String sellerType) {
            if (SELLER_TYPE_PERSONAL.equals(sellerType)) {
                personalText.setSelected(true);
                personalIcon.setVisibility(View.VISIBLE);
                businessText.setSelected(false);
                businessIcon.setVisibility(View.INVISIBLE);
            } else if (SELLER_TYPE_BUSINESS.equals(sellerType)) {
                personalText.setSelected(false);
                personalIcon.setVisibility(View.INVISIBLE);
                businessText.setSelected(true);
                businessIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
