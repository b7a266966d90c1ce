/*
 * Shows one product as a horizontal card. The constructor inflates a fixed layout into this frame,
 * and initData looks up the image and text views and fills them from an ItemBean. The current
 * price is the formatted discount price when one is present, otherwise the formatted regular
 * price. The regular price is always shown struck through, and a whole-number discount percentage
 * is computed from the raw price strings.
 */
package com.sc.lazada.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.seller.center.middleware.image.loader.ImageLoader;

import com.sc.lazada.R;
import com.sc.lazada.bean.ItemBean;

public class ProductItemHorizontal extends FrameLayout {

    public ProductItemHorizontal(Context context) {
        this(context, null);
    }

    public void initData(ItemBean bean)
    {
        ImageView cover = (ImageView) findViewById(R.id.iv_cover);
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView curPrice = (TextView) findViewById(R.id.tv_cur_price);
        TextView oldPrice = (TextView) findViewById(R.id.tv_old_price);
        TextView discount = (TextView) findViewById(R.id.tv_discount);

        ImageLoader.load(cover, bean.getImageUrl(), 1.0f);
        title.setText(bean.getTitle());
        curPrice.setText( (!TextUtils.isEmpty(bean.getDiscountPriceFormatted()))? bean.getDiscountPriceFormatted():bean.getPriceFormatted() );

        // setFlags replaces the paint's whole flag set with strike-through rather than adding that
        // flag to the existing ones.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.setText(bean.getPriceFormatted());

        if (!TextUtils.isEmpty(bean.getPrice())) {
            // The int cast truncates toward zero. Price 100 and discount price 66.6 give 33.4,
            // shown as -33%, and with no discount price the label is -0%. A price of 0 gives NaN,
            // which the cast turns into 0. A non-numeric string throws NumberFormatException.
            int discountPercentage = (int) (((Float.parseFloat(bean.getPrice()) -
                    Float.parseFloat((!TextUtils.isEmpty(bean.getDiscountPrice())) ? bean.getDiscountPrice() : bean.getPrice())) / Float.parseFloat(bean.getPrice()) ) * 100);
            discount.setText("-"+discountPercentage+"%");
        } else {
            discount.setVisibility(GONE);
        }
    }

    public ProductItemHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProductItemHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.item_product_horizontal, this, true);
    }
}
