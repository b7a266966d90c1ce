/*
 * Provides an abstract dialog fragment whose subclasses supply a DialogConfig. onCreate fetches
 * the config once. onViewCreated then binds the title, content, button and container views,
 * applies the config, and hands it to the onInitView hook. A non-empty negative label shows the
 * second button and loads a remote background image into the container. Otherwise the negative
 * button is hidden and a fixed background resource is set. Button clicks and cancellation are
 * forwarded to an optional Callback, and a click on either button dismisses the dialog, allowing
 * state loss.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalnotra.android.image.ImageLoaderUtil;
import com.zalnotra.live.common.ImageUrl;

import s70.b;

/**
 * Feature: 通用Dialog基类，子类通过 {@link #fetchConfig()} 提供配置
 * 实现协议：注意使用 {@link #setCallback(Callback)} 方法设置监听
 */
public abstract class CommonDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    protected static final String KEY_CONFIG = "CONFIG";

    /**
     * Optional listener; while it is null, every notification is skipped.
     */
    private Callback callback;

    /**
     * Package-private, set once in onCreate, and it must be non-null by onViewCreated because
     * setupDialog dereferences its fields.
     */
    DialogConfig config;

    protected TextView tvTitle, tvContent, tvPositive, tvNegative;

    protected LinearLayout btnContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched at creation, before any view exists, so a subclass can build it from
        // getArguments as CopyLinkDialog does.
        config = fetchConfig();
        setStyle(DialogFragment.STYLE_NORMAL, b.k.lazlive_dialog_common_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(b.h.lazlive_common_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(b.g.title);
        tvContent = view.findViewById(b.g.content);
        tvPositive = view.findViewById(b.g.positive);
        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        tvPositive.setOnClickListener(this);
        tvNegative = view.findViewById(b.g.negative);
        tvNegative.setOnClickListener(this);
        btnContainer = view.findViewById(b.g.btns_container);
        // Defaults are applied before the hook so a subclass can change views afterwards;
        // CopyLinkDialog relies on btnContainer already being bound here.
        setupDialog(config);
        onInitView(config);
    }

    @NonNull
    public abstract DialogConfig fetchConfig();

    /**
     * Hook for subclasses, called after the views are bound and the config is applied; the base
     * version does nothing.
     */
    public void onInitView(DialogConfig config) {

    }

    private void setupDialog(DialogConfig config) {
        // TextUtils.isEmpty treats null and "" alike, so an unset field keeps whatever text the
        // inflated layout already holds.
        if (!TextUtils.isEmpty(config.title)) {
            tvTitle.setText(config.title);
        }

        if (!TextUtils.isEmpty(config.content)) {
            tvContent.setText(config.content);
        }

        if (!TextUtils.isEmpty(config.positiveBtnText)) {
            tvPositive.setText(config.positiveBtnText);
        }

        if (!TextUtils.isEmpty(config.negativeBtnText)) {
            tvNegative.setText(config.negativeBtnText);
            tvNegative.setVisibility(View.VISIBLE );
            ImageLoaderUtil.loadImageForViewBackground(btnContainer, ImageUrl.LAZLIVE_DIALOG_BG_TWO_BTNS_URL);
        } else {
            tvNegative.setVisibility(View.GONE);
            btnContainer.setBackgroundResource(b.f.lazlive_dialog_bg_single_btn);
        }
    }


    /**
     * Plain mutable holder filled by fetchConfig; the CharSequence fields let callers pass styled
     * text such as the coloured span CopyLinkDialog builds.
     */
    public static class DialogConfig {

        public CharSequence title;

        public CharSequence content;

        public CharSequence positiveBtnText;

        public CharSequence negativeBtnText;

    }

    //region -------------------------- Callback type -------------------------
    public interface Callback {
        void onCancel();

        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Returns this so it can be chained after construction; a later call replaces the earlier
     * callback.
     */
    public CommonDialogFragment setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * No-op Callback, so callers can override only the events they need.
     */
    public static class DefaultCallback implements Callback {
        @Override
        public void onCancel() {
        }

        @Override
        public void onPositiveClick() {
        }

        @Override
        public void onNegativeClick() {
        }
    }
    //endregion

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancellation comes from back or outside-touch dismissal; button clicks do not pass
        // through here and are reported by onClick instead.
        super.onCancel(dialog);
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == b.g.positive) {
            if (callback != null) {
                callback.onPositiveClick();
            }
            // The callback runs before dismissal, and dismissAllowingStateLoss avoids the
            // exception a plain dismiss throws once the host's state has been saved.
            dismissAllowingStateLoss();
        } else if (v.getId() == b.g.negative) {
            if (callback != null) {
                callback.onNegativeClick();
            }
            dismissAllowingStateLoss();
        }
    }
}
