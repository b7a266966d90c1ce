/*
 * Hosts one live room page for a viewer inside a FansLiveActivity pager. It reads the anchor's
 * user id from its arguments and builds a FansLivePresenterImpl once the activity exists. It
 * forwards the base class's show and hide hooks, resume, orientation changes and destroy to that
 * presenter. While shown by page switching, it listens for local broadcasts about login success
 * and cart changes and passes them to the presenter. It also answers the presenter's pager queries
 * by asking the host activity.
 */
package com.zalnotra.live.fans.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnotra.live.R;
import com.zalnotra.live.fans.FansLiveActivity;
import com.zalnotra.live.fans.presenter.FansLivePresenter;
import com.zalnotra.live.fans.presenter.FansLivePresenterImpl;
import com.zalnotra.live.fans.view.FansLiveViewImpl;
import com.ut.mini.UTAnalytics;

public class FansLiveFragment extends BaseViewPagerFragment implements FansLivePresenterImpl.IViewPagerInfo {

    /**
     * 登陆返回码
     */
    public static final int REQUEST_CODE_LOGIN = 10001;

    /**
     * Created in onActivityCreated, which runs before onResume; the base class's onInit and show
     * hooks are first called from onResume or later, so they find it set.
     */
    public FansLivePresenter mPresenter;

    public long userId;

    public LiveReceiver mLiveReceiver;

    /**
     * Maps each of the two registered actions to one presenter call and ignores any other action.
     * The null checks cover broadcasts that arrive before the presenter exists.
     */
    public class LiveReceiver extends BroadcastReceiver {

        public static final String ADD_CART = "laz_cart_item_count_changed";
        public static final String AUTH_SUCCESS = "com.zalnotra.android.auth.AUTH_SUCCESS";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, AUTH_SUCCESS)) {
                if (mPresenter != null) {
                    mPresenter.handleAuthSuccess();
                }
            } else if (TextUtils.equals(action, ADD_CART)) {
                if (mPresenter != null) {
                    mPresenter.transforAddCartMsg();
                }
            }

        }
    }

    /**
     * Stores the id under the key onCreate reads back; the no-argument factory leaves userId at 0.
     */
    public static FansLiveFragment newInstance(long userId) {
        FansLiveFragment fansLiveFragment = new FansLiveFragment();
        Bundle args = new Bundle();
        args.putLong("anchor_user_id", userId);
        fansLiveFragment.setArguments(args);
        return fansLiveFragment;
    }

    public static FansLiveFragment newInstance() {
        FansLiveFragment fansLiveFragment = new FansLiveFragment();
        return fansLiveFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            userId = args.getLong("anchor_user_id", 0L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_fans, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a FansLiveActivity and the inflated root a FrameLayout, or these casts
        // throw. The fragment itself is passed twice: once for the view and once as the
        // presenter's source of pager info.
        mPresenter = new FansLivePresenterImpl(new FansLiveViewImpl((FansLiveActivity) getActivity(), this, (FrameLayout) getView()), userId,this);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_CANCELED && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPresenter != null) {
            // Only the orientation value is passed on; the presenter decides how to relayout.
            mPresenter.onOrientationChanged(newConfig.orientation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is released before the receiver is unregistered.
        mPresenter.onDestroy();

        recycle();
    }

    private void recycle(){
        if(mLiveReceiver != null){
            // Unregisters through the application context, matching the LocalBroadcastManager
            // instance used for registration.
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(mLiveReceiver);
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        // The presenter's onInit runs before its first onPageShowBySwitch, following the base
        // class order.
        mPresenter.onInit();
    }

    @Override
    public void onPageShowBySwitch() {
        super.onPageShowBySwitch();
        // Tells the activity that this page is the current one before the presenter starts showing
        // it.
        if(getActivity()!=null){
            ((FansLiveActivity)getActivity()).setFragment(this);
        }
        mPresenter.onPageShowBySwitch();

        // A new receiver is registered on each switch-in; the switch-out and destroy paths
        // unregister it. Background hide and show leave it registered.
        mLiveReceiver = new LiveReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LiveReceiver.AUTH_SUCCESS);
        intentFilter.addAction(LiveReceiver.ADD_CART);
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(mLiveReceiver, intentFilter);
    }

    @Override
    public void onPageHideBySwitch() {
        super.onPageHideBySwitch();

        mPresenter.onPageHideBySwitch();

        recycle();
    }

    @Override
    public void onPageShowByBackground() {
        super.onPageShowByBackground();

        mPresenter.onPageShowByBackground();
    }

    @Override
    public void onPageHideByBackground() {
        super.onPageHideByBackground();

        mPresenter.onPageHideByBackground();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the page-appear call in onResume, so the analytics tracker times this room
        // page between resume and pause.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
    }

    @Override
    public void onResume() {
        // super.onResume may already have run the presenter's onInit or show hook, so those run
        // before the presenter's onResume.
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "lazlive_fans_room");
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    /**
     * These getters ask the host activity and return 0 or null while the fragment is detached.
     */
    public long getFirstUserId() {
        if (getActivity() != null) {
            return ((FansLiveActivity) getActivity()).getFirstUserId();
        }
        return 0;
    }

    public int getCurrentItem() {
        if (getActivity() != null) {
            return ((FansLiveActivity) getActivity()).getCurrentItem();
        }
        return 0;
    }

    public String getCurLiveUuid() {
        if (getActivity() != null) {
            return ((FansLiveActivity) getActivity()).getCurLiveUuid();
        }
        return null;
    }

    public int getAction() {
        if (getActivity() != null) {
            return ((FansLiveActivity) getActivity()).getAction();
        }
        return 0;
    }

}
