/*
 * Shows a title line above a content line, inflated from a two-line layout, and puts an error line
 * in place of the content when the content is empty. All constructors chain to the three-argument
 * one, which inflates the layout and caches the three text views. setContent and
 * setContentErrorTips then switch between content and error, so after either call only one of the
 * two is visible.
 */
package com.global.seller.center.business.wallet.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.business.wallet.R;

/**
 * 标题和内容两行展示的条目,内容为空时显示错误提示
 */
public class CommonInfoItemView extends LinearLayout {

    public Context mContext;
    public TextView tvTitle;
    public TextView tvContent;
    public TextView tvError;

    public CommonInfoItemView(Context context) {
        this(context, null);
    }


    public CommonInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as root with attach set to true makes the inflated rows children of this
        // LinearLayout, and the call returns this view, so the lookups below search this view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_common_two_lines, this, true);
        tvTitle = view.findViewById(R.id.item_tv_title);
        tvContent = view.findViewById(R.id.item_tv_content);
        tvError = view.findViewById(R.id.item_tv_error);
    }

    public void setContent(String content) {
        if (null == tvContent) {
            return;
        }
        // Null and "" both count as empty and show the fixed can't-be-empty message. A string of
        // spaces is not empty and is shown as content.
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(GONE);
            tvError.setVisibility(VISIBLE);
            tvError.setText(mContext.getString(R.string.lazada_wallet_this_cant_be_empty));
        } else {
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(content);
            tvError.setVisibility(GONE);
        }
    }
    /**
     * Unlike setContent, this shows text supplied by the caller, and it hides the content line
     * whatever that line holds.
     */
    public void setContentErrorTips(String tips) {
        tvError.setVisibility(VISIBLE);
        tvError.setText(tips);
        tvContent.setVisibility(GONE);
    }

    public void setTitle(String title) {
        if (null == tvTitle) {
            return;
        }
        // A null or empty title keeps the text already shown instead of clearing it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }
}
