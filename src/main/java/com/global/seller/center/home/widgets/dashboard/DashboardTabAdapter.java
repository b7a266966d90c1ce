/*
 * A RecyclerView adapter that shows one text tab per BottomTabInfo, highlights the selected one
 * and reports clicks through an optional TabItemClickListener. It holds the caller's list by
 * reference, so changes to that list, or to a tab's selected flag, appear only after the adapter
 * is notified.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.home.R;
import com.global.seller.center.home.widgets.dashboard.bean.BottomTabInfo;

import java.util.List;

public class DashboardTabAdapter extends RecyclerView.Adapter<DashboardTabAdapter.ViewHolder> {

    public List<BottomTabInfo> tabs;
    public TabItemClickListener tabItemClickListener;
    public Context context;

    public DashboardTabAdapter(Context context, List<BottomTabInfo> tabs) {
        this.context = context;
        this.tabs = tabs;
    }



    @Override
    public int getItemCount() {
        // A null tab list makes this throw a NullPointerException.
        return tabs.size();
    }

    public void setTabItemClickListener(TabItemClickListener tabItemClickListener) {
        this.tabItemClickListener = tabItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_dashboard_bottom_tabs, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(DashboardTabAdapter.ViewHolder holder, final int position) {
        // Forces wrap-content width on every bind so that each tab sizes to its label.
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.valueView.setText(tabs.get(position).getTabName());
        // Both branches set a background because holders are recycled, and the transparent colour
        // clears a highlight left by a tab that was selected before.
        if(tabs.get(position).isSelected()) {
            holder.valueView.setBackgroundResource(R.drawable.bg_dashboard_tab_item);
        } else {
            holder.valueView.setBackgroundColor(context.getResources().getColor(R.color.transpant));
        }
        holder.valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener registered after binding
                // still receives clicks. With no listener set, the click is ignored.
                if (tabItemClickListener != null){
                    tabItemClickListener.onClicked(tabs.get(position));
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView valueView;
        public ViewHolder(View itemView) {
            super(itemView);
            valueView = itemView.findViewById(R.id.tv_dashboard_tab_item_value);
        }
    }

    /**
     * Receives the BottomTabInfo at the bound position of the tapped tab.
     */
    public interface TabItemClickListener{
        void onClicked(BottomTabInfo clickedItem);
    }
}
