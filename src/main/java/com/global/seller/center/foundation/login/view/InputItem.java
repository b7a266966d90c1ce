/*
 * Builds one sign-up form field from its RegisterLayoutEntity: a CheckBox when the entity's uiType
 * is "checkbox", otherwise an EditText hinted with the entity's content and masked when its
 * inputType is "password". Every edit or check change goes to the single OnChangeListener set, so
 * a form can re-check isValid after each change. Exactly one of mEditText and mCheckBox is
 * non-null, and the content getters and isValid branch on which one it is.
 */
package com.global.seller.center.foundation.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.global.seller.center.foundation.login.IInputItem;
import com.global.seller.center.foundation.login.OnChangeListener;
import com.global.seller.center.foundation.login.register.RegisterLayoutEntity;

/**
 * One field of a server-defined sign-up form: a text input, or a check box for a "checkbox" field
 * (e.g. an agreement). A required field is valid once filled (or checked).
 */
public class InputItem extends LinearLayout implements IInputItem {

    public final RegisterLayoutEntity mEntity;
    public EditText mEditText;
    public CheckBox mCheckBox;
    public OnChangeListener mOnChangeListener;

    public InputItem(Context context, RegisterLayoutEntity entity) {
        super(context);
        mEntity = entity;
        setOrientation(HORIZONTAL);
        if ("checkbox".equals(entity.uiType)) {
            mCheckBox = new CheckBox(context);
            // The content may carry HTML markup and is shown rendered; a null content gives an
            // empty label.
            mCheckBox.setText(entity.content == null ? "" : Html.fromHtml(entity.content));
            mCheckBox.setOnCheckedChangeListener((b, checked) -> changed());
            addView(mCheckBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            mEditText = new EditText(context);
            mEditText.setHint(entity.content);
            if ("password".equals(entity.inputType)) {
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    changed();
                }
            });
            // Zero width with weight 1 lets the input take the room left in the horizontal row,
            // such as beside a view a subclass inserts before it.
            addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Nothing is reported until a listener is set, so changes made before setOnChangeListener are
     * lost.
     */
    private void changed() {
        if (mOnChangeListener != null) {
            mOnChangeListener.onChanged();
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public String getStringContent() {
        // A check box field answers "true" or "false" as text.
        return mEditText == null ? String.valueOf(mCheckBox.isChecked()) : mEditText.getText().toString();
    }

    @Override
    public boolean getBooleanContent() {
        return mCheckBox != null && mCheckBox.isChecked();
    }

    /**
     * Only text fields take content; for a check box the call does nothing.
     */
    @Override
    public void setStringContent(String content) {
        if (mEditText != null) {
            mEditText.setText(content);
        }
    }

    @Override
    public boolean isValid() {
        if (!mEntity.require) {
            return true;
        }
        // A required check box must be ticked, and a required text field must hold at least one
        // character, so whitespace alone counts as filled.
        return mCheckBox != null ? mCheckBox.isChecked() : !TextUtils.isEmpty(mEditText.getText());
    }

    @Override
    public RegisterLayoutEntity getEntity() {
        return mEntity;
    }
}
