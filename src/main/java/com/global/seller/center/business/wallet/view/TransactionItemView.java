/*
 * Shows one wallet detail row made of a title, a value and an optional sub-value, inflated from a
 * layout into this LinearLayout; callers fill it through the three setters.
 */
package com.global.seller.center.business.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.k.a.a.b.e.R;

public class TransactionItemView extends LinearLayout {

    public TextView titleView, valueView, subValueView;
    public Context context;

    public TransactionItemView(Context context) {
        this(context, null);
    }

    public TransactionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransactionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Runs from the constructor, so the three text views are set before any setter can be called.
     */
    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.item_wallet_detail, this, true);
        titleView = (TextView) findViewById(R.id.title);
        valueView = (TextView) findViewById(R.id.value);
        subValueView = (TextView) findViewById(R.id.sub_value);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setValue(String value){
        valueView.setText(value);
    }

    /**
     * Unlike the other setters, this also forces the sub-value view visible, and no method in this
     * class hides it again, even for null or empty text.
     */
    public void setSubValue(String value){
        subValueView.setText(value);
        subValueView.setVisibility(View.VISIBLE);
    }
}
