/*
 * List fragment whose query comes from fields the search activity sets before loading: the field
 * name, the value, the tab and whether the value is sent as a JSON array. hideResults and
 * showResults switch the header and the list on and off, and the header stays hidden after data is
 * bound.
 */
package com.sc.lazada.order.search;

import android.view.View;

import com.sc.lazada.order.list.OrderListFragment;
import com.sc.lazada.order.protocol.OrderData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class OrderSearchFragment extends OrderListFragment {

    public String searchField;
    public String searchValue;
    public String tabName;
    public boolean multiValue = true;

    /**
     * Also ends any refresh in progress, so a new search doesn't leave the refresh indicator
     * running.
     */
    public void hideResults() {
        refreshLayout.setRefreshComplete(null);
        ensureHeader(); headerView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showResults(boolean clearData) {
        ensureHeader(); headerView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        if (clearData) {
            adapter.setData(null);
        }
    }

    @Override
    public Map<String, String> buildQueryParams(boolean loadMore) {
        Map<String, String> params = new HashMap<>(6);
        // attachInfo is sent only when loading more; the first page puts the key with a null
        // value.
        params.put("attachInfo", loadMore ? attachInfo : null);
        params.put("sort", "orderDate");
        params.put("sortOrder", "desc");
        params.put("tab", tabName);
        // The search value is sent either as a JSON array or as a plain string
        if (multiValue) {
            JSONArray valueArr = new JSONArray();
            valueArr.put(searchValue);
            params.put(searchField, valueArr.toString());
        } else {
            params.put(searchField, searchValue);
        }
        return params;
    }

    @Override
    public String getCurrentTab() {
        return tabName;
    }

    @Override
    public void bindOrderData(OrderData orderData) {
        super.bindOrderData(orderData);
        // The base bind may show the header, so it is hidden again here.
        headerView.setVisibility(View.GONE);
    }

}
