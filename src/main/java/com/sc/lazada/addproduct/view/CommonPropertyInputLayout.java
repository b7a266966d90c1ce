/*
 * Compound input row made of a title, an edit field, an optional clear icon, an error line and an
 * optional divider, configured from PublishSkuProp XML attributes. The constructor reads the
 * attributes, then initView inflates the layout and applies them. A text watcher then keeps the
 * title's length counter, the clear icon and the error line in step with each edit. Callers read
 * the value with getContent or hasSelected, and report problems with setErrorMessage, which the
 * next edit clears.
 */
package com.sc.lazada.addproduct.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.seller.core.product.R;
import app.seller.core.product.text.SimpleTextWatcher;

/**
 * 公共样式
 */

public class CommonPropertyInputLayout extends FrameLayout {

    /**
     * Grey counter appended to the title; with 12 characters and a maximum of 255 it reads
     * (12/255).
     */
    public static final String CONTENT_LENGTH = " <font color='#858b9c'>(%d/%d)</font>";
    /**
     * Red star appended to the title of a required field.
     */
    public static final String REQUIRED_CHAR = " <font color='#f4495d'>*</font>";

    public ImageView mIvClear;

    public EditText mTvContent;

    public TextView mTvError;

    public View mVwDivider;

    public TextView mTvTitle;

    public boolean mShowClear;

    public boolean mShowDivider;

    /**
     * Mirrored into the view tag under require_tag, so code holding only the View can tell whether
     * the field is required.
     */
    public boolean mIsReqiured;

    /**
     * Set by setMaxLength. The title carries the length counter only when this is true.
     */
    public boolean mLengthLimit;

    public int mMaxLength;

    public String mPlaceHolder;

    public String mTitle;

    public CommonPropertyInputLayout(Context context) {
        this(context, null);
    }

    public CommonPropertyInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPropertyInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PublishSkuProp);
        mShowClear = typedArray.getBoolean(R.styleable.PublishSkuProp_prop_clear, false);
        mIsReqiured = typedArray.getBoolean(R.styleable.PublishSkuProp_prop_required, false);
        mShowDivider = typedArray.getBoolean(R.styleable.PublishSkuProp_show_divider, false);
        // The maximum defaults to 255, which is positive, so initView turns the counter on unless
        // the attribute is set to zero or less.
        mMaxLength = typedArray.getInteger(R.styleable.PublishSkuProp_prop_max_length, 255);
        mTitle = typedArray.getString(R.styleable.PublishSkuProp_prop_title);
        mPlaceHolder = typedArray.getString(R.styleable.PublishSkuProp_place_holder);
        if (mPlaceHolder == null) {
            mPlaceHolder = getResources().getString(R.string.lazada_addproduct_place_holder);
        }
        typedArray.recycle();
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_item_input_layout, this, true);
        setTag(R.id.require_tag, mIsReqiured);

        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mTvContent = (EditText) findViewById(R.id.et_content);
        mTvError = (TextView) findViewById(R.id.tv_error_msg);
        mVwDivider = findViewById(R.id.vw_divider);
        setDividerVisibility(mShowDivider);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // The title is first set without a counter; initTextChangedObserver at the end of initView
        // adds the counter at once when a length limit is on.
        setTitle(mTitle);
        // Tapping anywhere on the row focuses the edit field and asks for the soft keyboard.
        setOnClickListener(v -> requestFocus(getContext(), mTvContent));

        if (mPlaceHolder != null) {
            mTvContent.setHint(mPlaceHolder);
        }

        if (mMaxLength > 0) {
            setMaxLength(mMaxLength);
        }
        if (mShowClear) {
            mIvClear.setOnClickListener(v -> {
                mTvContent.setText("");
            });
        }
        initTextChangedObserver();
    }

    private void initTextChangedObserver() {
        // Runs once before any edit so the counter shows 0 out of the maximum from the start.
        updateContentLength();
        mTvContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                clearErrorMessage();
                updateContentLength();
                updateClearView();
            }
        });
    }

    private boolean isEmpty() {
        String content = mTvContent.getText().toString();
        // Whitespace-only content counts as empty.
        return content.trim().length() == 0;
    }

    public static void requestFocus(Context context, EditText editText) {
        // Focusability is forced on first so requestFocus can succeed on a field that was made
        // unfocusable. The keyboard is only requested when the input service is available.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    private void setTitleText(String title, String length) {
        if (mIsReqiured) {
            // The required marker is only shown in the required style; both styles show the
            // length text.
            mTvTitle.setText(Html.fromHtml(title + REQUIRED_CHAR + length));
        } else {
            // With no counter, a non-required title is set as plain text and not parsed as HTML.
            mTvTitle.setText(length.isEmpty() ? title : Html.fromHtml(title + length));
        }
    }

    private void updateClearView() {
        if (!mShowClear) {
            return;
        }
        if (mTvContent.getText().length() > 0) {
            mIvClear.setVisibility(VISIBLE);
        } else {
            mIvClear.setVisibility(GONE);
        }
    }

    private void updateContentLength() {
        if (!mLengthLimit) {
            return;
        }
        String length = String.format(CONTENT_LENGTH, mTvContent.getText().length(), mMaxLength);
        setTitleText(mTitle, length);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mTvContent.addTextChangedListener(watcher);
    }

    public void clearErrorMessage() {
        mTvError.setVisibility(GONE);
        mTvError.setText("");
    }

    public String getContent() {
        return mTvContent.getText().toString();
    }

    public boolean hasSelected() {
        // A hidden row counts as filled, so it never blocks a form check; a shown row needs
        // non-blank text.
        return !isShown() || !isEmpty();
    }

    public void setContent(int resId) {
        setContent(getResources().getString(resId));
    }

    public void setContent(String content) {
        mTvContent.setText(content);
        // Caret moves to the end of the new text.
        mTvContent.setSelection(mTvContent.getText().length());
    }

    public void setDividerVisibility(boolean visibile) {
        mShowDivider = visibile;
        mVwDivider.setVisibility(mShowDivider ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner field changes; the null check guards against a call arriving before
        // mTvContent is bound.
        if (mTvContent != null) {
            mTvContent.setEnabled(enabled);
        }
    }

    public void setErrorMessage(int resId) {
        setErrorMessage(getResources().getString(resId));
    }

    public void setErrorMessage(String errorMsg) {
        // A null message is ignored, leaving any current error in place; otherwise the error is
        // shown and the field takes focus.
        if (errorMsg != null) {
            mTvError.setVisibility(VISIBLE);
            mTvError.setText(errorMsg);
            mTvContent.requestFocus();
        }
    }

    public void setInputType(int typeClass) {
        mTvContent.setInputType(typeClass);
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        mLengthLimit = true;
        // The new array replaces every filter on the field, leaving the length filter as the only
        // one; with a maximum of 20, characters typed beyond 20 are dropped.
        mTvContent.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)});
    }

    public void setPlaceHolder(String placeHolder) {
        if (placeHolder != null) {
            mPlaceHolder = placeHolder;
            mTvContent.setHint(mPlaceHolder);
        }
    }

    public void setRequired(boolean isRequired) {
        mIsReqiured = isRequired;
        // The title is not redrawn here, so the star appears only after the next setTitle or, with
        // a length limit on, the next edit.
        setTag(R.id.require_tag, isRequired);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title) {
        mTitle = title;
        // Resets to the title without the counter; the counter returns on the next edit when a
        // length limit is on.
        setTitleText(mTitle, "");
    }

}
