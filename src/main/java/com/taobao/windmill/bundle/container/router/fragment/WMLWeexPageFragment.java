/*
 * Wraps the Weex page content of WMLWeexFragment together with a navigation bar. onCreateView
 * takes the parent's content view, gets a nav bar from the IWMLNavBarService, and puts both into
 * the wml_page_layout group. onViewCreated and refreshUIWithPageModel then notify the service and
 * attach the back and close click handlers. Lifecycle events are passed on to the nav bar
 * alongside the parent's own handling. Without a container context no nav bar is created and these
 * steps are skipped.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lib.windmill.base.res.R;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.service.IWMLNavBarService;

public class WMLWeexPageFragment extends WMLWeexFragment implements IBackSelfFragment {
    public AppInfoModel mAppInfo;

    // nav bar
    public INavBarBridge mNavBar;
    /**
     * Looked up in onCreateView and used later for onPageShown; stays null when there is no
     * container context.
     */
    public IWMLNavBarService mNavBarService;

    /**
     * Back asks the Weex instance first and pops the router only when it did not consume the
     * press; without a container context or router, back finishes the activity. Close always
     * finishes the activity.
     */
    private void setNavBarDataAndClick() {
        mNavBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
                    if (!onBackPressed()) {
                        getWMContainerContext().getRouter().pop();
                    }
                } else {
                    getActivity().finish();
                }
            }
        });

        mNavBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public INavBarBridge getNavBar() {
        return mNavBar;
    }

    @Override
    public boolean onBack() {
        return onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container context the plain parent view is returned and mNavBar stays null,
        // which the null checks below rely on.
        if (getWMContainerContext() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mAppInfo = getWMContainerContext().getAppInfo();

        // load from service
        mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);
        // The parent's view, with its progress line and Weex content, is built first because it is
        // passed to the service when the nav bar is created.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.wml_page_layout, container, false);
        mNavBar = mNavBarService.getNavBar(this.getContext(), (IWMLContext)this.getWMContainerContext(), this.mPageModel == null ? null : this.mPageModel.getWindow(), this.mPageModel, contentView);

        // The content fills the group, and the nav bar is added after it with wrap-content height.
        viewGroup.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(mNavBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return viewGroup;
    }

    @Override
    public void onDestroy() {
        // The nav bar is destroyed before the parent's teardown.
        if (mNavBar != null) {
            mNavBar.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mNavBar != null) {
            if (!hidden) {
                mNavBar.onResume();
            } else {
                mNavBar.onPause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNavBar != null) {
            mNavBar.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNavBar != null) {
            mNavBar.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mNavBar != null) {
            mNavBar.onStart();
        }
    }

    @Override
    public void onStop() {
        // The nav bar stops before the parent, mirroring onStart, where it starts after the
        // parent.
        if (mNavBar != null) {
            mNavBar.onStop();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getWMContainerContext() == null) {
            return;
        }
        mNavBarService.onPageShown(mNavBar, (IWMLContext) this.getWMContainerContext());
        setNavBarDataAndClick();
    }

    @Override
    public void refreshUIWithPageModel() {
        mAppInfo = getWMContainerContext().getAppInfo();

        if (mNavBar instanceof WMLNavBar) {
            ((WMLNavBar) mNavBar).init(mAppInfo, this.mPageModel == null ? null : this.mPageModel.getWindow(), this.mPageModel);
            mNavBarService.onPageShown(mNavBar, (IWMLContext) this.getWMContainerContext());
        } else {
            mNavBar.updateInfo((IWMLContext) this.getWMContainerContext(), this.mPageModel == null ? null : this.mPageModel.getWindow(), this.mPageModel);
            mNavBar.resetTitle();
        }
        setNavBarDataAndClick();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
