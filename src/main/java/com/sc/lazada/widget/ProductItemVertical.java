/*
 * Shows one product as a vertical card whose layout can be adjusted for where it is placed. The
 * constructor inflates the layout and caches its six child views in fields. After that, initData
 * and initViewType can be called in either order. initData fills the image, title, prices and
 * discount label from an ItemBean. initViewType changes sizes, margins and visibility for one of
 * four placements. Two views carry the same formatted regular price, one struck through and one
 * plain, and the three-column placement swaps which of them is visible.
 */
package com.sc.lazada.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shop.app.base.module.ui.util.DisplayUtils;
import com.global.seller.center.middleware.image.loader.ImageLoader;

import com.sc.lazada.R;
import com.sc.lazada.bean.ItemBean;

import java.text.NumberFormat;

public class ProductItemVertical extends FrameLayout {
    private TextView discountPrice;
    private TextView oldPrice;
    private TextView discount;
    /**
     * Plain, not struck-through copy of the regular price; initViewType makes it visible only for
     * the three-column placement.
     */
    private TextView oldPriceStock;
    private TextView title;
    private ImageView cover;
    /**
     * Placements understood by initViewType; each value selects one branch there.
     */
    public enum ProductItemVerticalType{ PRODUCT_HIGHLIGHT, THREE_COLUMN_PRODUCT, SMART_PRODUCT_LIST, JUST_FOR_YOU}

    public ProductItemVertical(Context context) {
        this(context, null);
    }

    /**
     * Relies on the views cached by the constructor. With no discount price, the regular price
     * stands in for it, so the label reads 0%. The discount view is hidden only when the raw price
     * is empty, and this method never makes it visible again.
     */
    public void initData(ItemBean bean) {
        ImageLoader.load(cover, bean.getImageUrl(), 1.0f);
        title.setText(bean.getTitle());
        discountPrice.setText( (!TextUtils.isEmpty(bean.getDiscountPriceFormatted()))? bean.getDiscountPriceFormatted():bean.getPriceFormatted() );

        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.setText(bean.getPriceFormatted());

        oldPriceStock.setText(bean.getPriceFormatted());

        if (!TextUtils.isEmpty(bean.getPrice())) {
            float discountPercentage = (Float.parseFloat(bean.getPrice()) - Float.parseFloat((!TextUtils.isEmpty(bean.getDiscountPrice())) ? bean.getDiscountPrice() : bean.getPrice()))
                    / Float.parseFloat(bean.getPrice());

            // NumberFormat.getInstance follows the default locale, so the decimal separator
            // varies. With at most two fraction digits, price 100 and discount price 66.6 give a
            // ratio near 0.334, shown as -33.4%.
            NumberFormat n = NumberFormat.getInstance();
            n.setMaximumFractionDigits(2);
            String discountPercentageStr = n.format(discountPercentage * 100.0f);
            discount.setText("-" + discountPercentageStr + "%");
        } else {
            discount.setVisibility(GONE);
        }
    }

    /**
     * Only edits the layout params of views that already exist. The casts assume the title, price
     * and cover views sit inside a LinearLayout in the inflated layout. A type that matches none
     * of the four branches, including null, changes nothing.
     */
    public void initViewType(ProductItemVerticalType type)
    {
        if (type == ProductItemVerticalType.PRODUCT_HIGHLIGHT) {
            // title top margin
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dpToPx(12.6f);
            title.setLayoutParams(layoutParams);

            // discount price marginTop 6dp
            LinearLayout.LayoutParams discountPriceParams = (LinearLayout.LayoutParams) discountPrice.getLayoutParams();
            discountPriceParams.topMargin = DisplayUtils.dpToPxInt(6);
            discountPrice.setLayoutParams(discountPriceParams);

            // TextView.setTextSize with a float alone is measured in scaled pixels.
            discountPrice.setTextSize(16.8f);
        } else if (type == ProductItemVerticalType.THREE_COLUMN_PRODUCT) {
            // image size to 106dp * 106dp
            LinearLayout.LayoutParams coverParam = (LinearLayout.LayoutParams) cover.getLayoutParams();
            coverParam.width = DisplayUtils.dpToPx(106);
            coverParam.height = DisplayUtils.dpToPx(106);

            // remove title
            title.setVisibility(GONE);

            // show stock price, hide old price
            oldPriceStock.setVisibility(VISIBLE);
            oldPrice.setVisibility(GONE);

            // hide discount
            this.discount.setVisibility(GONE);
        } else if (type == ProductItemVerticalType.SMART_PRODUCT_LIST) {
            // title marginTop 3.4dp
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dpToPx(3.4f);
            title.setLayoutParams(layoutParams);

            // discount price marginTop 6dp
            LinearLayout.LayoutParams discountPriceParams = (LinearLayout.LayoutParams) discountPrice.getLayoutParams();
            discountPriceParams.topMargin = DisplayUtils.dpToPxInt(6);
            discountPrice.setLayoutParams(discountPriceParams);

            discountPrice.setTextSize(16.8f);
        } else if (type == ProductItemVerticalType.JUST_FOR_YOU) {
            // image size to 161dp * 161dp
            LinearLayout.LayoutParams coverParam = (LinearLayout.LayoutParams) cover.getLayoutParams();
            coverParam.width = DisplayUtils.dpToPx(161);
            coverParam.height = DisplayUtils.dpToPx(161);

            // title margin top 15
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dpToPx(15);
            title.setLayoutParams(layoutParams);
        }
    }

    public ProductItemVertical(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors chain here with defStyleAttr -1. The view lookups must follow
     * inflate, because the children exist only after it attaches them to this frame.
     */
    public ProductItemVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.item_product_vertical, this, true);

        this.cover = (ImageView) findViewById(R.id.iv_cover);
        this.title = (TextView) findViewById(R.id.tv_title);
        this.discountPrice = (TextView) findViewById(R.id.tv_cur_price);
        this.oldPrice = (TextView) findViewById(R.id.tv_old_price);
        this.oldPriceStock = (TextView) findViewById(R.id.tv_old_price_stock);
        this.discount = (TextView) findViewById(R.id.tv_discount);
    }
}
