/*
 * Shows a key, a value and an optional extension text in one TextView, each part tinted with its
 * own color through ForegroundColorSpans. The setters only store text and colors and return this
 * for chaining. Nothing appears until build() assembles the spannable and calls setText, so build
 * must run after the last setter. setText(String, String) is the shortcut that sets key and value
 * and builds at once.
 */
package com.sc.lazada.order.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 支持 设置 key-value 的 view
 */
public class KeyValueTextView extends AppCompatTextView {

    private String mKeyText;
    private String mValueText;
    private String mExtendText;

    private int mTextColor;
    private int keyTextColor = 0;
    private int valueTextColor = 0;
    private int extendTextColor = 0;

    public KeyValueTextView(Context context) {
        super(context);
    }

    public KeyValueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyValueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void build() {
        // Null parts become empty strings and stay stored that way, so later builds also see them
        // as empty.
        if (mKeyText == null) {
            mKeyText = "";
        }
        if (mValueText == null) {
            mValueText = "";
        }
        if (mExtendText == null) {
            mExtendText = "";
        }

        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        ssBuilder.append(mKeyText);
        // The separating space is added only when both key and value are non-empty, so a missing
        // half leaves no stray leading space.
        if (TextUtils.isEmpty(mKeyText) || TextUtils.isEmpty(mValueText)) {
            ssBuilder.append(mValueText);
        } else {
            ssBuilder.append(" ").append(mValueText);
        }

        // start marks the end of key plus value. Example: key "Total:", value "$5" and extend
        // "(paid)" give "Total: $5 (paid)" with start 9, a key span of 0-6, a value span of 6-9
        // including its space, and an extension span of 9-16.
        int start = ssBuilder.length();
        if (!TextUtils.isEmpty(mExtendText)) {
            ssBuilder.append(" ").append(mExtendText);
        }
        // The fallback color is read once here, so a text color set after build does not recolor
        // spans already applied.
        ssBuilder.setSpan(new ForegroundColorSpan(keyTextColor != 0 ? keyTextColor : getCurrentTextColor()), 0, mKeyText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssBuilder.setSpan(new ForegroundColorSpan(valueTextColor != 0 ? valueTextColor : getCurrentTextColor()), mKeyText.length(), start,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Unset colors default to 0, so segments without a color set use the view's current text
        // color.
        ssBuilder.setSpan(new ForegroundColorSpan(extendTextColor != 0 ? extendTextColor : getCurrentTextColor()), start, ssBuilder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setText(ssBuilder);
    }

    public KeyValueTextView setExtendText(String extendText) {
        mExtendText = extendText;
        return this;
    }

    public KeyValueTextView setExtendTextColor(int extendTextColor) {
        this.extendTextColor = extendTextColor;
        return this;
    }

    public KeyValueTextView setKeyText(String keyText) {
        mKeyText = keyText;
        return this;
    }

    public KeyValueTextView setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
        return this;
    }

    public void setText(String text, String text2) {
        setKeyText(text).setValueText(text2).build();
    }

    @Override public void setTextColor(int color) {
        super.setTextColor(color);
        mTextColor = color;
    }

    public KeyValueTextView setValueText(String valueText) {
        mValueText = valueText;
        return this;
    }

    public KeyValueTextView setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
        return this;
    }
}
