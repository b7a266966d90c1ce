package com.zalnotra.live.anchor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.zalnotra.core.view.FontTextInputEditText;
import com.zalnotra.live.anchor.base.view.MVPBaseActivity;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.presenter.product.IProductLoaderPresenter;
import com.zalnotra.live.anchor.presenter.product.ProductLoaderPresenterImpl;
import com.zalnotra.live.anchor.view.product.IProductLoaderView;

import java.util.List;

/**
 * The base of the product pickers: it turns the screen as the caller asked, holds the loader
 * presenter the pickers and their pages share, and reads a picker's result.
 */
public abstract class ProductBaseActivity extends MVPBaseActivity implements IProductLoaderView {

    public IProductLoaderPresenter productLoaderPresenter;
    public TextView totalTextView;
    /** The search field of a picker that has one. */
    public FontTextInputEditText fontTextInputEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no flag from the caller, the screen is portrait.
        setRequestedOrientation(getIntent().getBooleanExtra(KEY_ORIENTATION_LANDSCAPE, false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This is set only here, after super.onCreate, so the getter returns null before then.
        productLoaderPresenter = new ProductLoaderPresenterImpl(this);
    }

    public IProductLoaderPresenter getProductLoaderPresenter() {
        return productLoaderPresenter;
    }

    @Override
    public Context getContext() {
        // The view's context is the activity itself.
        return this;
    }

    /** The products a picker returned; null when the result carries none. */
    public static List<ProductItem> extraData(Intent data) {
        // data must not be null, and results that come back without data arrive as null.
        return data.getParcelableArrayListExtra(KEY_PRODUCT_SELECTED_SET);
    }
}
