/*
 * Feeds a single-section RecyclerView for the wallet page from one flat list of FinancePageBean
 * entries. Index 0 holds the WalletEntryBean shown by the section header, and every later index
 * holds a FinanceBean row. Item j of the section is read from pages[j + 1], so the item count is
 * the list size minus one. Callers swap contents with setData or replaceHeader, and each of these
 * refreshes the whole list. The filter listener must be registered before the header holder is
 * created.
 */
package com.global.seller.center.business.wallet.entry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.wallet.R;
import com.global.seller.center.middleware.core.utils.EventReporter;

import com.global.seller.center.business.wallet.entry.bean.FinanceBean;
import com.global.seller.center.business.wallet.entry.bean.FinancePageBean;
import com.global.seller.center.business.wallet.entry.bean.WalletEntryBean;
import com.global.seller.center.business.wallet.view.OnFilterClickListener;
import com.global.seller.center.middleware.ui.view.sectionedRecyclerView.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单列表适配器
 */
public class FinanceAdapter extends SectionedRecyclerViewAdapter<FinanceHeaderHolder, FinanceItem, RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Owned by the adapter: the constructor copies the given list into it, and getData hands out
     * this live list rather than a copy.
     */
    public List<FinancePageBean> pages = new ArrayList<FinancePageBean>();

    public static final int NO_SECTION = -1;
    public static final int LOADING_MARKER = -2;
    public static final int ERROR_MARKER = -3;
    public static final int TYPE_FOOTER = 1;

    public OnFilterClickListener filterClickListener;

    public FinanceAdapter(Context ctx, List<FinancePageBean> pageList) {
        context = ctx;
        if (pageList != null) {
            pages.addAll(pageList);
        }
    }

    public List<FinancePageBean> getData() {
        return pages;
    }

    @Override
    public int getItemViewType(int position) {
        // Indexes pages by raw adapter position, so position 0 resolves to the header page and
        // position p to pages[p], the same offset used when binding items; a page whose type is
        // TYPE_FOOTER gets the placeholder holder.
        return pages.get(position).getType();
    }

    @Override
    public boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    public FinanceHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_wallet_finance, viewGroup, false);
        FinanceHeaderHolder holder = new FinanceHeaderHolder(view, context);

        // The listener is copied into the holder only here, so setOnFilterClickListener has to run
        // before the header is first created; later calls do not reach an existing holder.
        holder.setFilterClickListener(filterClickListener);

        view.setTag(holder);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    public void setData(List<FinancePageBean> pages) {
        this.pages.clear();
        // A null argument throws from addAll after the old rows have already been cleared.
        this.pages.addAll(pages);
        this.notifyDataSetChanged();
    }

    public void replaceHeader(FinancePageBean header) {
        // Assumes a header is already at index 0; on an empty list remove(0) throws.
        pages.remove(0);
        pages.add(0, header);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCountForSection(int i) {
        // Excludes the header entry: with pages of size 4 the section shows 3 items.
        return pages.size() - 1;
    }

    @Override
    public FinanceItem onCreateItemViewHolder(ViewGroup viewGroup, int type) {
        FinanceItem item = null;

        if (type == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_wallet_finance, viewGroup, false);
            item = new FinanceEmptyItem(view, context);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallet_finance, viewGroup, false);
            item = new FinanceItem(view, context);
        }

        return item;
    }

    @Override
    public void onBindSectionFooterViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onBindSectionHeaderViewHolder(FinanceHeaderHolder viewHolder, int i) {
        // Only one section exists, so i is 0 and this reads the header page, whose object must be
        // a WalletEntryBean.
        FinancePageBean page = pages.get(i);
        viewHolder.bind((WalletEntryBean) page.getObject());

    }

    @Override
    public void onBindItemViewHolder(FinanceItem viewHolder, int i, int j) {
        // Shifts by one to skip the header: item 0 binds pages[1].
        FinancePageBean page = pages.get(j + 1);
        viewHolder.bindData((FinanceBean) page.getObject(), j);
    }


    @Override
    public int getSectionCount() {
        return 1;
    }

    private void reportEvent(int action) {
        pages.size();
        EventReporter.report(105);
        EventReporter.report(44);
    }


    public void setOnFilterClickListener(OnFilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }
}
