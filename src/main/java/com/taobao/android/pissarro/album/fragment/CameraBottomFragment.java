/*
 * Camera screen bottom bar whose album, take-picture and posture buttons report a ClickType to one
 * listener. When its view is created, it starts an image cursor loader with id 111 using the
 * fragment arguments. It shows the first image returned as a 300 by 300 thumbnail on the album
 * button, and onDestroy destroys the same loader id. Each tap is logged for the album page with
 * the biz id before the listener is called.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.loader.ImageCursorHelper;
import com.taobao.android.pissarro.external.Config;

import pissarro.support.album.sdk.AlbumSdk;
import vendor.media.imaging.pissarro.image.display.DisplayOptions;
import lib.media.album.pissarro.utils.CollectionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CameraBottomFragment extends BaseFragment
		implements ImageCursorHelper.LoaderCallback, View.OnClickListener {
	private OnCameraBottomClickListener clickListener;
	private ImageView albumView;
	private ImageCursorHelper cursorHelper;
	private Config config = AlbumSdk.getInstance().getConfig();

	private void setupView(View view) {
		albumView = (ImageView) view.findViewById(R.id.album);
		albumView.setOnClickListener(this);
		view.findViewById(R.id.take_picture).setOnClickListener(this);
		View postureView = view.findViewById(R.id.posture_container);
		postureView.setOnClickListener(this);

		// The posture entry is made visible only when config enables it; otherwise it keeps its
		// layout visibility.
		if (config.isPostureEnabled()) {
			postureView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public int getLayoutResId() {
		return R.layout.pissarro_camera_bottom_fragment;
	}


	public void setOnCameraBottomClickListener(OnCameraBottomClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener, taps neither log nor dispatch.
		if (clickListener == null) return;

		StringBuilder builder = new StringBuilder();
		builder.append("bizid=").append(AlbumSdk.getInstance().getConfig().getBizId());

		int viewId = v.getId();
		if (viewId == R.id.take_picture) {
			AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbum",
					"Photo", builder.toString());
			clickListener.onBottomClick(ClickType.TAKE_PICTURE);
		} else if (viewId == R.id.posture_container) {
			AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbum",
					"Posture", builder.toString());
			clickListener.onBottomClick(ClickType.POSTURE);
		} else if (viewId == R.id.album) {
			AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbum",
					"Album", builder.toString());
			clickListener.onBottomClick(ClickType.ALBUM);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// Null when the view was never created, since the helper is made only in onViewCreated.
		if (cursorHelper != null) {
			cursorHelper.destroyLoader(111);
		}
	}

	@Override
	public void onLoadFinished(List<MediaImage> imageList) {
		// An empty list leaves the album button image unchanged.
		if (!CollectionUtils.isEmpty(imageList)) {
			// Only the first entry is shown; which image that is depends on the order the loader
			// returns.
			MediaImage image = imageList.get(0);
			DisplayOptions options = new DisplayOptions.DisplayOptionsBuilder().applyDefaults().setSize(300, 300).build();
			AlbumSdk.getImageLoader().display(image.getPath(), options, albumView);
		}
	}

	@Override
	public void onLoaderReset() {

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupView(view);

		cursorHelper = new ImageCursorHelper(getActivity(), this);
		// 111 must match the id passed to destroyLoader in onDestroy.
		cursorHelper.startLoader(getArguments(), 111);
	}

	@IntDef({ClickType.TAKE_PICTURE,
			ClickType.ALBUM,
			ClickType.POSTURE})
	@Retention(RetentionPolicy.SOURCE)
	public @interface ClickType {
		// The values are not in declaration order: ALBUM is 1 and TAKE_PICTURE is 2, so callers
		// must compare against the constants, not positions.
		int TAKE_PICTURE = 2;
		int ALBUM = 1;
		int POSTURE = 3;
	}

	public interface OnCameraBottomClickListener {
		void onBottomClick(@ClickType int type);
	}
}
