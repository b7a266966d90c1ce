/*
 * Shows a two-part filter header for a wallet transaction list, one label for transaction type and
 * one for time range, and reports the chosen pair to an OnFilterChangeListener. initView inflates
 * the header, wires both labels to onClick and builds two list popups whose items write
 * transactionType or time and then call notifyFilterChange. A tap either toggles the matching
 * popup, once enableClickListener has been called, or is handed to an OnFilterClickListener.
 * setDefaultFilterType sets both filters and the popups' shown text from the int codes. Each
 * label's arrow turns blue when its popup toggle returns true and back to black on dismiss.
 */
package com.global.seller.center.business.wallet.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import c.k.a.a.b.e.R;
import c.k.a.a.m.c.r.ScreenUtil;
import c.k.a.a.m.i.TrackUtil;

import com.global.seller.center.middleware.ui.view.popup.BaseListPopupWindow;
import com.global.seller.center.middleware.ui.view.popup.ListPopupWindow;

/**
 * 交易记录筛选
 */
public class TransactionFilterView extends LinearLayout implements View.OnClickListener{

    /**
     * Codes accepted by setDefaultFilterType for its type argument; they are not stored, because
     * transactionType holds the label string instead.
     */
    public static final int TRANSACTION_TYPE_ALL = 0;
    public static final int TRANSACTION_TYPE_SETTLEMENT = 1;
    public static final int TRANSACTION_TYPE_WITHDRAW = 2;

    /**
     * Codes for the time range; unlike the type codes, the chosen one is stored in time and passed
     * unchanged to the change listener.
     */
    public static final int TIME_FILTER_ALL = 0;
    public static final int TIME_FILTER_ONE = 1;
    public static final int TIME_FILTER_THIRTY = 2;
    public static final int TIME_FILTER_NINETY = 3;

    public Context context;
    public TextView filterTypeTextView;
    public TextView filterTimeTextView;

    /**
     * Built in initView and initTimePopupWindowData, so both are non-null once construction
     * finishes; timePopupWindow is held as the base type but created as a ListPopupWindow.
     */
    public ListPopupWindow typePopupWindow;
    public BaseListPopupWindow timePopupWindow;

    //是否可以使用内置的Popup
    public boolean enablePopup=false;

    /**
     * Null means all types; otherwise it holds the localized label text of the chosen item, so
     * listeners receive display text rather than a code.
     */
    public String transactionType;
    /**
     * Holds one of the TIME_FILTER_* codes and starts at 0, which equals TIME_FILTER_ALL.
     */
    public int time;

    public TransactionFilterView(Context context) {
        this(context, null);
    }

    public TransactionFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initView runs exactly once on every construction
     * path.
     */
    public TransactionFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Switches label taps from the external OnFilterClickListener to the built-in popups; nothing
     * in this class switches back.
     */
    public void enableClickListener(){
       this.enablePopup=true;
    }


