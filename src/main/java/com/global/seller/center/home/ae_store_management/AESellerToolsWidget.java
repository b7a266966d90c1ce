/*
 * A dynamic-framework widget that lists seller tools. It parses the widget entity's JSON model
 * into PluginData, drops items tagged hidden, and shows the rest in a 2- or 3-column grid.
 * onCreateView must run before bindData or updateView, because it creates the RecyclerView and
 * adapter those calls use. A SellerToolsPresenter is attached at construction and reports back
 * through this view contract.
 */
package com.global.seller.center.home.ae_store_management;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.kit.app.lib.home.R;
import core.kit.app.lib.home.plugin.SellerToolsPresenter;
import core.kit.app.lib.middleware.common.utils.DensityUtil;
import com.global.seller.center.middleware.log.LogUtil;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;

import java.util.ArrayList;
import java.util.List;

public class AESellerToolsWidget extends BaseWidget implements AEStoreManagementContract.AEStoreManagementView{

    public static final String TAG = AESellerToolsWidget.class.getSimpleName();
    public static final String HIDDEN_TAG = "hidden";
    public TextView titleView;
    public RecyclerView recyclerView;
    public AESellerToolsAdapter toolsAdapter;


    public AESellerToolsWidget(Context context, WidgetClickListener clickListener) {
        super(context, "", clickListener);
        presenter = new SellerToolsPresenter(this);
    }

    @Override
    public void bindData() {
        LogUtil.log("dynamic_fw", TAG, "bindData()");
        // fastjson maps the model JSON to PluginData, and its "result" list becomes the items that
        // are shown.
        PluginData pluginData = JSON.parseObject(widgetEntity.data.model.toString(), PluginData.class);
        updateView(pluginData.result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        LogUtil.log("dynamic_fw", TAG, "onCreateView()");
        rootView = inflater.inflate(R.layout.ae_seller_tools_widget_layout, parent, false);
        titleView = (TextView) rootView.findViewById(R.id.title_view);
        titleView.getPaint().setFakeBoldText(true);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        toolsAdapter = new AESellerToolsAdapter(context,clickListener);
        recyclerView.setAdapter(toolsAdapter);
        // Runs after the fields are set up so the base class sees the inflated rootView.
        super.onCreateView(inflater, parent);

        return rootView;
    }

    @Override
    public void onFinishNetJob() {
        LogUtil.log("home.", TAG, "onNetworkTaskFinished()");
        // Forwards the end of the network job only when a task listener is attached.
        if (taskListener != null) {
            taskListener.onNetworkTaskFinished();
        }
    }

    @Override
    public void updateView(List<PluginData.PluginItemData> items) {

        // A null or empty list, or one where every item is null or hidden, leaves the current grid
        // as it is.
        if (items != null && items.size() > 0) {
            List<PluginData.PluginItemData> displayList = new ArrayList<>();
            for (PluginData.PluginItemData item : items) {
                if (item != null) {
                    if (TextUtils.isEmpty(item.tags)) {
                        displayList.add(item);
                    } else if (!item.tags.contains(HIDDEN_TAG)) {
                        displayList.add(item);
                    }
                }
            }

            if (displayList.size() > 0) {
                int spanCount = 2;
                // An even count gets 2 columns and an odd count gets 3. For example, 5 tools give
                // 3 columns, laid out as 3 and then 2.
                if (displayList.size()%2 != 0) {
                    spanCount = 3;
                }
                GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
                recyclerView.setLayoutManager(layoutManager);
                // Any previous tool decoration is removed before the new one is added.
                for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                    if (recyclerView.getItemDecorationAt(i) instanceof SellerToolItemDecoration) {
                        recyclerView.removeItemDecorationAt(i);
                    }
                }
                // The 8dp spacing is turned into pixels for the decoration.
                recyclerView.addItemDecoration(new SellerToolItemDecoration(spanCount, DensityUtil.dp2px(8)));
                toolsAdapter.updateItems(displayList);
            }
        }
    }

    /**
     * Adds spacing between tool cells only on inner edges, so the grid has no outer padding.
     */
    public class SellerToolItemDecoration extends RecyclerView.ItemDecoration {

        public int spanCount;
        public int spacing;

        public SellerToolItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // With 3 spans, position 4 is in column 1, so it gets a left gap. It is also past the
            // first row (4 >= 3), so it gets a top gap too.
            if (position % spanCount > 0) {
                outRect.left = spacing;
            }

            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
