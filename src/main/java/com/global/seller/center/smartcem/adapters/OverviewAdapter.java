/*
 * Binds each SelectionBean in the given list to one overview row showing the group name, the
 * sent-user count, usage as "count/limit perday" with the count in blue, and the send time. Every
 * position is an item row inflated from layout_overview_item. The adapter keeps the list reference
 * it was given, so changes to that list appear once the adapter is notified.
 */
package com.global.seller.center.smartcem.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.smartcem.beans.SelectionBean;
import com.sc.lazada.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public List<SelectionBean> selections;

    public OverviewAdapter(Context context, List<SelectionBean> selections) {
        this.context = context;
        this.selections = selections;
    }

    @Override
    public int getItemCount() {
        // The row count is the list size; unlike SelectionAdapter there is no title row, so each
        // position maps straight to the same list index.
        return selections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        SelectionBean bean = selections.get(position);
        itemHolder.getName().setText(bean.crowdName);
        itemHolder.getSendNum().setText(String.valueOf(bean.sendUserCount));

        // A usageLimit of -1 is shown as "99+"; with usageCount 2 and usageLimit 5 the row reads
        // "2/5 perday", with the 2 in blue.
        String limitText = bean.usageLimit == -1 ? "99+" : String.valueOf(bean.usageLimit);
        String perNum ="<font color='#416EF4'>"+bean.usageCount+ "</font>/" + limitText+" perday";
        itemHolder.getLimit().setText(Html.fromHtml(perNum));
        String time = "-";
        // sendTime is parsed as epoch milliseconds and formatted in the device's default time
        // zone, so "0" gives 1970-01-01 00:00:00 in UTC; empty text keeps "-".
        if (!TextUtils.isEmpty(bean.sendTime)) {
            Date date = new Date(Long.valueOf(bean.sendTime));
            java.text.SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatter.format(date);
        }
        itemHolder.getTime().setText(time);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the parent supply the layout params while leaving
        // the attaching to RecyclerView.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_overview_item,
                parent, false));
    }

    /**
     * Looks up the four text views once per inflated row, so binding does not repeat findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TextView sendNumView;

        public TextView limitView;

        public TextView timeView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_overview_item_name);
            sendNumView = (TextView) itemView.findViewById(R.id.tv_overview_item_send_num);
            limitView = (TextView) itemView.findViewById(R.id.tv_overview_item_limit);
            timeView = (TextView) itemView.findViewById(R.id.tv_overview_item_time);
        }

        public TextView getName() {
            return nameView;
        }

        public TextView getSendNum() {
            return sendNumView;
        }

        public TextView getLimit() {
            return limitView;
        }

        public TextView getTime() {
            return timeView;
        }
    }

}
