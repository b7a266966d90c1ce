/*
 * Extends the text form field with phone-number input and a country-code label placed first in the
 * row, to the left of the number field.
 */
package com.global.seller.center.foundation.login.view;

import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import com.global.seller.center.foundation.login.register.RegisterLayoutEntity;

/**
 * The phone field of a sign-up form: the country's dialling code before the number.
 */
public class PhoneNumberInputItem extends InputItem {

    public final TextView mCountryCodeView;

    public PhoneNumberInputItem(Context context, RegisterLayoutEntity entity) {
        super(context, entity);
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mCountryCodeView = new TextView(context);
        addView(mCountryCodeView, 0);
    }

    public void setCountryCode(String countryCode) {
        // A code "60" shows as "+ 60"; a null code clears the label.
        mCountryCodeView.setText(countryCode == null ? "" : "+ " + countryCode);
    }
}
