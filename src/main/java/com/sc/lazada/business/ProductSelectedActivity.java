/*
 * Lets a seller pick the products shown in one store-builder module and save that choice. The
 * intent's type picks a preview view and a product limit, and mSelectedProducts is the one list
 * shared by the preview, the RecyclerView adapter and the save request. Manual mode gets products
 * from ItemSelectDialog and auto mode from ItemPresenter's smart-product load; both paths end in
 * parseViewList, which fills the list and refreshes the preview. Saving posts the list through an
 * mtop call and, on success, returns it to the caller as RESULT_DATA.
 */
package com.sc.lazada.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.qui.component.titlebar.TitleBarAction;
import com.global.seller.center.globalui.toast.ToastUtils;
import lib.seller.common.base.track.ut.spm.SpmUtils;
import shared.store.builder.module.JustForYouComponent;
import shared.store.builder.module.ProductPromotionComponent;
import shared.store.builder.module.ThreeColumnProductsComponent;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;
import com.sc.lazada.adapter.BaseListAdapter;
import com.sc.lazada.adapter.ProductListAdapter;
import com.sc.lazada.bean.ItemBean;
import com.sc.lazada.bean.ProductResultBean;
import com.sc.lazada.presenter.ItemPresenter;
import com.sc.lazada.widget.ItemSelectDialog;
import com.sc.lazada.widget.ProductHighLightView;
import com.sc.lazada.widget.ThreeColumnProductsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSelectedActivity extends AbsBaseActivity implements ItemPresenter.OnGetProductCallback{
    /**
     * Simple class name of the component being edited; every branch compares against it, and
     * onCreate finishes when it is empty.
     */
    public String type;
    /**
     * Passed unchanged in the save request to name the module instance.
     */
    public String widgetId;
    private FrameLayout container;
    private RecyclerView recyclerView;
    public ProductListAdapter productListAdapter;
    public ThreeColumnProductsView mThreeColumnProductsView;
    public ProductHighLightView mHighLightView;
    public TextView mSelectionBtn;
    public RelativeLayout mLayoutAuto;
    public RelativeLayout mLayoutManual;
    public ItemPresenter itemPresenter;
    private TitleBar titleBar;
    /**
     * Shared by the adapter, the preview and the save request; after any change the code calls
     * notifyDataSetChanged and the preview's initData so both show it.
     */
    public List<ItemBean> mSelectedProducts = new ArrayList<>();
    /**
     * 4 for the highlight module and 3 for three columns; it stays 0 for Just For You. It caps the
     * dialog, sets the auto request's limit and must equal the list size before saving.
     */
    public int maxSelectNum;
    private View justForYouView;
    private TextView selectionTitle;
    private TextView autoDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_highlight_selected);
        setStatusBarTranslucent();

        // Both extras come from the launching intent; a missing type ends the screen before any
        // view lookup, so later code may assume type is non-null.
        type = getIntent().getStringExtra("type");
        widgetId = getIntent().getStringExtra("widgetId");

        if(TextUtils.isEmpty(type)){
            finish();
            return;
        }

        container = findViewById(R.id.container);
        recyclerView = findViewById(R.id.recycler_view);
        titleBar = findViewById(R.id.title_bar);
        mSelectionBtn = findViewById(R.id.btn_select);
        mLayoutAuto = findViewById(R.id.layout_auto);
        mLayoutManual = findViewById(R.id.layout_manual);
        selectionTitle = findViewById(R.id.tv_selection_title);
        autoDesc = findViewById(R.id.tv_selection_auto_desc);

        selectionTitle.setText(getResources().getString(R.string.lazada_store_builder_product_selection));
        autoDesc.setText(getResources().getString(R.string.lazada_store_builder_product_selection_desc));
        mSelectionBtn.setText(getResources().getString(R.string.lazada_store_builder_product_selection));

        // Manual mode starts selected; in both mode layouts child 1 carries the selected state the
        // click handlers check.
        mLayoutManual.getChildAt(1).setSelected(true);
        itemPresenter = new ItemPresenter();
        itemPresenter.setProductCallback(this);

        // Picks the preview by the component's simple class name; an unknown type gets no preview
        // and leaves both preview fields null.
        if (type.equals(ProductPromotionComponent.class.getSimpleName())){
            mHighLightView = new ProductHighLightView(this);
            mHighLightView.setStatus(ProductHighLightView.STATUS.EDIT_MODE);

            container.addView(mHighLightView);
            maxSelectNum = 4;
        } else if(type.equals(ThreeColumnProductsComponent.class.getSimpleName())){
            mThreeColumnProductsView = new ThreeColumnProductsView(this);
            mThreeColumnProductsView.setStatus(ThreeColumnProductsView.STATUS.EDIT_MODE);
            container.addView(mThreeColumnProductsView);
            maxSelectNum = 3;
        }else if(type.equals(JustForYouComponent.class.getSimpleName())){
            justForYouView = LayoutInflater.from(this).inflate(R.layout.layout_just_for_you, null);
            View btnEdit = justForYouView.findViewById(R.id.btn_edit);
            View tvJustForYou = justForYouView.findViewById(R.id.tv_just_for_you);
            btnEdit.setVisibility(View.GONE);
            tvJustForYou.setVisibility(View.GONE);

            container.addView(justForYouView);
        }


        // The adapter works directly on mSelectedProducts, so edits to that list appear once
        // notifyDataSetChanged runs.
        productListAdapter = new ProductListAdapter(this, mSelectedProducts,1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(productListAdapter);

        // Runs after the adapter exists, because bindListeners registers a delete listener on it.
        initTitleBar();
        bindListeners();


    }


    /**
     * Identifiers this page reports for tracking; the SPM id appends a fixed suffix to the shared
     * prefix.
     */
    @Override
    public String getPageName() {
        return "Page_storebuilder_productselect";
    }

    @Override
    public String getUTSpm() {
        return SpmUtils.getSpmPrefix() + ".storebuilder_productselect";
    }

    /**
     * Wires the two mode switches, the adapter's delete callback and the selection button.
     */
    private void bindListeners() {
        mLayoutAuto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on the already active mode returns at once, so the list is not cleared or
                // reloaded again.
                if (mLayoutAuto.getChildAt(1).isSelected()) return;

                mLayoutAuto.getChildAt(1).setSelected(true);
                mLayoutManual.getChildAt(1).setSelected(false);
                // Manual picking is turned off in auto mode and the button is greyed out.
                mSelectionBtn.setClickable(false);
                mSelectionBtn.setBackgroundColor(getResources().getColor(R.color.qn_e5e5e5));
                // The preview and list are emptied before the request so the loaded products
                // replace earlier picks rather than being added to them.
                if (mHighLightView != null) {
                    mHighLightView.initData(null);
                }else if (mThreeColumnProductsView != null) {
                    mThreeColumnProductsView.initData(null);
                }

                mSelectedProducts.clear();

                if(productListAdapter != null){
                    productListAdapter.notifyDataSetChanged();
                }

                // The request asks for exactly maxSelectNum products, e.g. 4 for the highlight
                // module; results come back through onGetProductSuccess.
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "2");
                params.put("limit", String.valueOf(maxSelectNum));
                itemPresenter.loadSmartProductsWithRefresh(params, false);
            }
        });

        mLayoutManual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Switching back to manual re-enables the button and clears everything, including
                // products the auto load filled in.
                if (mLayoutManual.getChildAt(1).isSelected()) return;

                mLayoutManual.getChildAt(1).setSelected(true);
                mLayoutAuto.getChildAt(1).setSelected(false);
                mSelectionBtn.setClickable(true);
                mSelectionBtn.setBackgroundColor(getResources().getColor(R.color.qn_ff7e0a));
                if (mHighLightView != null) {
                    mHighLightView.initData(null);
                }else if (mThreeColumnProductsView != null) {
                    mThreeColumnProductsView.initData(null);
                }

                mSelectedProducts.clear();

                if(productListAdapter != null){
                    productListAdapter.notifyDataSetChanged();
                }
            }
        });

        // Mirrors a row deleted in the list into the preview at the same position; Just For You
        // has no preview to update.
        productListAdapter.setOnItemDeleteListener(new BaseListAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position, Object obj) {
                if (type.equals(ProductPromotionComponent.class.getSimpleName())){
                    mHighLightView.removeData(position);
                }else if (type.equals(ThreeColumnProductsComponent.class.getSimpleName())){
                    mThreeColumnProductsView.removeData(position);
                }
            }
        });

        mSelectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemSelectDialog selectItemDialog = new ItemSelectDialog(ProductSelectedActivity.this, ItemSelectDialog.SelectType.PRODUCT);

                // The dialog may pick only the free slots: with a limit of 4 and 1 product chosen,
                // it allows 3.
                selectItemDialog.selectItem(maxSelectNum - mSelectedProducts.size());
                selectItemDialog.setSubmitListener(new ItemSelectDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(List selectItem) {
                        parseViewList(selectItem);
                    }
                });

                selectItemDialog.show();
            }
        });
    }



    /**
     * Sets a title for the two product modules only and adds the Save action.
     */
    private void initTitleBar() {
        if (type.equals(ProductPromotionComponent.class.getSimpleName())){
            titleBar.setTitle(getString(R.string.lazada_store_builder_highlights));
        } else if (type.equals(ThreeColumnProductsComponent.class.getSimpleName())){
            titleBar.setTitle(getString(R.string.lazada_store_builder_three_columns));
        }

        TitleBarAction saveAction = new TitleBarAction(getString(R.string.lazada_light_publish_save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save does nothing until every slot is filled; a highlight module with 3 of 4
                // products ignores the tap, while Just For You's 0 limit passes with an empty
                // list.
                if (mSelectedProducts.size() != maxSelectNum) {
                    return;
                }

                showProgress();
                HashMap<String, String> params = new HashMap<>();
                params.put("clientType", "wireless");
                // The page id comes from the shared store page data, so that data must already be
                // loaded when Save is tapped.
                params.put("pageId", shared.store.builder.page.StorePageData.getInstance().getGlobalData().pageId);
                params.put("widgetId", widgetId);
                params.put("sellerId", LoginModule.getInstance().getRealSellerId());

                JSONObject moduleData = new JSONObject();
                try {
                    // These settings are sent on every save, even when the products came from the
                    // auto load.
                    moduleData.put("manualFlag", "true");
                    moduleData.put("displayTitle", "true");
                    moduleData.put("moduleTitle", "");
                    moduleData.put("hideBottom", true);
                    JSONArray productsList = new JSONArray();
                    // The two modules use different layouts: the highlight module puts sku entries
                    // in productsList, and three columns puts skuId entries inside
                    // productFilter.productsList; both take getSkuId.
                    if (type.equals(ProductPromotionComponent.class.getSimpleName())){
                        for (int i = 0; i < mSelectedProducts.size(); i++) {
                            JSONObject product = new JSONObject();
                            product.put("sku", mSelectedProducts.get(i).getSkuId());
                            productsList.put(product);
                        }
                        moduleData.put("productsList", productsList);
                    }else if (type.equals(ThreeColumnProductsComponent.class.getSimpleName())){
                        JSONObject productFilter = new JSONObject();
                        for (int i = 0; i < mSelectedProducts.size(); i++) {
                            JSONObject product = new JSONObject();
                            product.put("skuId", mSelectedProducts.get(i).getSkuId());
                            productsList.put(product);
                        }
                        productFilter.put("productsList", productsList);
                        moduleData.put("productFilter", productFilter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The module data is sent as a single JSON string parameter.
                params.put("moduleData", moduleData.toString());

                NetUtil.sendMtopRequest("mtop.lazada.shop.dec.module.save", params, false, new AbsMtopListener() {
                    @Override
                    public void onResponseSuccess(String apiName, String responseCode, JSONObject data) {
                        hideProgress();
                        Activity activity = ProductSelectedActivity.this;
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.lazada_store_builder_save_success));
                        Intent intent = new Intent();
                        // The cast works because mSelectedProducts is created as an ArrayList; the
                        // caller receives the saved products under RESULT_DATA.
                        intent.putExtra("RESULT_DATA", (Serializable) mSelectedProducts);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onResponseError(String apiName, String errorMsg, JSONObject data) {
                        // Progress is hidden and the server message shown; the screen stays open
                        // so the user can retry.
                        hideProgress();
                        ToastUtils.showToast(ProductSelectedActivity.this, errorMsg);
                    }
                });
            }
        });

        titleBar.addRightAction(saveAction);
    }

    @Override
    public void onGetProductSuccess(ProductResultBean data) {
        // Results that arrive after the user has switched back to manual mode are dropped so they
        // don't refill the cleared list.
        if (mLayoutManual.getChildAt(1).isSelected()) return;
        parseViewList(data.getData());
    }

    @Override
    public void onGetProductFail() {

    }


    /**
     * Merges incoming products from either the dialog or the auto load into the preview slots,
     * then refreshes the list and the preview.
     */
    public void parseViewList(List<ItemBean> list) {
        // Each item records its index within this incoming batch.
        for (int i = 0; i < list.size(); i++) {
            ItemBean bean = list.get(i);
            bean.mUiIndex = i;
        }

        if (mHighLightView != null) {
            boolean[] emptyContent = mHighLightView.getEmptyContent();
            Iterator iterator = list.iterator();
            // Walks the preview's slot flags and inserts the next incoming item at each index
            // whose flag is false; with flags [false, false, true], items A and B and an empty
            // list, A lands at 0, B at 1 and slot 2 is skipped.
            for (int i = 0; i < emptyContent.length; i++) {
                if (!emptyContent[i]) {
                    if(iterator.hasNext()){
                        mSelectedProducts.add(i, (ItemBean)iterator.next());
                    }
                }
            }

            if(productListAdapter != null){
                productListAdapter.notifyDataSetChanged();
            }

            // The preview is rebuilt from the whole shared list, not only the new items.
            mHighLightView.initData(mSelectedProducts);
        } else if (mThreeColumnProductsView != null) {
            boolean[] emptyContent = mThreeColumnProductsView.getEmptyContent();
            Iterator iterator = list.iterator();
            for (int i = 0; i < emptyContent.length; i++) {
                if (!emptyContent[i]) {
                    if(iterator.hasNext()){
                        mSelectedProducts.add(i, (ItemBean)iterator.next());
                    }
                }

            }

            if(productListAdapter != null){
                productListAdapter.notifyDataSetChanged();
            }

            mThreeColumnProductsView.initData(mSelectedProducts);
        }

    }

}
