/*
 * Base class for simple alert dialogs: a subclass supplies a DialogModel of string resource ids or
 * plain strings. onViewCreated looks up the views, asks for the model, then calls setup. setup
 * shows or hides the title, content and both buttons, picks the button area's background, and
 * wires the clicks. A button click passes a Dialog button constant to the callback and then
 * dismisses the dialog.
 */
package com.zalnotra.android.videoproduction.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.zalnotra.android.videoproduction.R;

public abstract class VideoCommonDialog extends BaseDialogFragment implements View.OnClickListener {
    TextView content, title, negative, positive;
    LinearLayout container;
    public DialogCallback callback;
    /**
     * Filled in onViewCreated from getDialogModel. A null model makes setup dismiss the dialog
     * straight away.
     */
    DialogModel model;

    abstract public DialogModel getDialogModel();

    public interface DialogCallback {
        void onBtnClick(int type);
    }

    /**
     * The id fields take precedence over the text fields, and an id of 0 hides its view.
     */
    public static class DialogModel {
        @StringRes
        public int titleId, contentId, positiveId, negativeId;

        public String title, content;

        /**
         * The arguments come with negative before positive, but they are stored by name, so the
         * order does not matter once the object is built.
         */
        public DialogModel(int titleId, int contentId, int negativeId, int positiveId) {
            this.titleId = titleId;
            this.contentId = contentId;
            this.positiveId = positiveId;
            this.negativeId = negativeId;
        }

        public DialogModel(String title, String content, int negativeId, int positiveId) {
            this.title = title;
            this.content = content;
            this.positiveId = positiveId;
            this.negativeId = negativeId;
        }

        public static DialogModel create(int titleId, int contentId, int negativeId, int positiveId) {
            return new DialogModel(titleId, contentId, negativeId, positiveId);
        }

        public static DialogModel create(String title, String content, int negativeId, int positiveId) {
            return new DialogModel(title, content, negativeId, positiveId);
        }
    }

    /**
     * A positive resource id wins over the text. Without either one, the view is GONE; buttons
     * always pass null text, so an id of 0 removes them.
     */
    private void setupText(int id, String text, TextView tv) {
        if (id > 0) {
            tv.setText(id);
            tv.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The callback gets Dialog.BUTTON_NEGATIVE or BUTTON_POSITIVE. Any click on either
        // registered view dismisses the dialog, even when no callback is set.
        if (R.id.tv_negative == v.getId()) {
            if (null != callback) {
                callback.onBtnClick(Dialog.BUTTON_NEGATIVE);
            }
        } else if (R.id.tv_positive == v.getId()) {
            if (null != callback) {
                callback.onBtnClick(Dialog.BUTTON_POSITIVE);
            }
        }
        // dismissAllowingStateLoss does not throw if the fragment's state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the shared dialog style; it is set in onCreate so it is in place before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.vp_dialog_common_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vp_common_video_dialog, container, false);
    }

    /**
     * The views must be found before getDialogModel and setup run, since setup writes to all of
     * them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        content = getView().findViewById(R.id.content);
        title = getView().findViewById(R.id.title);
        negative = getView().findViewById(R.id.tv_negative);
        positive = getView().findViewById(R.id.tv_positive);
        container = getView().findViewById(R.id.action_container);
        model = getDialogModel();
        setup();
    }

    public VideoCommonDialog setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Empty or null text leaves the current content untouched rather than clearing it.
     */
    public void setContent(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        content.setText(s);
        content.setVisibility(View.VISIBLE);
    }

    public void setup() {
        if (null == model) {
            dismissAllowingStateLoss();
            return;
        }
        setupText(model.titleId, model.title, title);
        setupText(model.contentId, model.content, content);
        setupText(model.negativeId, null, negative);
        setupText(model.positiveId, null, positive);

        // Both buttons and a positive-only layout each get their own background; with neither
        // button, no background is set.
        if (model.negativeId > 0 && model.positiveId > 0) {
            container.setBackgroundResource(R.drawable.vp_bg_dialog_both2);
        } else if (model.positiveId > 0) {
            container.setBackgroundResource(R.drawable.vp_bg_dialog_positive);
        }
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
    }
}