    /**
     * Builds the time popup with the same styling as the type popup; item order is 7 days, 30
     * days, 90 days, then all, and each item stores its TIME_FILTER_* code before notifying.
     */
    public void initTimePopupWindowData(){
        timePopupWindow=new ListPopupWindow(getContext(),this);
        timePopupWindow.setItemHeight(ScreenUtil.a(56));
        timePopupWindow.setItemWidth(ScreenUtil.c());
        timePopupWindow.setItemLeftPadding(ScreenUtil.a(16));
        timePopupWindow.setMenuTextRes(R.color.qn_3a434d);
        timePopupWindow.setMenuSelectedTextRes(R.color.qn_3a434d);
        timePopupWindow.setMenuTextSize(17f);
        timePopupWindow.setShowSelectedIcon(true);
        timePopupWindow.setMenuBgColor(R.color.qn_f7f7f7);
        timePopupWindow.setMenuBgRes(0);
        timePopupWindow.setDividColor(R.color.qn_bcbbc1);
        timePopupWindow.setTopMargin(0);
        timePopupWindow.setBgDrawable(new ColorDrawable(context.getResources().getColor(R.color.qn_882cb6c0)));
        timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the black arrow that onClick swapped to blue.
                filterTimeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_triangle_black, 0);
            }
        });
        timePopupWindow.addItem(context.getResources().getString(R.string.lazada_wallet_latest_7_days), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 7-day item maps to TIME_FILTER_ONE.
                time = TIME_FILTER_ONE;
                notifyFilterChange();
            }
        });
        timePopupWindow.addItem(context.getResources().getString(R.string.lazada_wallet_latest_30_days), new OnClickListener() {
            @Override
            public void onClick(View v) {
                time = TIME_FILTER_THIRTY;
                notifyFilterChange();
            }
        });
        timePopupWindow.addItem(context.getResources().getString(R.string.lazada_wallet_finance_transaction_filter_type_90), new OnClickListener() {
            @Override
            public void onClick(View v) {
                time = TIME_FILTER_NINETY;
                notifyFilterChange();
            }
        });
        timePopupWindow.addItem(context.getResources().getString(R.string.lazada_wallet_all), new OnClickListener() {
            @Override
            public void onClick(View v) {
                time = TIME_FILTER_ALL;
                notifyFilterChange();
            }
        });
    }

    /**
     * Order matters: the label views must be found before the popups are built, because the
     * dismiss listeners write to them, and both popups must exist before onClick, showPopUp or
     * setDefaultFilterType runs.
     */
    public void initView(){
        LayoutInflater.from(context).inflate(R.layout.header_wallet_finance_filter, this, true);
        //初始化
        filterTypeTextView = (TextView) findViewById(R.id.transaction_type);
        filterTimeTextView = (TextView) findViewById(R.id.transaction_time);
        filterTypeTextView.setOnClickListener(this);
        filterTimeTextView.setOnClickListener(this);
        typePopupWindow=new ListPopupWindow(getContext(),this);
        typePopupWindow.setItemHeight(ScreenUtil.a(56));
        typePopupWindow.setItemWidth(ScreenUtil.c());
        typePopupWindow.setItemLeftPadding(ScreenUtil.a(16));
        typePopupWindow.setMenuSelectedTextRes(R.color.qn_3a434d);
        typePopupWindow.setMenuTextRes(R.color.qn_3a434d);
        typePopupWindow.setMenuTextSize(17f);
        typePopupWindow.setShowSelectedIcon(true);
        typePopupWindow.setMenuBgRes(0);
        typePopupWindow.setMenuBgColor(R.color.qn_f7f7f7);
        typePopupWindow.setDividColor(R.color.qn_bcbbc1);
        typePopupWindow.setTopMargin(0);
        typePopupWindow.setBgDrawable(new ColorDrawable(context.getResources().getColor(R.color.qn_882cb6c0)));
        typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_triangle_black, 0);
            }
        });

        typePopupWindow.addItem(context.getResources().getString(R.string.lazada_wallet_all), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null, not the "all" label, marks no type filter; setDefaultFilterType keeps the
                // same convention.
                transactionType = null;

                notifyFilterChange();
            }
        });
        typePopupWindow.addItem(context.getResources().getString(R.string.lazada_wallet_finance_transaction_filter_type_settlement), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label string doubles as the filter value, so it must match the text
                // setDefaultFilterType uses for the same type.
                transactionType = context.getResources().getString(R.string.lazada_wallet_finance_transaction_filter_type_settlement);
                notifyFilterChange();
            }
        });
        typePopupWindow.addItem(context.getResources().getString(R.string.lazada_wallet_withdrawal_lower), new OnClickListener() {
            @Override
            public void onClick(View v) {
                transactionType = context.getResources().getString(R.string.lazada_wallet_withdrawal_lower)	;
                notifyFilterChange();
            }
        });

        initTimePopupWindowData();
    }

    @Override
    public void onClick(View v) {

        // Both labels follow the same path: with enablePopup set, each toggles its own popup;
        // otherwise the tapped view is forwarded, so the listener can tell the two apart by id.
        // TrackUtil.a is called in both cases.
        if(v.getId() == R.id.transaction_type){
            if(enablePopup){
                // The blue arrow is set only when the toggle returns true; the dismiss listener
                // set up earlier turns it black again.
                if (typePopupWindow.togglePopupWindow()){
                    filterTypeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_triangle_blue,0);
                }
            }else{
                if(onFilterClickListener!=null){
                    onFilterClickListener.onClick(v);
                }
            }

            TrackUtil.a("Page_Wallet_Main","transactionFilter");

        }else if(v.getId() == R.id.transaction_time){

            if(enablePopup){
                if (timePopupWindow.togglePopupWindow()){
                    filterTimeTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_triangle_blue,0);
                }
            }else{
                if(onFilterClickListener!=null){
                    onFilterClickListener.onClick(v);
                }
            }
            TrackUtil.a("Page_Wallet_Main","timeFilter");

        }
    }


    /**
     * Sets both filters from the int codes, puts the matching labels on the popups and notifies
     * the listener at once. For example, (1, 2) leaves transactionType as the settlement label and
     * time as 2, and onChange receives those two values. An unknown type leaves transactionType
     * unchanged and passes null to setCurText; an unknown time code still becomes time but gets a
     * null label.
     */
    public void setDefaultFilterType(int type, int timeType){
        String typeStr =null;
        String timeStr = null;
        switch(type){
            case TRANSACTION_TYPE_ALL:
                typeStr = context.getResources().getString(R.string.lazada_wallet_all);
                transactionType = null;
                break;
            case TRANSACTION_TYPE_SETTLEMENT:
                typeStr = context.getResources().getString(R.string.lazada_wallet_finance_transaction_filter_type_settlement);
                transactionType =  typeStr;
                break;
            case TRANSACTION_TYPE_WITHDRAW:
                typeStr = context.getResources().getString(R.string.lazada_wallet_withdrawal_lower);
                transactionType =  typeStr;
                break;
        }

        switch(timeType){
            case TIME_FILTER_ALL:
                timeStr = context.getResources().getString(R.string.lazada_wallet_all);
                break;
            case TIME_FILTER_ONE:
                timeStr = context.getResources().getString(R.string.lazada_wallet_latest_7_days);
                break;
            case TIME_FILTER_THIRTY:
                timeStr = context.getResources().getString(R.string.lazada_wallet_latest_30_days);
                break;
            case TIME_FILTER_NINETY:
                timeStr = context.getResources().getString(R.string.lazada_wallet_finance_transaction_filter_type_90);

        }
        // Stored after the switch whatever the code, including codes the switch did not match.
        time = timeType;

        typePopupWindow.setCurText(typeStr);
        timePopupWindow.setCurText(timeStr);
        notifyFilterChange();
    }

    /**
     * Sends the current pair every time; with no listener set, changes are kept but not reported.
     */
    private void notifyFilterChange(){
        if(onFilterChangeListener != null){
            onFilterChangeListener.onChange(transactionType, time);
        }
    }

    /**
     * Any id other than the type label's toggles the time popup; unlike onClick, this leaves the
     * arrow icons unchanged and ignores enablePopup.
     */
    public void showPopUp(int id){
        if(id==filterTypeTextView.getId()){
            typePopupWindow.togglePopupWindow();
        }else{
            timePopupWindow.togglePopupWindow();
        }
    }


    /**
     * Receives (transactionType, time) after every popup selection and every setDefaultFilterType
     * call.
     */
    public OnFilterChangeListener onFilterChangeListener;
    public void setOnFilterChangeListener(OnFilterChangeListener onFilterChangeListener){
        this.onFilterChangeListener = onFilterChangeListener;
    }

    /**
     * Called only while enablePopup is false; receives the tapped label view.
     */
    public OnFilterClickListener onFilterClickListener;
    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener){
        this.onFilterClickListener = onFilterClickListener;
    }

}
