/*
 * Sticker panel that pairs a horizontal strip of groups with a ViewPager holding one page per
 * paster group, and keeps the two in step. Choosing a group moves the pager, and swiping the pager
 * updates the highlighted group. When the view is created, it asks PasterGroupLoader for the
 * groups of the configured paster group id. On success it builds the pager adapter and fills the
 * strip from the same list. The paster and close listeners must be set before these points to take
 * effect.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.PasterGroupLoader;
import com.taobao.android.pissarro.album.adapter.PasterPagerAdapter;
import com.taobao.android.pissarro.album.adapter.StickerGroupAdapter;
import com.taobao.android.pissarro.album.entities.PasterGroup;

import pissarro.support.album.sdk.AlbumSdk;

import java.util.List;

public class BottomPasterFragment extends BaseFragment
		implements ViewPager.OnPageChangeListener, StickerGroupAdapter.OnGroupSelectedListener {
	public ViewPager pager;
	private RecyclerView groupList;
	public StickerGroupAdapter groupAdapter;
	public PasterPagerAdapter pasterAdapter;  //贴纸Adapter
	/**
	 * Passed to the pager adapter only when loading succeeds, so a listener set after that is not
	 * applied.
	 */
	public PasterPagerAdapter.OnPasterClickListener pasterClickListener;
	private View.OnClickListener closeClickListener;

	public void setOnPasterClickListener(PasterPagerAdapter.OnPasterClickListener listener) {
		this.pasterClickListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public int getLayoutResId() {
		return R.layout.pissarro_bottom_paster_fragment;
	}

	@Override
	public void onGroupSelected(int position) {
		pager.setCurrentItem(position);
	}

	@Override
	public void onPageSelected(int position) {
		// Group index and page index are the same position, since both adapters are filled from
		// one list.
		groupAdapter.setSelectedIndex(position);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.close).setOnClickListener(closeClickListener);
		pager = (ViewPager) view.findViewById(R.id.paster_viewpager);
		pager.addOnPageChangeListener(this);

		groupList = (RecyclerView) view.findViewById(R.id.sticker_group);
		groupList.setHasFixedSize(true);
		LinearLayoutManager strongPointLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
		groupList.setLayoutManager(strongPointLayoutManager);
		groupAdapter = new StickerGroupAdapter(getContext());
		groupAdapter.setOnGroupSelectedListener(this);
		groupList.setAdapter(groupAdapter);


		//加载贴纸
		PasterGroupLoader.getInstance(getContext()).loadPasters(
				AlbumSdk.getInstance().getConfig().getPasterGroupId(), new PasterGroupLoader.OnPasterLoaderListener() {
					@Override
					public void onLoaderSuccess(List<PasterGroup> list) {
						pasterAdapter = new PasterPagerAdapter(getContext(), list);
						pager.setAdapter(pasterAdapter);
						pasterAdapter.setPasterClickListener(pasterClickListener);
						//对Group设置数据
						groupAdapter.replace(list);
					}

					@Override
					public void onLoaderFail(String msg) {
					}
				}
		);
	}

	public void setOnCloseClickListener(View.OnClickListener listener) {
		closeClickListener = listener;
	}
}
