/*
 * Abstract dialog fragment with a title, content and one or two buttons, whose texts come from a
 * DialogConfig the subclass builds. onCreate calls fetchConfig and sets the style, onCreateView
 * inflates the shared layout, and onViewCreated binds the views, applies the config, then calls
 * the onInitView hook. Either button reports to the optional Callback and then dismisses;
 * cancelling reports onCancel. fetchConfig therefore runs before any view exists, and its result
 * must be non-null because setupDialog reads its fields.
 */
package com.zalnotra.live.anchor.view.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalnotra.live.R;

public abstract class CommonDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String KEY_CONFIG = "CONFIG";

    public TextView tvTitle;
    public TextView tvPositive;
    public TextView tvNegative;
    public TextView tvContent;
    public LinearLayout btnContainer;

    /**
     * Set in onCreate; callback may stay null, and every use checks for that.
     */
    public DialogConfig config;
    public Callback callback;


    /**
     * Called from onCreate, before the views are bound, so it must not touch tvTitle or the other
     * view fields.
     */
    public abstract DialogConfig fetchConfig();

    /**
     * Empty hook called last in onViewCreated, after setupDialog, so an override sees the views
     * already filled and can adjust them.
     */
    public void onInitView(DialogConfig config) {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        config = fetchConfig();

        // Style 0 is STYLE_NORMAL; calling setStyle in onCreate keeps it ahead of dialog creation,
        // which is when it takes effect.
        setStyle(0, R.style.lazlive_dialog_common_style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lazlive_common_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = (TextView) view.findViewById(R.id.title);

        tvContent = (TextView) view.findViewById(R.id.content);

        tvPositive = (TextView) view.findViewById(R.id.positive);
        tvPositive.setOnClickListener(this);

        tvNegative = (TextView) view.findViewById(R.id.negative);
        tvNegative.setOnClickListener(this);

        btnContainer = (LinearLayout) view.findViewById(R.id.btns_container);

        setupDialog(config);

        onInitView(config);
    }

    /**
     * Returns this for chaining. The callback is a plain field that is not stored in the
     * arguments, so a recreated fragment has none until it is set again.
     */
    public CommonDialogFragment setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onPositiveClick();

        void onNegativeClick();

        void onCancel();
    }

    /**
     * No-op implementation, so callers can override only the methods they need.
     */
    public static class DefaultCallback implements Callback {

        @Override
        public void onPositiveClick() {}

        @Override
        public void onNegativeClick() {}

        @Override
        public void onCancel() {}
    }

    public static class DialogConfig {
        public CharSequence title;
        public CharSequence positiveBtnText;
        public CharSequence content;
        public CharSequence negativeBtnText;
    }


    private void setupDialog(DialogConfig config) {
        // Null or empty texts leave whatever the layout defines in place.
        if (!TextUtils.isEmpty(config.title)) {
            tvTitle.setText(config.title);
        }

        if (!TextUtils.isEmpty(config.content)) {
            tvContent.setText(config.content);
        }

        if (!TextUtils.isEmpty(config.positiveBtnText)) {
            tvPositive.setText(config.positiveBtnText);
        }

        // The negative text decides the button row: with text, both buttons and the two-button
        // background are shown; with null or empty text, the negative button is GONE and the
        // single-button background is used.
        if (!TextUtils.isEmpty(config.negativeBtnText)) {
            tvNegative.setText(config.negativeBtnText);
            tvNegative.setVisibility(View.VISIBLE);
            btnContainer.setBackgroundResource(R.drawable.lazlive_dialog_bg_two_btns);
        } else {
            tvNegative.setVisibility(View.GONE);
            btnContainer.setBackgroundResource(R.drawable.lazlive_dialog_bg_single_btn);
        }
    }

    @Override
    public void onClick(View v) {
        // The callback runs before the dismiss, and dismissAllowingStateLoss still works after the
        // host has saved its state.
        if (v.getId() == R.id.positive) {
            if (callback != null) {
                callback.onPositiveClick();
            }
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.negative) {
            if (callback != null) {
                callback.onNegativeClick();
            }
            dismissAllowingStateLoss();
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (callback != null) {
            callback.onCancel();
        }
    }
}
