/*
 * Base RecyclerView adapter that hands each row to a block. Subclasses map a viewType to a
 * BaseBlock in createBlock, and onCreateViewHolder lets that block inflate its view and keeps the
 * block on the WidgetVH. onBindViewHolder then puts the row's item on the holder and asks the
 * block to bind it.
 */
package com.global.seller.center.home.widgets.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.seller.center.lib.business.dynamic.framework.BaseBlock;

import com.global.seller.center.middleware.ui.view.recycler.IBlock;
import com.global.seller.center.middleware.ui.view.recycler.IRecyclerItemCallback;
import com.global.seller.center.middleware.ui.view.recycler.WidgetVH;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRecyclerAdapter extends RecyclerView.Adapter<WidgetVH> {
	public List         items = new ArrayList<>();
	public Context               context;
	public LayoutInflater        layoutInflater;
	public IRecyclerItemCallback itemCallback;

	public AbsRecyclerAdapter(Context context, IRecyclerItemCallback itemCallback) {
		this.context = context;
		this.itemCallback = itemCallback;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored and the current items stay shown; otherwise the contents are replaced
	 * and the whole list is redrawn.
	 */
	public void setData(List datas) {
		if (datas != null) {
			items.clear();
			items.addAll(datas);
			notifyDataSetChanged();
		}
	}

	public List getData() {
		return items;
	}

	/**
	 * Positions at or past the end return null instead of throwing.
	 */
	public Object getItem(int position) {
		if (position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@NonNull
	@Override
	public WidgetVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		IBlock block = createBlock(viewType);
		View itemView = block.onCreateView(layoutInflater, parent);
		WidgetVH vh = new WidgetVH(itemView);
		vh.block = block;
		return vh;
	}

	@Override
	public void onBindViewHolder(@NonNull WidgetVH widgetVH, int position) {
		IBlock block = widgetVH.block;
		Object data = items.get(position);
		// Tells the block whether it renders the final row; with 3 items only position 2 gets
		// true.
		block.setIsLast(position == items.size() - 1);
		if (block != null) {
			widgetVH.data = data;
			block.onBindViewHolder(widgetVH, position);
		}
	}

	/**
	 * 根据viewType创建 block
	 */
	public abstract BaseBlock createBlock(int viewType);
}
