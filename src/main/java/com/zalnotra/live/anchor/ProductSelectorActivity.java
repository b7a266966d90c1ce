/*
 * Shows the products to choose from as tabbed pages, one per category, and returns the chosen set
 * to the caller. onCreate reads the ok-button label and live id from the intent, starts the loader
 * presenter and requests categories. onCategoriesLoaded then builds the pager and tabs. The search
 * menu item hands the current selection to a ProductSearchPresenterImpl, and activity results are
 * forwarded to it. The ok button finishes through doneSelection, and onResult encodes the items
 * one of two ways depending on isFromLive.
 */
package com.zalnotra.live.anchor;

import android.widget.Toast;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalnotra.android.widgets.ui.LazToast;

import com.alibaba.fastjson.JSON;
import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.core.view.FontTabLayout;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.adapter.ProductSelectorPagerAdapter;
import com.zalnotra.live.anchor.model.ProductCategoryItem;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.presenter.product.IProductSearchPresenter;
import com.zalnotra.live.anchor.presenter.product.ProductSearchPresenterImpl;
import com.zalnotra.live.anchor.view.product.IProductSelectorResultView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 选品
 */
public class ProductSelectorActivity extends ProductBaseActivity implements IProductSelectorResultView {

    public ProductSelectorPagerAdapter productSelectorPagerAdapter;
    public FontTabLayout tabLayout;
    public ViewPager viewPager;

    public TextView okButton;
    /**
     * Created in onCreate with the loader presenter's max count; it takes over the search step.
     */
    public IProductSearchPresenter productSearchPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.Theme_Lazada_Material2);
        setContentView(R.layout.activity_product_selector);

        initViews();

        final String okButtonName = getIntent().getStringExtra("KEY_PRODUCT_OK_BUTTON_NAME");
        final String liveUuid = getIntent().getStringExtra("KEY_LIVEUUID");

        // A missing or empty label keeps the button text from the layout.
        if (!TextUtils.isEmpty(okButtonName)) {
            okButton.setText(okButtonName);
        }

        productLoaderPresenter.init(this);
        productLoaderPresenter.loadCategories(liveUuid);
        // Built after init, so it gets the max count from the presenter once init has run.
        productSearchPresenter = new ProductSearchPresenterImpl(this, productLoaderPresenter.getMaxCount());

    }

    private void initViews() {
        toolbar = (LazToolbar)findViewById(R.id.toolbar);
        toolbar.initSearchToolBar(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets Android's default
                // RESULT_CANCELED.
                finish();
            }
        });
        toolbar.setTitle(R.string.live_product_selector_title);
        toolbar.updateNavStyle();

        tabLayout = (FontTabLayout)findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewPager);

        totalTextView = (TextView) findViewById(R.id.totalTextView);
        okButton = (TextView)findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productLoaderPresenter.doneSelection();
            }
        });
    }

    /**
     * Fills in the ok-button label from the default string resource.
     */
    public static Intent newIntent(Context context, ArrayList<ProductItem> selectedItems, String liveUuid, int maxCount, boolean isLandscape) {
        return newIntent(context, selectedItems, liveUuid, maxCount, context.getString(R.string.live_product_selector_ok_button), isLandscape);
    }

    public static Intent newIntent(Context context, ArrayList<ProductItem> selectedItems, String liveUuid, int maxCount, String okButtonName, boolean isLandscape) {
        final Intent intent = new Intent(context, ProductSelectorActivity.class);
        intent.putExtra("KEY_PRODUCT_SELECTED_SET", selectedItems);
        intent.putExtra("KEY_PRODUCT_OK_BUTTON_NAME", okButtonName);
        intent.putExtra("KEY_LIVEUUID", liveUuid);
        intent.putExtra("KEY_MAX_COUNT", maxCount);
        intent.putExtra("KEY_ORIENTATION_LANDSCAPE", isLandscape);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the search presenter exists.
        if (productSearchPresenter != null) {
            productSearchPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCategoriesLoaded(List<ProductCategoryItem> productCategoryItems) {

        // With a null list the pager gets no adapter, and onShowProduct then ignores products
        // because the adapter is still null.
        if (productCategoryItems == null) {
            return;
        }

        productSelectorPagerAdapter = new ProductSelectorPagerAdapter(getSupportFragmentManager(), productCategoryItems);
        viewPager.setAdapter(productSelectorPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // With zero or one category the tab strip is hidden, but the pager is still set up.
        if (productCategoryItems.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onShowProduct(List<ProductItem> productItems, boolean hasNext) {
        if (productSelectorPagerAdapter != null) {
            productLoaderPresenter.setItems(productItems);
        }
    }

    @Override
    public void onUpdateCurrentCount(int currentCount, int maxCount) {
        if (maxCount > 0) {
            totalTextView.setText(String.format("%d/%d", currentCount, maxCount));
        } else {
            totalTextView.setText(""+currentCount);
        }
    }

    @Override
    public void onLoadCategoriesFaild() {
        LazToast.makeText(this, getString(R.string.live_anchor_load_categories_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(ArrayList<ProductItem> items) {
        Intent data = new Intent();
        // Live callers get a parcelable list under KEY_PRODUCT_SELECTED_SET. Other callers get a
        // JSON string under KEY_PRODUCT_SELECTED_SET_STR, so each caller must read the matching
        // key.
        if (productLoaderPresenter.isFromLive()) {
            data.putParcelableArrayListExtra("KEY_PRODUCT_SELECTED_SET", items);
        } else {
            data.putExtra("KEY_PRODUCT_SELECTED_SET_STR", JSON.toJSONString(items));
        }

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.laz_ui_item_search) {


            // The search presenter is refreshed with the current selection and live id before each
            // search, so it starts from what is already picked.
            productSearchPresenter.setItems(productLoaderPresenter.getSelectedItems(), productLoaderPresenter.getLiveUuid());
            productSearchPresenter.search();

            return true;
        }

        // Any other menu item goes to the base handling.
        return super.onMenuItemClick(item);
    }

    @Override
    public String getPageSpmB() {
        return "lazlive_anchor_product";
    }

    @Override
    public String getPageName() {
        return "lazlive_anchor_product";
    }
}
