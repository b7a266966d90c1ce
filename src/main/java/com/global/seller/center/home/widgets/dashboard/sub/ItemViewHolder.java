/*
 * One toggle row in the add-data list. bind stores the row's DataItem and copies its on flag and
 * text into the switch. A click flips the item's flag and sends the new value to the update-status
 * API. The shared IAddDataUpdate listener is told when the request starts and ends, and a failed
 * request restores the item's previous flag.
 */
package com.global.seller.center.home.widgets.dashboard.sub;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.home.R;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.view.SwitchMenuLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final String UPDATE_STATUS_API = "mtop.lazada.lsms.metrics.updateStatus";

    public SwitchMenuLayout switchLayout;

    /**
     * Set by bind and replaced whenever the recycled holder is bound to another row; clicks before
     * the first bind do nothing.
     */
    public DataGroup.DataItem dataItem;

    public IAddDataUpdate listener;

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
        switchLayout = itemView.findViewById(R.id.setting_auto_switch);
        switchLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (dataItem != null){
            // The local state flips before the request and is restored if the request fails.
            final DataGroup.DataItem item = dataItem;
            final boolean previousOn = item.on;
            dataItem.on = !dataItem.on;

            HashMap<String, String> params = new HashMap<>();
            params.put("name", dataItem.name);
            // The flag is sent as text: an item with on=false becomes on=true here, so the request
            // carries on="true".
            params.put("on", String.valueOf(dataItem.on));

            if (listener != null){
                listener.onStartNet();
            }
            NetUtil.request(UPDATE_STATUS_API, params, new AbsMtopListener() {
                @Override
                public void onResponseError(String mtopApi, String errorMessage, JSONObject result) {
                    item.on = previousOn;
                    // The holder may have been rebound to another item while the request was in
                    // flight, so the switch is reset only if it still shows this item; the item
                    // itself is restored either way.
                    if (dataItem == item) {
                        switchLayout.setChecked(previousOn);
                    }
                    if (listener != null){
                        listener.onEndNet(false,  "");
                    }
                }

                @Override
                public void onResponseSuccess(String mtopApi, String successMessage, JSONObject result) {
                    if (listener != null){
                        listener.onEndNet(true,  dataItem.name);
                    }
                }
            });
        }
    }

    /**
     * Inputs other than a DataItem are ignored, and the holder keeps its previous item and switch
     * state.
     */
    public void bind(Object data){
        if (data instanceof DataGroup.DataItem){
            DataGroup.DataItem dataItem = (DataGroup.DataItem) data;
            this.dataItem = dataItem;
            switchLayout.setChecked(dataItem.on);
            switchLayout.setTitle(dataItem.text);
        }
    }

    public void setListener(IAddDataUpdate listener){
        this.listener = listener;
    }
}
