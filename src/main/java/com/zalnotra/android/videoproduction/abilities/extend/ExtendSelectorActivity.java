/*
 * Lets the user pick products or hashtags, up to a limit, and returns the picks to the caller.
 * onCreate reads the limit and the mode from the launching intent. It then builds a mode-specific
 * ExtAdapter whose view model, pager adapter and category and selection data drive the tabs, the
 * count labels and the limit tips through an ObserverCallback. In product mode a search screen can
 * be opened for a result; the list it returns replaces the adapter's selection, and the product
 * page fragments are told to redraw. Submitting returns the selection with RESULT_OK, while
 * closing just finishes without setting a result.
 */
package com.zalnotra.android.videoproduction.abilities.extend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalnotra.android.base.LazToolbar;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.abilities.extend.adapter.ExtAdapter;
import com.zalnotra.android.videoproduction.abilities.extend.adapter.HashTagExtAdapter;
import com.zalnotra.android.videoproduction.abilities.extend.adapter.ProductExtAdapter;
import com.zalnotra.android.videoproduction.abilities.extend.product.ProductSearchActivity;
import com.zalnotra.android.videoproduction.abilities.extend.product.ProductSelectorPageFragment;
import com.zalnotra.android.videoproduction.abilities.extend.vm.ExtViewModel;
import com.zalnotra.android.videoproduction.base.BaseVPActivity;
import com.zalnotra.android.videoproduction.model.HashTagCategoryItem;
import com.zalnotra.android.videoproduction.model.ProductCategoryItem;
import com.zalnotra.android.videoproduction.model.ProductItem;
import com.zalnotra.android.videoproduction.model.VideoParamsHelper;
import com.zalnotra.android.videoproduction.utils.SpmUtils;
import com.global.seller.center.globalui.toast.ToastUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExtendSelectorActivity extends BaseVPActivity {

  /**
   * Extra key used for the preselected list passed in, for the list exchanged with the search
   * screen, and for the selection handed back on submit.
   */
  public static final String KEY_SELECTED_SET = "KEY_SELECTED_SET";

  public static final int DEFAULT_MAX_COUNT = 3;

  /**
   * Request code that ties onActivityResult back to the search screen started from the search bar.
   */
  private static final int REQUEST_CODE_SEARCH = 1001;

  private ViewPager mViewPager;
  private TabLayout mTabLayout;
  private LazToolbar mToolBar;
  private Button mSubmitBtn;
  private Group mSelectedGroup;
  private LinearLayout mSearchLayout;
  private TextView mSelectText;
  private TextView mMaxCountText;

  private PagerAdapter pagerAdapter;

  /**
   * Both fields stay null until onCreate; the view model is taken from the adapter, and the
   * adapter's item type is a wildcard because it is either ProductExtAdapter or HashTagExtAdapter
   * depending on currentExtendTag.
   */
  private ExtViewModel viewModel;
  private ExtAdapter<? extends Parcelable, ?> extAdapter;

  /**
   * Limit read in onCreate from KEY_MAX_COUNT, or from videoParams.maxProudcts when that extra is
   * absent, then pushed into the view model's max count.
   */
  private int maxCount;

  public static final String KEY_EXTRACT_INFO = "KEY_EXTRACT_INFO";
  public static final String KEY_TYPE = "KEY_TYPE";
  public static final String KEY_MAX_COUNT = "KEY_MAX_COUNT";
  /**
   * newIntent never sets this key, so activities started through newIntent stay in PRODUCT mode.
   */
  public static final String KEY_PROCESS = "KEY_PROCESS";

  /**
   * Mode fixed once in onCreate; it picks the adapter, the analytics page name, the click event
   * names, the string resources and the tab layout.
   */
  @ExtendTag
  public int currentExtendTag = PRODUCT;

  /**
   * Source-only IntDef, so the PRODUCT or HASHTAG restriction is checked by lint and not at
   * runtime.
   */
  @IntDef({PRODUCT, HASHTAG})
  @Retention(RetentionPolicy.SOURCE)
  public @interface ExtendTag {
  }

  public static final int PRODUCT = 0;
  public static final int HASHTAG = 1;

  public static Intent newIntent(@NonNull Context context, @Nullable ArrayList<ProductItem> items,
                                 int maxCount) {
    Intent intent = new Intent(context, ExtendSelectorActivity.class);
    intent.putExtra(KEY_SELECTED_SET, items);
    intent.putExtra(KEY_MAX_COUNT, maxCount);

    return intent;
  }

  /**
   * Shows the selection size, or 0 while the selection LiveData holds null. It returns before
   * setting the limit text when the view model or its max count is not yet set. The format string
   * depends on the mode: a limit of 3 in product mode fills video_select_max_item with 3.
   */
  private void updateSelectItemsText() {

    if(extAdapter.getSelectItems().getValue() != null)
      mSelectText.setText(String.valueOf(extAdapter.getSelectItems().getValue().size()));
    else
      mSelectText.setText(String.valueOf(0));

    if (viewModel == null || viewModel.getMaxCount().getValue() == null)
      return;

    mMaxCountText.setText(String.format(
      getResources().getString(
        currentExtendTag == PRODUCT ? R.string.video_select_max_item : R.string.video_select_max_tag),
      viewModel.getMaxCount().getValue()));

  }

  /**
   * Any mode other than PRODUCT is reported as the hashtag page; getPageSpmB returns the same
   * names.
   */
  @Override
  public String getPageName() {
    if (currentExtendTag == PRODUCT)
      return "sv_video_select_product";
    else
      return "sv_video_select_hashtag";
  }

  @Override public String getPageSpmB() {
    if (currentExtendTag == PRODUCT)
      return "sv_video_select_product";
    else
      return "sv_video_select_hashtag";
  }

  /**
   * Acts only on a RESULT_OK reply to the search request, and the returned list replaces the
   * selection instead of merging with it. The search screen was started with the current
   * selection. The cast to ProductItem holds because the search bar listener is installed only in
   * product mode.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK) {
      ArrayList<ProductItem> results = data.getParcelableArrayListExtra(KEY_SELECTED_SET);

      extAdapter.clearItems();
      ((ExtAdapter<ProductItem, ?>) extAdapter).addItems(results);

      // Each product page fragment's list adapter is notified directly, so every page redraws
      // against the new selection.
      List<Fragment> fragments = getSupportFragmentManager().getFragments();
      if (null != fragments && fragments.size() > 0) {
        for (Fragment fragment : fragments) {
          if (fragment instanceof ProductSelectorPageFragment) {
            ProductSelectorPageFragment pageFragment = (ProductSelectorPageFragment) fragment;
            pageFragment.getProductListAdapter().notifyDataSetChanged();
          }
        }
      }
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.vp_activity_product_selector);

    // With the key present, the default of 3 applies only when the extra is not an int.
    if(getIntent().hasExtra(KEY_MAX_COUNT)) {
      maxCount = getIntent().getIntExtra(KEY_MAX_COUNT, 3);
    } else {
      maxCount = videoParams.maxProudcts;
    }

    // The mode is read before any view or adapter is built, because everything below branches on
    // it.
    if(getIntent().hasExtra(KEY_PROCESS)) {
      currentExtendTag = getIntent().getIntExtra(KEY_PROCESS, PRODUCT);
    }

    mViewPager = findViewById(R.id.viewPager);
    mTabLayout = findViewById(R.id.tabLayout);
    mToolBar = findViewById(R.id.toolbar);

    mSelectText = findViewById(R.id.selected_item_text);
    mMaxCountText = findViewById(R.id.max_item_text);
    mSubmitBtn = findViewById(R.id.submit_btn);

    mSubmitBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        if(currentExtendTag == PRODUCT)
          SpmUtils.sendClick(getPageName(),
                             "video_select_submit_click",
                             VideoParamsHelper.getUtArgsFromVideoParam(videoParams));
        else if(currentExtendTag == HASHTAG)
          SpmUtils.sendClick(getPageName(),
                             "video_select_hashtag_submit_click",
                             VideoParamsHelper.getUtArgsFromVideoParam(videoParams));

        Intent intent = new Intent();
        // The selection LiveData value is returned as it is, so the caller can receive null when
        // it was never set.
        intent.putParcelableArrayListExtra(KEY_SELECTED_SET, extAdapter.getSelectItems().getValue());
        setResult(RESULT_OK, intent);

        finish();
      }
    });

    mToolBar.setNavigationIcon(R.drawable.ic_product_selector_close);
    mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if(currentExtendTag == PRODUCT)
          SpmUtils.sendClick(getPageName(),
                             "video_select_back_click",
                             VideoParamsHelper.getUtArgsFromVideoParam(videoParams));
        else if(currentExtendTag == HASHTAG)
          SpmUtils.sendClick(getPageName(),
                             "video_select_hashtag_back_click",
                             VideoParamsHelper.getUtArgsFromVideoParam(videoParams));

        finish();
      }
    });

    mSelectedGroup = findViewById(R.id.select_bottom_group);
    mSelectedGroup.setVisibility(View.VISIBLE);

    mSearchLayout = findViewById(R.id.search_layout);

    // The adapter calls these as its data changes. The fail and tips handlers set their flag back
    // to false after acting, so a value of true that is delivered again does not repeat the toast
    // or alert.
    ExtAdapter.ObserverCallback observerCallback = new ExtAdapter.ObserverCallback() {
        @Override
        public void categoryItemsOnChanged(@Nullable List items) {
            // With no categories, a null list or a single category there is nothing to switch
            // between, so the tabs are hidden.
            if (items == null || items.size() <= 1) {
                mTabLayout.setVisibility(View.GONE);
            } else {
                mTabLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void itemOnChanged(ArrayList items) {
            updateSelectItemsText();
        }

        // A new limit changes the limit text, so both labels are refreshed.
        @Override
        public void macCountChanged(Integer count) {
            updateSelectItemsText();

        }

        @Override
        public void showFailToastOnChanged(@Nullable Boolean fail) {
            if (fail) {
                ToastUtils.showToast(getApplicationContext(),
                  "Failed to Load Categories. Please try again.");
                viewModel.getFailTips().setValue(false);
            }
        }

        @Override
        public void showTipsOnChanged(@Nullable Boolean showTips) {

            if (showTips) {
                // The alert text is filled with the current limit from the view model.
                showTipsAlert(String.format(
                  getString(R.string.video_select_maximum_tips),
                  viewModel.getMaxCount().getValue()));

                viewModel.getShowTips().setValue(false);
            }
        }
    };

    // Only product mode gets a search entry; hashtag mode hides the search bar and restyles the
    // toolbar instead.
    if(currentExtendTag == PRODUCT) {
      extAdapter = new ProductExtAdapter(this, observerCallback);
      mSearchLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {

          SpmUtils.sendClick(getPageName(), "video_select_click", VideoParamsHelper.getUtArgsFromVideoParam(videoParams));

          Intent intent = new Intent(ExtendSelectorActivity.this, ProductSearchActivity.class);

          // Passes null instead of an empty list while nothing has been selected yet.
          ArrayList<ProductItem> items = extAdapter.getSelectItems().getValue()!=null?(ArrayList<ProductItem>) extAdapter.getSelectItems().getValue():null;
          intent.putParcelableArrayListExtra(KEY_SELECTED_SET, items);
          ExtendSelectorActivity.this.startActivityForResult(intent, REQUEST_CODE_SEARCH);
        }
      });
    }else {
      //hashtag page not support search selected tag now
      extAdapter = new HashTagExtAdapter(this, observerCallback);
      mSearchLayout.setVisibility(View.GONE);
      mToolBar.updateNavStyle();
      mToolBar.setTitle(R.string.vp_select_hash_tag);
    }

    // The view model belongs to the adapter, so the limit can only be pushed once the adapter
    // exists.
    viewModel = extAdapter.getViewModel();
    viewModel.getMaxCount().setValue(maxCount);

    // The pager adapter comes from the mode-specific adapter, so the pages and tab titles follow
    // the mode.
    pagerAdapter = extAdapter.getPageAdapter(getSupportFragmentManager());

    mViewPager.setAdapter(pagerAdapter);
    mTabLayout.setupWithViewPager(mViewPager);
    // Tab selections are logged with the category id at the tab's position. The size check skips
    // logging when there are more tabs than loaded categories, and the cast to ProductCategoryItem
    // or HashTagCategoryItem follows the mode.
    mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        if (extAdapter.getCategoryItems().getValue() != null) {
          List categoryItems = extAdapter.getCategoryItems().getValue();
          if (categoryItems.size() > pos) {

            HashMap<String, String> args = VideoParamsHelper.getUtArgsFromVideoParam(videoParams);
            if(currentExtendTag == PRODUCT){
              args.put("categoryId", String.valueOf(((ProductCategoryItem)categoryItems.get(pos)).id));
              SpmUtils.sendClick(getPageName(), "video_select_category_click", args);
            }else{
              args.put("categoryId", String.valueOf(((HashTagCategoryItem)categoryItems.get(pos)).id));
              SpmUtils.sendClick(getPageName(), "video_select_hashtag_category_click", args);
            }
          }
        }
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) { }

      @Override public void onTabReselected(TabLayout.Tab tab) { }
    });

    // Hashtag mode uses fixed tabs that share the full width.
    if(currentExtendTag == HASHTAG) {
      mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
      mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    // The preselected items are read through the adapter, which knows their item type; a non-empty
    // set keeps the bottom selection group visible.
    ArrayList<? extends Parcelable> itemSet = extAdapter.getIntentData(getIntent(), KEY_SELECTED_SET);
    if (itemSet != null && itemSet.size() > 0) {
      mSelectedGroup.setVisibility(View.VISIBLE);
    }

    // The adapter's request is made last, after the callbacks, the view model limit, the pager and
    // the tab listener are all in place.
    extAdapter.request();
  }
}
