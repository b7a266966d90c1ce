/*
 * Shows a search header with a field selector label that toggles a dropdown, a text box, a clear
 * button and a cancel button. Typing restarts a one-second timer on a main-thread handler. When
 * that timer fires, when Enter is released, or when a field is picked from the dropdown,
 * loadSearchData turns the current field and text into one request key and passes it to the
 * listener. init must be called once after construction, because it sets the default field, fills
 * the dropdown and attaches the key and text listeners.
 */
package com.global.seller.center.order.search.widget.searchheader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.widget.statusbar.StatusBarUtils;
import common.kernel.app.base.module.core.util.ImmersiveUtils;
import common.kernel.app.base.order.R;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.order.search.widget.searchheader.model.SearchItem;

import java.util.List;

/**
 * 筛选Header
 */

public class DXOrderSearchHeaderLayout extends LinearLayout {

    public static final String TAG = "OrderSearchHeader";

    public TextView mSearchRuleView;
    public EditText mEditTextView;
    public TextView mCancelView;
    public ImageView mClearView;
    public DXOrderSearchHeaderPopupLayout mPopupLayout;

    public List<SearchItem> mList;

    public SearchItem mCurrentSearchKey;

    public DXOrderSearchHeaderListener mListener;

    /**
     * Bound to the main looper, so the debounced search runs on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            loadSearchData();
        }
    };

    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit cancels the pending search, and afterTextChanged then posts a new one. The
            // search therefore fires only once typing pauses for 1000 ms. For example, typing "12"
            // and then "3" half a second later gives a single search, 1000 ms after the "3".
            if (delayRunnable != null) {
                mainHandler.removeCallbacks(delayRunnable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed only to decide the clear button's visibility. A search is still
            // posted for whitespace-only text, and loadSearchData sends it untrimmed because it
            // checks only for empty text.
            mClearView.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
            mainHandler.postDelayed(delayRunnable, 1000L);
        }
    };

    public DXOrderSearchHeaderLayout(Context context) {
        this(context, null);
    }

    public DXOrderSearchHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DXOrderSearchHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so the views found below are children of this layout.
        LayoutInflater.from(context).inflate(R.layout.widget_dx_order_search_header_layout, this, true);
        // Calls the private no-argument overload defined below, not View.setPadding.
        setPadding();
        mCancelView = findViewById(R.id.cancel);
        mEditTextView = findViewById(R.id.edit_text);
        mSearchRuleView = findViewById(R.id.search_rule);
        mClearView = findViewById(R.id.clear);

        // The keyboard is hidden before the listener runs, because the activity's cancelAction
        // finishes the screen.
        mCancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditTextView != null) {
                    hideSoftInput(mEditTextView);
                }
                if (mListener != null) {
                    mListener.cancelAction();
                }
            }
        });

        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through the watcher, which hides this button and posts a
                // search. loadSearchData then drops that search because the text is empty.
                mEditTextView.setText("");
            }
        });

        mEditTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus shows the clear button even when the text is empty. The watcher
                // sets it from the trimmed text again after the next edit.
                mClearView.setVisibility(view == mEditTextView && hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        mSearchRuleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupLayout != null) {
                    mPopupLayout.toggle();
                }
            }
        });

        // Anchored under the rule view, with no items yet; init adds them.
        mPopupLayout = new DXOrderSearchHeaderPopupLayout(context, mSearchRuleView);
        mPopupLayout.setBackgroundRes(R.drawable.order_popup_menu_left_down);
    }

    private void loadSearchData() {
        JSONObject args = new JSONObject();
        String text = mEditTextView.getText().toString();
        // Nothing is sent without a current field or with empty text. Keys are compared ignoring
        // case. For example, field "customer" with text "abc" sends {"buyerName":"abc"}. A key
        // matching none of the three still calls the listener, with empty args.
        if (mCurrentSearchKey != null && !TextUtils.isEmpty(text)) {
            if ("product".equalsIgnoreCase(mCurrentSearchKey.key)) {
                args.put("productName", text);
            } else if ("customer".equalsIgnoreCase(mCurrentSearchKey.key)) {
                args.put("buyerName", text);
            } else if ("orderNumber".equalsIgnoreCase(mCurrentSearchKey.key)) {
                args.put("orderNumbers", text);
            }
            if (mListener != null) {
                mListener.search(args);
            }
        }
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    /**
     * 适配状态栏
     */
    private void setPadding() {
        // In immersive mode the top padding equals the status bar height, and the view's height is
        // that plus the title bar height. For example, 24 px plus 48 px gives 72 px. The width -1
        // is MATCH_PARENT.
        if (ImmersiveUtils.isImmersive()) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            setPadding(0, statusBarHeight, 0, 0);
            int height = statusBarHeight + getResources().getDimensionPixelSize(
                    common.kernel.app.base.design.R.dimen.qw_title_bar_height);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, height);
            setLayoutParams(lp);
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A null listener is ignored and the previous one is kept. Only one listener is held at a
     * time.
     */
    public void addHeaderListener(DXOrderSearchHeaderListener listener) {
        if (listener != null) {
            this.mListener = listener;
        }
    }

    /**
     * Throws if list is empty, since element 0 becomes the default field. A second call would add
     * every item to the popup again and attach another text watcher.
     */
    public void init(List<SearchItem> list) {
        mList = list;
        mCurrentSearchKey = mList.get(0);
        for (final SearchItem item : list) {
            // Choosing a field updates the label and searches at once with the current text,
            // without waiting for the one-second timer.
            mPopupLayout.addItem(item.title, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchRuleView.setText(item.title);
                    mCurrentSearchKey = item;
                    loadSearchData();
                }
            });
        }
        mSearchRuleView.setText(mCurrentSearchKey.title);
        mEditTextView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one Enter press gives one search. The pending timed
                // search is removed so the same text is not sent twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (delayRunnable != null) {
                        mainHandler.removeCallbacks(delayRunnable);
                    }
                    loadSearchData();
                    return true;
                }
                return false;
            }
        });
        mEditTextView.addTextChangedListener(watcher);
    }

    public interface DXOrderSearchHeaderListener {
        void search(JSONObject args);

        void cancelAction();
    }
}
