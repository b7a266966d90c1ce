// Stand-in for the maker's hybrid web container (outside code): loading and error views laid over a web view.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class WVUIModel {
    private final Context mContext;
    private final View mParentView;
    private View mErrorView;
    private View mLoadingView;

    public WVUIModel(Context context, View parentView) {
        mContext = context;
        mParentView = parentView;
    }

    public View getErrorView() {
        return mErrorView;
    }

    public void setErrorView(View errorView) {
        if (errorView == null || errorView == mErrorView) {
            mErrorView = errorView;
            return;
        }
        mErrorView = errorView;
        if (errorView.getParent() == null && mParentView instanceof ViewGroup) {
            ((ViewGroup) mParentView).addView(errorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void loadErrorPage() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorPage() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        if (mLoadingView == null && mContext != null && mParentView instanceof ViewGroup) {
            mLoadingView = new ProgressBar(mContext);
            ((ViewGroup) mParentView).addView(mLoadingView);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }
}
