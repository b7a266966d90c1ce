/*
 * Lets the user search products and pick several, then returns the picks to the caller as the
 * activity result. The search list is a ProductSelectorPageFragment given a category built
 * locally, and each keyboard search action forwards the latest typed text to it. Selection lives
 * in the ExtViewModel obtained from a ProductExtAdapter. Its observer refreshes the selected-count
 * and max-count labels, and its tips flag triggers an alert. onCreate must build extAdapter before
 * observing its view model and reading intent data, and the fragment is attached last.
 */
package com.zalnotra.android.videoproduction.abilities.extend.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.abilities.extend.adapter.ExtAdapter;
import com.zalnotra.android.videoproduction.abilities.extend.adapter.ProductExtAdapter;
import com.zalnotra.android.videoproduction.abilities.extend.vm.ExtViewModel;
import com.zalnotra.android.videoproduction.base.BaseVPActivity;
import com.zalnotra.android.videoproduction.model.ProductCategoryItem;
import com.zalnotra.android.videoproduction.model.ProductItem;
import com.zalnotra.android.videoproduction.model.VideoParamsHelper;
import com.zalnotra.android.videoproduction.utils.SpmUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchActivity extends BaseVPActivity {


    private ProductCategoryItem mProductCategoryItem;
    private ProductSelectorPageFragment productSelectorPageFragment;
    private Toolbar mToolBar;

    private EditText mSearchEditText;
    private String mSearchText;

    private Group mSelectedGroup;
    private TextView mSelectText;
    private TextView mMaxCountText;
    private ExtViewModel<ProductItem, ProductCategoryItem> productItemViewModel;
    private ExtAdapter<ProductItem, ProductCategoryItem> extAdapter;
    private Button mSubmitBtn;

    private TextView mCancelText;

    private int maxCount;

    /**
     * 更新选中数量
     */
    private void updateSelectItemsText() {
        // A null selection value is shown as 0. The max label is re-formatted with maxCount on
        // every change.
        if (extAdapter.getSelectItems().getValue() != null) {
            mSelectText.setText("" + extAdapter.getSelectItems().getValue().size());
        } else {
            mSelectText.setText("" + 0);
        }

        mMaxCountText.setText(
                String.format(getResources().getString(R.string.video_select_max_item), maxCount)
        );
    }

    @Override
    public String getPageName() {
        return "sv_video_search_product";
    }

    @Override
    public String getPageSpmB() {
        return "sv_video_search_product";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vp_activity_product_search);
        Intent intent = getIntent();
        // Falls back to a limit of 3 when the caller passes no max count.
        maxCount = intent.getIntExtra("KEY_MAX_COUNT", 3);

        // This category is built locally rather than loaded, with id -1 and name "search", and is
        // handed to the page fragment as its category.
        mProductCategoryItem = new ProductCategoryItem();
        mProductCategoryItem.id = -1;
        mProductCategoryItem.name = "search";

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mCancelText = findViewById(R.id.cancel_text);
        mCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.sendClick(getPageName(), "video_search_cancel_click", VideoParamsHelper.getUtArgsFromVideoParam(videoParams));
                ProductSearchActivity.this.finish();
            }
        });

        mSearchEditText = (EditText) findViewById(R.id.search_edit);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps only the latest text, which is read solely when the search action fires.
                // It stays null until the user types.
                mSearchText = s.toString();
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action so no default editor handling follows. The
                // fragment exists by now because onCreate creates it before any input can arrive.
                if (actionId == 3 || (event != null && event.getKeyCode() == 66)) {
                    productSelectorPageFragment.setSearchText(mSearchText);
                    SpmUtils.sendClick(getPageName(), "video_search_click", VideoParamsHelper.getUtArgsFromVideoParam(videoParams));
                    return true;
                }
                return false;
            }
        });

        mSelectedGroup = (Group) findViewById(R.id.select_bottom_group);
        mSelectedGroup.setVisibility(View.VISIBLE);
        mSelectText = findViewById(R.id.selected_item_text);
        mMaxCountText = findViewById(R.id.max_item_text);
        mSubmitBtn = findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.sendClick(getPageName(), "video_search_submit_click", VideoParamsHelper.getUtArgsFromVideoParam(videoParams));

                Intent mIntent = new Intent();
                // Sends the view model's current selection under the same key the intent data was
                // read with, so the caller reads the result back with one key.
                mIntent.putParcelableArrayListExtra("KEY_SELECTED_SET", extAdapter.getSelectItems().getValue());
                //设置返回数据
                ProductSearchActivity.this.setResult(RESULT_OK, mIntent);
                ProductSearchActivity.this.finish();
            }
        });

        //监听选数量
        extAdapter = new ProductExtAdapter(this, new ExtAdapter.ObserverCallback<ProductItem, ProductCategoryItem>() {
            @Override
            public void categoryItemsOnChanged(@Nullable List<ProductCategoryItem> categoryItems) {

            }

            @Override
            public void itemOnChanged(ArrayList<ProductItem> productItems) {

            }

            @Override
            public void showTipsOnChanged(@Nullable Boolean result) {

                // The flag is reset to false after the alert so the same true value is not acted
                // on again.
                if (result) {
                    showTipsAlert(String.format(ProductSearchActivity.this.getString(R.string.video_select_maximum_tips), maxCount));
                    productItemViewModel.getShowTips().setValue(false);
                }
            }

            @Override
            public void showFailToastOnChanged(@Nullable Boolean result) {
            }

            @Override
            public void macCountChanged(Integer maxCount) {

            }
        });

        // Every change to the selected list re-runs updateSelectItemsText, keeping the labels in
        // step with add and remove calls.
        productItemViewModel = extAdapter.getViewModel();
        productItemViewModel.getSelectItems().observe(this, new Observer<ArrayList<ProductItem>>() {
            @Override
            public void onChanged(@androidx.annotation.Nullable ArrayList<ProductItem> productItems) {
                updateSelectItemsText();
            }
        });

        // Passes the launching intent and the key that the submit result also uses.
        extAdapter.getIntentData(getIntent(), "KEY_SELECTED_SET");

        productSelectorPageFragment = ProductSelectorPageFragment.newInstance(mProductCategoryItem);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.list_conent, productSelectorPageFragment, "ProductSearchFragment");
        // commitAllowingStateLoss does not throw if the state was already saved, at the cost of
        // the transaction possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

    }


}
