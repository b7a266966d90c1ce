/*
 * Edit-mode row for one existing SKU, built on SkuVariationItemView. It overrides the thumbnail,
 * price and stock hooks so they read from the bound SkuItem rather than from the property options.
 * bindData stores the SkuItem before handing its props to the parent class, so these overrides see
 * the item being bound. getSkuItem copies the edited stock and price back into that same object.
 * The thumbnail overrides keep mSkuItem.images in step with the image shown.
 */
package com.sc.lazada.addproduct.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.shared.app.res.R;

import com.sc.lazada.addproduct.bean.PropertyOptions;
import com.sc.lazada.addproduct.bean.SkuItem;
import com.sc.lazada.addproduct.mvvm.SkuPropertyViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SkuVariationEditItemView extends SkuVariationItemView {

    /**
     * Shared with callers: getSkuItem returns and changes this same instance rather than a copy.
     */
    public SkuItem mSkuItem;

    public SkuVariationEditItemView(Context context) {
        super(context);
        initView();
    }

    public SkuVariationEditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SkuVariationEditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Uses only the first image of the SKU and treats an empty string as no image, so ["", "b"]
     * gives null.
     */
    private String getThumbnailUrl() {
        String inUrl = null;
        if (mSkuItem != null) {
            List<String> images = mSkuItem.images;
            if (images != null && !images.isEmpty()) {
                String firstUrl = images.get(0);
                if (!TextUtils.isEmpty(firstUrl)) {
                    inUrl = firstUrl;
                }
            }
        }

        return inUrl;
    }

    /**
     * inSkuItem must be non-null because its props are read directly; it is assigned first because
     * the overrides below read mSkuItem.
     */
    public void bindData(SkuPropertyViewModel viewModel, SkuItem inSkuItem, String inPropertyKey, List<PropertyOptions> propertyOptions) {
        mSkuItem = inSkuItem;

        super.bindData(viewModel, inSkuItem.props, inPropertyKey, propertyOptions, null);
    }

    @Override
    public void initView() {
        super.initView();

        // Shows the extra spacer and widens the thumbnail label to a weight of 1.7, but only when
        // its params are LinearLayout params; requestLayout applies the change.
        findViewById(R.id.tv_space_more).setVisibility(VISIBLE);

        if (mTvThumbnailLabel != null) {
            ViewGroup.LayoutParams params = mTvThumbnailLabel.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                layoutParams.weight = 1.7f;
            }

            mTvThumbnailLabel.requestLayout();
        }
    }

    @Override
    public PropertyOptions findThumbnailProp(List<PropertyOptions> propertyOptions) {
        PropertyOptions propertyOption = new PropertyOptions();
        propertyOption.hasThumbnail = true;
        propertyOption.imageUrl = getThumbnailUrl();

        return propertyOption;
    }

    @Override
    public void updateTumbnailView(PropertyOptions option) {
        String pathUrl = option.imageLocalPath;
        String imageUrl = option.imageUrl;

        if (!TextUtils.isEmpty(pathUrl)) {
            showPropThumbnail(pathUrl);

            option.imageDisplayed = true;

        } else if (!TextUtils.isEmpty(imageUrl)) {
            showPropThumbnail(imageUrl);

            option.imageDisplayed = true;

        } else {
            showDefaultPropThumbnail();

            option.imageDisplayed = false;
        }
    }

    @Override
    public String getThumbnailKey() {
        // Uses the SKU id as the thumbnail key, so images are tracked per SKU; it is null before
        // any item is bound.
        return mSkuItem != null ? String.valueOf(mSkuItem.skuId) : null;
    }

    @Override
    public View createPropOptionView(String propertyValue) {
        View itemView = super.createPropOptionView(propertyValue);

        TextView tvCopy = itemView.findViewById(R.id.tv_more);
        tvCopy.setVisibility(VISIBLE);

        // mSkuItem is read when the tap happens, so a later rebind sends the current item.
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPropertyViewModel.onSkuMoreClicked(mSkuItem);
            }
        });


        return itemView;
    }

    /**
     * Reads price and stock from each child of mVwContainer; if there are several children, the
     * last non-empty values win.
     */
    public SkuItem getSkuItem() {
        if (mSkuItem == null) {
            return null;
        }

        for (int i = 0; i < mVwContainer.getChildCount(); i++) {
            View itemView = mVwContainer.getChildAt(i);
            EditText etStock = itemView.findViewById(R.id.et_stock);
            EditText etPrice = itemView.findViewById(R.id.et_price);

            String stockStr = etStock.getText().toString();
            String priceStr = etPrice.getText().toString();
            // Only plain digit strings update quantity: "12" gives 12, while "-1" or "1.5" leave
            // the old value; a digit string beyond the int range makes Integer.parseInt throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(stockStr) && TextUtils.isDigitsOnly(stockStr)) {
                mSkuItem.quantity = Integer.parseInt(stockStr);
            }

            if (!TextUtils.isEmpty(priceStr)) {
                mSkuItem.price = priceStr;
            }
        }

        // Replaces null images with an empty list, so the returned item always has a non-null
        // images list.
        if (mSkuItem.images == null) {
            mSkuItem.images = new ArrayList<>();
        }

        return mSkuItem;
    }

    @Override
    public void updateSkuPrice(EditText etPrice) {
        if (mSkuItem != null && mSkuItem.price != null) {
            etPrice.setText(mSkuItem.price);
        }
    }

    @Override
    public void updateSkuStock(EditText etStock) {
        // A negative quantity leaves the stock field as it was.
        if (mSkuItem != null && mSkuItem.quantity >= 0) {
            etStock.setText(String.valueOf(mSkuItem.quantity));
        }
    }

    @Override
    public void deleteThumbnail() {
        super.deleteThumbnail();

        // Clearing the image list to null makes getThumbnailUrl return null; getSkuItem later
        // turns null into an empty list.
        mSkuItem.images = null;
    }

    @Override
    public void setThumbnailUrl(String inImageUrl) {
        super.setThumbnailUrl(inImageUrl);

        if(mSkuItem != null) {
            // Arrays.asList gives a fixed-size, one-element list, so the SKU then has exactly this
            // image.
            mSkuItem.images = Arrays.asList(inImageUrl);
        }
    }
}
