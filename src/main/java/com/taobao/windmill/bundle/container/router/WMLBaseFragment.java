/*
 * Abstract base fragment for mini-app pages. It holds the page name, the container context,
 * optional monitoring data and the page model that routing builds. onCreate restores the page
 * model and the pre-build flag from the fragment arguments. The container context is taken lazily
 * from the hosting activity, cached, and dropped in onDestroy. The UI hooks here (pull-down
 * refresh, background, content offset, reload) do nothing or return false by default, and
 * subclasses supply the real behaviour.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import common.windmill.core.bundle.container.launcher.MonitorExtra;

import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.fragment.IBackSelfFragment;

import java.util.Map;

public abstract class WMLBaseFragment extends Fragment implements IBasicContext, IBackSelfFragment {

    public String mPageName = "Page_MiniApp";
    public String mPageId;
    public IWMLContext mContext;
    public MonitorExtra mMonitorExtra;
    public WMLPageModel mPageModel;
    /**
     * Comes from the "key_pre_build" argument and is cleared again by reload.
     */
    public boolean preBuild = false;
    public int mTabIndex = -1;


    @Override
    public void updatePageName(String pageName) {
        mPageName = pageName;
    }

    @Override
    public String getPageName() {
        return mPageName;
    }
    /**
     * add monitor info
     *
     * @param dimensions 统计基本维度
     */
    public void addMonitorDimension(Map<String, String> dimensions) {
        // Null or empty input is ignored, so MonitorExtra is created only once there is data to
        // hold. On duplicate keys, putAll keeps the newer value.
        if (dimensions == null || dimensions.isEmpty()) {
            return;
        }
        if (mMonitorExtra == null) {
            mMonitorExtra = new MonitorExtra();
        }
        mMonitorExtra.dimensions.putAll(dimensions);
    }

    /**
     * add measure
     *
     * @param measures 测量信息
     */
    public void addMonitorMeasure(Map<String, String> measures) {
        if (measures == null || measures.isEmpty()) {
            return;
        }
        if (mMonitorExtra == null) {
            mMonitorExtra = new MonitorExtra();
        }
        mMonitorExtra.measures.putAll(measures);
    }

    @Override
    public String getContextId() {
        if (mContext instanceof IBasicContext) {
            return ((IBasicContext) mContext).getContextId();
        }
        // Also reached when mContext is null, because instanceof is false for null.
        return null;
    }

    /**
     * 是否可见,区别于{@link Fragment#isVisible()}
     * 加入了对父亲节点是否可见的查询
     */
    public boolean isVisibleWithParent() {
        Fragment parent = getParentFragment();
        // Under a WMLBaseFragment parent, visibility is the conjunction of this fragment's own
        // checks and each ancestor's, resolved recursively upward. At the top of that chain, the
        // view must exist, be attached to a window (have a window token) and be VISIBLE, and the
        // fragment must not be hidden.
        if (parent instanceof WMLBaseFragment) {
            return isVisible() && getUserVisibleHint() && ((WMLBaseFragment) parent).isVisibleWithParent();
        } else {
            return !isHidden() && getView() != null && getView().getWindowToken() != null &&  getView().getVisibility() == View.VISIBLE && getUserVisibleHint();
        }
    }

    public WMLPageModel getPageModel() {
        return mPageModel;
    }

    public void resetPageModel(WMLPageModel pageModel) {
        mPageModel = pageModel;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        // The page model travels through the arguments as a Serializable under "key_page_model".
        // Without that argument, a model set earlier is kept.
        if (argument != null && argument.containsKey("key_page_model")) {
            mPageModel = (WMLPageModel) argument.getSerializable("key_page_model");
        }
        if (argument != null && argument.containsKey("key_pre_build")) {
            preBuild = argument.getBoolean("key_pre_build", false);
        }
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public IWMLContext getWMContainerContext() {
        // Once cached, the context is returned even if the fragment is later attached to another
        // activity, until onDestroy clears it. Returns null when there is no context and the
        // activity is absent or does not implement IWMLContext.
        if (mContext != null) {
            return mContext;
        } else if (getActivity() instanceof IWMLContext) {
            mContext = (IWMLContext) getActivity();
            return mContext;
        }
        return null;
    }

    public void setActivity(Activity activity) {
        // An activity that does not implement IWMLContext is ignored and the previous context
        // stays.
        if (activity instanceof IWMLContext) {
            mContext = (IWMLContext) activity;
        }
    }

    public boolean setBackgroundTextStyle(String textStyle) {
        // The base version does nothing and returns false. Subclasses that support the feature
        // override it.
        return false;
    }

    public abstract INavBarBridge getNavBar();

    public boolean startPullDownRefresh() {
        return false;
    }

    public boolean stopPullDownRefresh() {
        return false;
    }

    public void setContentViewBg(String bgColor, String bgImage, String bgPosition){
    }

    public void setContentViewTop(String top, String unit){}


    public void enableContentPullDown(boolean enabled) {
    }
    public void reload() {
        preBuild = false;
    }

    /**
     * refresh ui with page modal
     */
    public void refreshUIWithPageModel() {
        //do nothing...
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the context keeps the destroyed fragment from holding on to the activity. A
        // later getWMContainerContext call would look it up again from getActivity().
        mContext = null;
    }

    public MonitorExtra getMonitorExtra() {
        return mMonitorExtra;
    }

    public String getPageId() {
        return mPageId;
    }

}
