/*
 * Shows a list of products as vertical cards in a container, inside a BaseView that switches a
 * hint and a see-more view by status. initData clears the container and adds one card per
 * ItemBean, styled for the smart-product-list placement and spaced by a right margin. setStatus
 * picks which of the hint and see-more views is visible.
 */
package com.sc.lazada.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shop.app.base.module.ui.util.DisplayUtils;

import com.sc.lazada.R;
import com.sc.lazada.bean.ItemBean;

import java.util.List;

public class SmartProductListView extends BaseView<ItemBean> {

    private LinearLayout productContainer;
    private TextView btnEdit;
    private TextView layoutHint;
    private View seeMoreLayout;

    public SmartProductListView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_smart_product_list, this, true);

        btnEdit = (TextView) findViewById(R.id.btn_edit);
        layoutHint = (TextView) findViewById(R.id.tv_three_product_list);
        productContainer = (LinearLayout) findViewById(R.id.scrollview_content);
        seeMoreLayout = findViewById(R.id.layout_see_more);
    }

    @Override
    public void initData(List<ItemBean> contentList) {
        // remove all product item views
        productContainer.removeAllViews();
        // Each card is added to the container before its params are read, because addView is what
        // gives it LinearLayout params; before that, getLayoutParams returns null.
        for (ItemBean itemBean : contentList) {
            ProductItemVertical productItemVertical = new ProductItemVertical(this.mContext);
            productContainer.addView(productItemVertical);

            productItemVertical.initViewType(ProductItemVertical.ProductItemVerticalType.SMART_PRODUCT_LIST);
            productItemVertical.initData(itemBean);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) productItemVertical.getLayoutParams();
            // The params object is edited in place after addView, which has already asked for a
            // layout pass, so the 8.5dp margin applies on that pass.
            layoutParams.rightMargin = DisplayUtils.dpToPx(8.5f);

        }
    }

    /**
     * A status outside the three handled values leaves visibility unchanged.
     */
    @Override
    public void setStatus(STATUS status) {
        if (status == STATUS.EDIT_MODE) {
            layoutHint.setVisibility(View.GONE);
            seeMoreLayout.setVisibility(View.GONE);
        } else if (status == STATUS.SHOW_NO_CONTENT_MODE) {
            layoutHint.setVisibility(View.VISIBLE);
            seeMoreLayout.setVisibility(View.GONE);
        } else if (status == STATUS.SHOW_MODE) {
            layoutHint.setVisibility(View.GONE);
            seeMoreLayout.setVisibility(View.VISIBLE);
        }
    }
}
