/*
 * Runs a keyword product search inside the shared product-selection flow and shows the hits in a
 * single results page. The search text is tracked into the key field by a text watcher. A search
 * starts from the search button, the keyboard search action or Enter, and goes through the
 * inherited productLoaderPresenter. Results are pushed into that presenter's first adapter and
 * into every ProductSelectorPageFragment. The toolbar back arrow and the hardware back key both
 * end with doneSelection. onResult hands the chosen items back to the caller and closes the
 * screen.
 */
package com.zalnotra.live.anchor;

import android.widget.Toast;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnotra.android.widgets.ui.LazToast;

import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.core.view.FontTextInputEditText;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.fragment.ProductSelectorPageFragment;
import com.zalnotra.live.anchor.model.ProductCategoryItem;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.presenter.product.IProductLoaderPresenter;
import com.zalnotra.live.slimadapter.SlimAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchActivity extends ProductBaseActivity {

    /**
     * Either the fragment restored from the content container or a new one built for a synthetic
     * search category.
     */
    public ProductSelectorPageFragment productSelectorPageFragment;

    /**
     * Latest search text, set on every text change; it stays null until the user types, so
     * searching first sends a null keyword.
     */
    public String key;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated views pick it up.
        setTheme(R.style.Theme_Lazada_Material2);
        setContentView(R.layout.activity_select_product_search);
        initView();

        // Runs after initView, so the presenter already has the search category from initView when
        // it is first created.
        productLoaderPresenter.init(this);
    }

    private void initView() {

        LazToolbar toolbar = (LazToolbar)findViewById(R.id.toolbar);
        toolbar.initToolbar(this, 0);
        // Navigating up does not simply finish; it completes the selection through the presenter,
        // like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productLoaderPresenter.doneSelection();
            }
        });
        toolbar.updateNavStyle();

        totalTextView = (TextView) findViewById(R.id.totalTextView);
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSearch();
            }
        });


        fontTextInputEditText = (FontTextInputEditText)findViewById(R.id.searchText);

        // Only afterTextChanged matters: it keeps key equal to the full current text.
        fontTextInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                key = editable.toString();
            }
        });


        fontTextInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Soft keyboards report IME_ACTION_SEARCH with a possibly null event, while
                // hardware keys come as an Enter event; either one searches and hides the
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    gotoSearch();

                    hideKeyboard(getWindow().getDecorView().getWindowToken());

                    // Returning true consumes the action, so the editor does not run its default
                    // handling as well.
                    return true;
                } else {
                    return false;
                }
            }
        });

        // After recreation the fragment already exists and is reused. Only a fresh start builds
        // the search category with name "search" and id -1 and registers it with the presenter.
        productSelectorPageFragment = (ProductSelectorPageFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (productSelectorPageFragment == null) {
            ProductCategoryItem categoryItem = new ProductCategoryItem();
            categoryItem.name = "search";
            categoryItem.id = -1L;
            productLoaderPresenter.setCategoryItem(categoryItem);

            productSelectorPageFragment = ProductSelectorPageFragment.newInstance(categoryItem);
        }
        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Putting the same instance under the tag "ProductSearchFragment" keeps the container
        // holding exactly this page.
        transaction.replace(R.id.content, productSelectorPageFragment, "ProductSearchFragment");
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, at the
        // cost of possibly losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    private void gotoSearch() {

        // Every callback branch below dismisses the loading indicator, so it cannot stay on screen
        // after a reply.
        onShowLoading();
        productLoaderPresenter.search(key, new IProductLoaderPresenter.OnLoadedProducts() {
            @Override
            public void doNothing() {
                onDismissLoading();
            }

            @Override
            public void onError() {
                onDismissLoading();
                LazToast.makeText(ProductSearchActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoaded(List<ProductItem> data, boolean hasNext) {
                onDismissLoading();
                // Only the first adapter gets the results. With no adapters registered, the
                // fragments are not updated either.
                if (productLoaderPresenter.getAdapters().size() > 0) {
                    SlimAdapter adapter = productLoaderPresenter.getAdapters().get(0);
                    adapter.updateData(data);

                    final FragmentManager supportFragmentManager = getSupportFragmentManager();
                    List<Fragment> fragments = supportFragmentManager.getFragments();

                    // Every ProductSelectorPageFragment the manager holds gets the same data and
                    // paging flag, not only the one in R.id.content.
                    if (fragments != null && fragments.size() > 0) {
                        for(Fragment fragment : fragments) {
                            if (fragment instanceof ProductSelectorPageFragment) {
                                ((ProductSelectorPageFragment)fragment).updateData(data, hasNext);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCategoriesLoaded(List<ProductCategoryItem> productCategoryItems) {

    }

    @Override
    public void onUpdateCurrentCount(int currentCount, int maxCount) {
        // A positive limit shows progress, for example 3 of 10 as "3/10"; a limit of 0 or less
        // shows just "3".
        if (maxCount > 0) {
            totalTextView.setText(String.format("%d/%d", currentCount, maxCount));
        } else {
            totalTextView.setText(""+currentCount);
        }
    }

    @Override
    public void onLoadCategoriesFaild() {

    }

    @Override
    public void onResult(ArrayList<ProductItem> items) {
        // The selection goes back as a parcelable list under KEY_PRODUCT_SELECTED_SET with
        // RESULT_OK, and then the screen closes.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("KEY_PRODUCT_SELECTED_SET", items);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Uses the same extra keys as ProductSelectorActivity.newIntent, without the ok-button name.
     */
    public static Intent newIntent(Context context, ArrayList<ProductItem> selectedItems, String liveUuid, int maxCount, boolean isLandscape) {
        final Intent intent = new Intent(context, ProductSearchActivity.class);
        intent.putExtra("KEY_PRODUCT_SELECTED_SET", selectedItems);
        intent.putExtra("KEY_LIVEUUID", liveUuid);
        intent.putExtra("KEY_MAX_COUNT", maxCount);
        intent.putExtra("KEY_ORIENTATION_LANDSCAPE", isLandscape);
        return intent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through doneSelection, so leaving this screen still
        // completes the selection instead of finishing silently.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            productLoaderPresenter.doneSelection();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public String getPageSpmB() {
        // The page id and the page name share the same value.
        return "lazlive_anchor_product_search";
    }

    @Override
    public String getPageName() {
        return "lazlive_anchor_product_search";
    }
}
