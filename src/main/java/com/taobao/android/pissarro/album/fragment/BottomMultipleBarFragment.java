/*
 * Bottom bar that switches among three panels (filter, sticker/paster and edit) in one container,
 * showing one at a time and marking its tab label as selected. A tab tap, or a flag set through
 * setShowFlag, runs a transaction that adds the chosen panel if needed and hides the other two.
 * The panels report show and hide back through onHiddenChanged, which toggles the matching label.
 * The three panels are created with this fragment and exposed by getters, so the host can attach
 * its own listeners.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sc.lazada.R;
import com.taobao.android.pissarro.external.Config;

import pissarro.support.album.sdk.AlbumSdk;
import pissarro.support.album.sdk.util.FeatureToggles;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class BottomMultipleBarFragment extends BaseFragment
		implements View.OnClickListener, BaseFragment.OnHiddenChangedListener {
	private BottomFilterFragment filterFragment = new BottomFilterFragment();
	private BottomEditPanelFragment editPanelFragment = new BottomEditPanelFragment();
	private BottomPasterFragment pasterFragment = new BottomPasterFragment();

	private TextView filterText, stickerText, editText;
	/**
	 * -1 matches no Flag, so the handler shows no panel until a valid flag is set.
	 */
	public int showFlag = -1;

	private View.OnClickListener closeClickListener; //关闭按钮事件
	private boolean viewCreated = false;
	/**
	 * Panel switches triggered by the show flag go through this handler, so they run on a later
	 * pass of its looper rather than inside onViewCreated or setShowFlag.
	 */
	private Handler handler = new ShowFlagHandler(BottomMultipleBarFragment.this);

	private Config config = AlbumSdk.getInstance().getConfig();

	/**
	 * Holds the fragment weakly, so a queued message does not keep it alive; once the fragment is
	 * collected, the message is dropped.
	 */
	public static class ShowFlagHandler extends Handler {
		private WeakReference<BottomMultipleBarFragment> fragmentRef;


		public ShowFlagHandler(BottomMultipleBarFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BottomMultipleBarFragment fragment = fragmentRef.get();
			if (fragment == null) return;

			// Only message code 100 is acted on, and it reads showFlag when the message is
			// handled, not when it was sent.
			if (msg.what == 100) {
				switch (fragment.showFlag) {
					case Flag.FILTER:
						fragment.showOrHideFilterFragment();
						break;
					case Flag.STICKER:
						fragment.showPasterPanel();
						break;
					case Flag.EDIT:
						fragment.showEditPanel();
						break;
					default:
						break;
				}
			}
		}
	}

	private void setup(View view) {
		setupView(view);
		filterFragment.setOnHiddenChangedListener(this);
		editPanelFragment.setOnHiddenChangedListener(this);
		pasterFragment.setOnHiddenChangedListener(this);

		// These copy the close listener at setup time, so setOnCloseClickListener has to be called
		// before the view is created for the panels to get it.
		filterFragment.setOnCloseClickListener(closeClickListener);
		editPanelFragment.setOnCloseClickListener(closeClickListener);
		pasterFragment.setOnCloseClickListener(closeClickListener);

	}

	private void setupView(View view) {
		View fView = view.findViewById(R.id.filter);
		fView.setOnClickListener(this);
		if (config.isFilterEnabled()) {
			fView.setVisibility(View.VISIBLE);
		}

		View sView = view.findViewById(R.id.sticker);
		sView.setOnClickListener(this);

		if (config.isStickerEnabled() ) {
			sView.setVisibility(View.VISIBLE);
		}

		View eView = view.findViewById(R.id.edit);
		eView.setOnClickListener(this);

		if (config.isEditEnabled() && FeatureToggles.isEditSupported()) {
			eView.setVisibility(View.VISIBLE);
		} else if (FeatureToggles.isEditForced()) {
			eView.setVisibility(View.VISIBLE);
		}

		filterText = (TextView) view.findViewById(R.id.text_filter);
		stickerText = (TextView) view.findViewById(R.id.text_sticker);
		editText = (TextView) view.findViewById(R.id.text_edit);
	}


	@Override
	public int getLayoutResId() {
		return R.layout.pissarro_bottom_multiple_bar;
	}


	public BottomEditPanelFragment getEditPanelFragment() {
		return editPanelFragment;
	}

	public BottomFilterFragment getFilterFragment() {
		return filterFragment;
	}

	public BottomPasterFragment getPasterFragment() {
		return pasterFragment;
	}

	public void showEditPanel() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// If the panel is already visible, an empty transaction is committed, so a repeated tap
		// leaves it open.
		if (!editPanelFragment.isVisible()) {
			if (!editPanelFragment.isAdded()) {
				ft.add(R.id.fragment_container, editPanelFragment);
			}

			ft.hide(filterFragment).hide(pasterFragment).show(editPanelFragment);
		}
		// Commits even after state has been saved; this change is then lost if the activity is
		// later restored.
		ft.commitAllowingStateLoss();
	}

	public void showPasterPanel() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		if (!pasterFragment.isVisible()) {
			if (!pasterFragment.isAdded()) {
				ft.add(R.id.fragment_container, pasterFragment);
			}

			ft.hide(filterFragment).hide(editPanelFragment).show(pasterFragment);
		}

		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		StringBuilder builder = new StringBuilder();
		builder.append("bizid=").append(AlbumSdk.getInstance().getConfig().getBizId());
		if (viewId == R.id.filter) {
			AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbumEdit",
					"Filter", builder.toString());
			showOrHideFilterFragment();
		} else if (viewId == R.id.sticker) {
			AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbumEdit",
					"Sticker", builder.toString());
			showPasterPanel();
		} else if (viewId == R.id.edit) {
			AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbumEdit",
					"Edit", builder.toString());
			showEditPanel();
		}
	}

	@Override
	public void onHiddenChanged(Fragment fragment, boolean hidden) {
		if (fragment == filterFragment) {
			filterText.setSelected(!hidden);
		} else if (fragment == editPanelFragment) {
			editText.setSelected(!hidden);
		} else if (fragment == pasterFragment) {
			stickerText.setSelected(!hidden);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setup(view);
		// Set before the first message is posted; that message uses any flag stored earlier, and
		// later setShowFlag calls post messages of their own.
		viewCreated = true;
		Message msg = Message.obtain();
		msg.what = 100;
		handler.sendMessage(msg);
	}

	public void setOnCloseClickListener(View.OnClickListener listener) {
		closeClickListener = listener;
	}


	/**
	 * Before the view exists only the flag is stored: setShowFlag(2) followed by onViewCreated
	 * shows the paster panel once the queued message is handled.
	 */
	public void setShowFlag(int showFlag) {
		this.showFlag = showFlag;
		if (viewCreated) {
			Message msg = Message.obtain();
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 显示滤镜
	 */
	public void showOrHideFilterFragment() {
		// When the filter panel is already visible nothing changes; otherwise it is added on first
		// use and shown while the other two panels are hidden.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		if (!filterFragment.isVisible()) {
			if (!filterFragment.isAdded()) {
				ft.add(R.id.fragment_container, filterFragment);
			}

			ft.hide(editPanelFragment)
					.hide(pasterFragment).show(filterFragment);
		}

		ft.commitAllowingStateLoss();
	}

	@IntDef({Flag.FILTER, Flag.STICKER, Flag.EDIT})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Flag {
		int FILTER = 1;
		int STICKER = 2;
		int EDIT = 3;
	}
}
