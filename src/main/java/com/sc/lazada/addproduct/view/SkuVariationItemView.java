/*
 * Builds a SKU row in two steps: initView inflates the layout and caches the label, image and
 * container, and only then may bindData fill them, since the constructors inflate nothing and
 * those fields stay null until initView runs. bindData picks the thumbnail from the options and
 * rebuilds the container with a single option row, whose price and stock inputs pass through the
 * updateSkuPrice and updateSkuStock hooks, empty here. The image view's tag mirrors what is shown:
 * the URL when an image is loaded, null for the placeholder.
 */
package com.sc.lazada.addproduct.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.middleware.image.loader.ImageLoader;
import com.sc.lazada.R;
import com.sc.lazada.addproduct.bean.PropertyOptions;
import com.sc.lazada.addproduct.mvvm.SkuPropertyViewModel;

import java.util.List;
import java.util.Map;

/**
 * One SKU's row in the variation list: its thumbnail and, for the variation property, a line with the value and
 * its price and stock inputs. Subclasses decide where the thumbnail and the price/stock come from.
 */
public class SkuVariationItemView extends LinearLayout {

    /**
     * Kept from the last bindData for subclasses; nothing in this class reads it.
     */
    public SkuPropertyViewModel mPropertyViewModel;
    public TextView mTvThumbnailLabel;
    public ImageView mIvThumbnail;
    public LinearLayout mVwContainer;

    public SkuVariationItemView(Context context) {
        super(context);
    }

    public SkuVariationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkuVariationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.sku_variation_item_view, this, true);
        mTvThumbnailLabel = findViewById(R.id.tv_thumbnail_label);
        mIvThumbnail = findViewById(R.id.iv_thumbnail);
        mVwContainer = findViewById(R.id.vw_container);
    }

    /** Shows the SKU's value of propertyKey (from props) and the thumbnail; title, when given, labels the thumbnail. */
    public void bindData(SkuPropertyViewModel viewModel, Map<String, String> props, String propertyKey,
                         List<PropertyOptions> propertyOptions, String title) {
        mPropertyViewModel = viewModel;
        // A null title leaves whatever label the layout or an earlier bind put there.
        if (title != null) {
            mTvThumbnailLabel.setText(title);
        }
        updateTumbnailView(findThumbnailProp(propertyOptions));
        // Clearing first keeps a rebound view from stacking rows; a null props map or a missing
        // key gives the row a null value text.
        mVwContainer.removeAllViews();
        mVwContainer.addView(createPropOptionView(props != null ? props.get(propertyKey) : null));
    }

    /** The first option with an image, or an empty option. */
    public PropertyOptions findThumbnailProp(List<PropertyOptions> propertyOptions) {
        if (propertyOptions != null) {
            for (PropertyOptions option : propertyOptions) {
                // Options are scanned in list order, so with [no image, image A, image B] the
                // thumbnail is A.
                if (!TextUtils.isEmpty(option.imageUrl)) {
                    return option;
                }
            }
        }
        return new PropertyOptions();
    }

    public void updateTumbnailView(PropertyOptions option) {
        if (!TextUtils.isEmpty(option.imageUrl)) {
            showPropThumbnail(option.imageUrl);
        } else {
            showDefaultPropThumbnail();
        }
    }

    /**
     * Base rows have no thumbnail key; a subclass can override this to return one.
     */
    public String getThumbnailKey() {
        return null;
    }

    public View createPropOptionView(String propertyValue) {
        // Inflated against the container to get its layout params but not attached; bindData adds
        // it.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.sku_variation_option_item, mVwContainer, false);
        ((TextView) itemView.findViewById(R.id.tv_prop_value)).setText(propertyValue);
        // Both hooks get this row's own inputs while the row is still detached, and do nothing in
        // this class.
        updateSkuPrice((EditText) itemView.findViewById(R.id.et_price));
        updateSkuStock((EditText) itemView.findViewById(R.id.et_stock));
        return itemView;
    }

    public void updateSkuPrice(EditText etPrice) {
    }

    public void updateSkuStock(EditText etStock) {
    }

    public void showPropThumbnail(String url) {
        // The tag is set before loading, so it names the URL requested for this view.
        mIvThumbnail.setTag(url);
        ImageLoader.load(mIvThumbnail, url);
    }

    public void showDefaultPropThumbnail() {
        // A null tag marks the placeholder state.
        mIvThumbnail.setTag(null);
        mIvThumbnail.setImageResource(R.drawable.shape_default_placeholder);
    }

    public void deleteThumbnail() {
        showDefaultPropThumbnail();
    }

    public void setThumbnailUrl(String inImageUrl) {
        showPropThumbnail(inImageUrl);
    }
}
