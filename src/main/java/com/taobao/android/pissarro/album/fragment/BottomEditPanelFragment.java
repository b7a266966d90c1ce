/*
 * Edit sub-panel offering cut, pen (graffiti) and mosaic tools plus a close button. onViewCreated
 * makes this fragment the click handler for the three tools and shows each only when its Config
 * flags allow. It also hands the close button to whatever listener was set beforehand. Tool taps
 * log an analytics event with the biz id and forward a Type value to the panel listener.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.sc.lazada.R;
import com.taobao.android.pissarro.external.Config;

import pissarro.support.album.sdk.AlbumSdk;

public class BottomEditPanelFragment extends BaseFragment implements View.OnClickListener {
	static {
		// Turns on vector drawables from resources for AppCompat once, when the class is first
		// loaded, before any of its views inflate.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private OnPanelClickListener panelClickListener;
	private View.OnClickListener closeClickListener;


	public void setOnPanelClickListener(OnPanelClickListener listener) {
		this.panelClickListener = listener;
	}


	@Override
	public void onClick(View v) {
		// With no panel listener, taps are ignored and nothing is logged.
		if (panelClickListener == null) return;

		StringBuilder builder = new StringBuilder();
		builder.append("bizid=").append(AlbumSdk.getInstance().getConfig().getBizId());

		int viewId = v.getId();
		if (viewId == R.id.cut) {
			AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbumEdit",
					"Clip", builder.toString());
			panelClickListener.onPanelClick(Type.CUT);
		} else if (viewId == R.id.pen) {
			AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbumEdit",
					"Graffiti", builder.toString());
			panelClickListener.onPanelClick(Type.PEN);
		} else if (viewId == R.id.mosaic) {
			AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbumEdit",
					"Mosaic", builder.toString());
			panelClickListener.onPanelClick(Type.MOSAIC);
		}
	}


	@Override
	public int getLayoutResId() {
		return R.layout.pissarro_bottom_edit_panel;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Config config = AlbumSdk.getInstance().getConfig();

		View penView = view.findViewById(R.id.pen);
		penView.setOnClickListener(this);
		if (config.isGraffitiEnabled()) {
			penView.setVisibility(View.VISIBLE);
		}

		View cutView = view.findViewById(R.id.cut);
		cutView.setOnClickListener(this);
		// Cut needs both the general edit flag and the clip flag, unlike pen and mosaic, which
		// each need one flag.
		if (config.isEditEnabled() && config.isClipEnabled()) {
			cutView.setVisibility(View.VISIBLE);
		}

		View mosaicView = view.findViewById(R.id.mosaic);
		mosaicView.setOnClickListener(this);
		if (config.isMosaicEnabled()) {
			mosaicView.setVisibility(View.VISIBLE);
		}

		// The close listener is read only here, so setOnCloseClickListener must be called before
		// the view is created, or the new listener is not applied.
		view.findViewById(R.id.close).setOnClickListener(closeClickListener);
	}

	public interface OnPanelClickListener {
		void onPanelClick(Type type);
	}

	//公开的面板类型
	public static enum Type {
		CUT, PEN, MOSAIC
	}


	public void setOnCloseClickListener(View.OnClickListener listener) {
		closeClickListener = listener;
	}
}
