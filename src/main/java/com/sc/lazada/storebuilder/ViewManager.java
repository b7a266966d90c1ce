/*
 * Builds the store builder page from a component tree and handles its title bar actions. The
 * constructor creates the presenter, maps module names to component classes, and installs the
 * adapter. It then starts presenter.loadPage, shows progress, and adds the publish and share
 * actions. renderPage hides progress, copies global and header data into the StorePageData
 * singleton, and creates one component per recognised module by reflection. It adds their views in
 * order, header list first and then module list. Each component's type is its running index, and
 * dispatchActivityResult uses that index as the request code to route activity results back to the
 * component.
 */
package com.sc.lazada.storebuilder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import shared.seller.center.base.middleware.common.environment.AppEnvironment;
import com.taobao.qui.component.titlebar.IconAction;
import com.taobao.qui.component.titlebar.TitleBarAction;
import com.global.seller.center.globalui.toast.ToastUtils;
import com.framework.service.core.manager.ServiceRouter;
import shared.store.builder.module.CategoryAutoComponent;
import shared.store.builder.module.CategoryBarComponent;
import shared.store.builder.module.CategoryShowBoxComponent;
import shared.store.builder.module.JustForYouComponent;
import shared.store.builder.module.ProductPromotionComponent;
import shared.store.builder.module.ThreeColumnProductsComponent;
import shared.store.builder.module.VoucherComponent;
import shared.store.builder.page.StoreBuilderPresenter;
import shared.store.builder.page.StorePageData;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.share.api.IShareService;
import com.sc.lazada.R;
import com.sc.lazada.adapter.StoreBuilderAdapter;
import com.sc.lazada.bean.ComponentTreeBean;
import com.sc.lazada.component.BaseComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ViewManager {
    private StoreBuilderAdapter adapter;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * Maps a module name to its component class. Modules whose name is not in this map are skipped
     * by renderPage.
     */
    private HashMap<String, Class> componentClasses = new HashMap<>();
    private StoreBuilderPresenter presenter;
    /**
     * Keyed by module name and type in insertion order, so modules with the same name each keep
     * their own entry.
     */
    private LinkedHashMap<String, BaseComponent> components = new LinkedHashMap<>();

    /**
     * Cast to AbsBaseActivity and to Activity elsewhere in this class, so it must be an activity
     * of that type.
     */
    public Context context;

    public ViewManager(Context context, TitleBar titleBar, RecyclerView recyclerView) {
        this.presenter = new StoreBuilderPresenter(this);
        this.titleBar = titleBar;
        this.recyclerView = recyclerView;
        this.context = context;

        // Runs before loadPage so that the adapter exists and is attached before renderPage can
        // use it.
        registerComponentClasses();
        presenter.loadPage();
        ((AbsBaseActivity) this.context).showProgress();
        addRightActions();
    }

    private void addRightActions() {
        //publish
        TitleBarAction publishAction = new IconAction(R.drawable.icon_publish, new View.OnClickListener() {
            public void onClick(View view) {
                // The pageId comes from global data that renderPage stores. If no page has been
                // rendered yet, only sellerId is sent.
                final HashMap<String, String> params = new HashMap<>(2);
                if (StorePageData.getInstance().getGlobalData() != null) {
                    params.put("pageId", StorePageData.getInstance().getGlobalData().pageId);
                }
                params.put("sellerId", LoginModule.getInstance().getRealSellerId());
                NetUtil.request("mtop.lazada.shop.dec.page.publish", params, false, new AbsMtopListener() {
                    @Override
                    public void onResponseError(String s, String s1, JSONObject jsonObject) {
                        // The second message argument of the error callback is shown directly as
                        // the toast text.
                        ToastUtils.showToast(context, s1);
                    }

                    @Override
                    public void onResponseSuccess(String s, String s1, JSONObject jsonObject) {
                        ToastUtils.showToast(context, getContext().getString(R.string.lazada_store_builder_save_success));
                        JSONObject object = jsonObject.optJSONObject("result");
                        if (object == null) return;
                        // The returned longUrl gets "http:" in front of it and replaces the shop
                        // URL that the share action uses. A missing longUrl yields the bare string
                        // "http:".
                        String shareUrl = "http:" + object.optString("longUrl");
                        StorePageData.getInstance().setShopUrl(shareUrl);
                    }
                });
            }
        });
        titleBar.addRightAction(publishAction);
        publishAction.setTintColor(context.getResources().getColor(R.color.qn_ff6d2b));

        //share
        TitleBarAction shareAction = new IconAction(R.drawable.icon_share, new View.OnClickListener() {
            public void onClick(View view) {
                IShareService shareService = ServiceRouter.getInstance().getService(IShareService.class);
                if (shareService != null) {
                    // Shares the shop URL, name and logo from StorePageData, which renderPage and
                    // a successful publish fill in. If no share service is registered, the click
                    // does nothing.
                    shareService.shareUrl(context, StorePageData.getInstance().getShopUrl(), 3000, StorePageData.getInstance().getShopName(), StorePageData.getInstance().getShopLogo(), "", "");

                }
            }
        });
        titleBar.addRightAction(shareAction);
        shareAction.setTintColor(context.getResources().getColor(R.color.qn_ff6d2b));
    }

    private void registerComponentClasses() {
        componentClasses.put("categoryBar", CategoryBarComponent.class);
        componentClasses.put("voucher", VoucherComponent.class);
        componentClasses.put("productPromotion", ProductPromotionComponent.class);
        componentClasses.put("categoryAuto", CategoryAutoComponent.class);
        componentClasses.put("categoryShowBox", CategoryShowBoxComponent.class);
        componentClasses.put("threeColumnProducts", ThreeColumnProductsComponent.class);
        componentClasses.put("justForYou", JustForYouComponent.class);

        adapter = new StoreBuilderAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears the adapter's views before rebuilding them from the tree. Any exception, including a
     * failed reflective construction, is caught at the end. In that case the remaining modules are
     * not added and the dialog check is skipped.
     */
    public void renderPage(ComponentTreeBean tree) {
        ((AbsBaseActivity) context).hideProgress();
        adapter.clearViews();

        try {
            if (tree.globalData != null) {
                StorePageData.getInstance().setGlobalData(tree.globalData);
            }

            // Counts only recognised modules and continues from the header list into the module
            // list. Example: header [categoryBar, unknown] and modules [voucher] give
            // categoryBar#1 and voucher#2.
            int index = 0;
            if (tree.headList != null) {
                // Reads element 0 of headList and tabs only when both lists are non-empty; shop
                // name and logo are set only when present.
                if (!tree.headList.isEmpty() && tree.headList.get(0) != null && tree.headList.get(0).moduleData.tabs != null && !tree.headList.get(0).moduleData.tabs.isEmpty()) {
                    StorePageData.getInstance().setShopUrl(tree.headList.get(0).moduleData.tabs.get(0).url);
                    if (tree.headList.get(0).moduleData.shopName != null) {
                        StorePageData.getInstance().setShopName(tree.headList.get(0).moduleData.shopName.en);
                    }
                    if (tree.headList.get(0).moduleData.shopLogo != null) {
                        StorePageData.getInstance().setShopLogo(tree.headList.get(0).moduleData.shopLogo.en);
                    }
                }
                for (int i = 0; i < tree.headList.size(); i++) {
                    if (componentClasses.get(tree.headList.get(i).moduleName) == null) {
                        continue;
                    }
                    index++;
                    // Reflection requires each registered class to have a public constructor
                    // taking a single Context.
                    BaseComponent view = (BaseComponent) componentClasses.get(tree.headList.get(i).moduleName).getConstructor(Context.class).newInstance(context);
                    view.setName(tree.headList.get(i).moduleName).setType(index).parseJson(null).setData(tree.headList.get(i));
                    components.put(tree.headList.get(i).moduleName + "#" + index, view);
                    adapter.addView(view.createView());
                }
            }

            if (tree.moduleList != null) {
                for (int i = 0; i < tree.moduleList.size(); i++) {
                    if (componentClasses.get(tree.moduleList.get(i).moduleName) == null) {
                        continue;
                    }
                    index++;
                    // Built the same way as the header components. The index keeps climbing, so no
                    // two components share a type or a map key.
                    BaseComponent view = (BaseComponent) componentClasses.get(tree.moduleList.get(i).moduleName).getConstructor(Context.class).newInstance(context);
                    view.setName(tree.moduleList.get(i).moduleName).setType(index).parseJson(null).setData(tree.moduleList.get(i));
                    components.put(tree.moduleList.get(i).moduleName + "#" + index, view);

                    adapter.addView(view.createView());
                }
            }

            // With one component or none, a blocking dialog is shown; its onConfirm finishes the
            // activity.
            if (components.size() <= 1) {
                showDialog(getContext().getResources().getString(R.string.lazada_store_builder_goto_pc));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the components in insertion order and delivers the result only to the first one whose
     * type equals requestCode. With the example above, request code 2 reaches voucher#2. A code
     * that matches no component is ignored.
     */
    public void dispatchActivityResult(int requestCode, Intent data) {
        Iterator iterator = components.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BaseComponent> entry = (Map.Entry<String, BaseComponent>) iterator.next();
            BaseComponent value = entry.getValue();
            if (value.getType() == requestCode) {
                value.onResult(data);
                break;
            }
        }
    }

    public Context getContext() {
        return this.context;
    }


    public void showCannotOperateDialog() {
        showDialog(getContext().getResources().getString(R.string.lazada_store_builder_cannot_operate));
    }

    /**
     * The dialog cannot be closed by touching outside it or by pressing back, so only its button
     * can close it.
     */
    public void showDialog(String msg) {
        final DialogImp.DialogImpListener listener = new DialogImp.DialogImpListener() {
            @Override
            public void onCancel(DialogImp dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogImp dialog) {
                ((Activity)context).finish();
            }
        };

        final DialogImp.Builder builder = new DialogImp.Builder();
        // Only a positive button is set. Its listener either finishes the activity through
        // onConfirm or dismisses the dialog through onCancel.
        builder.setMessage(msg)
                .setPositiveButton(AppEnvironment.getContext().getString(R.string.lazada_me_no), listener);

        final Dialog dialog = builder.create(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

}
