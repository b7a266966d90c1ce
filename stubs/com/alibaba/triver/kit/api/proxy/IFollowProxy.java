// Stand-in for the mini-app engine (outside code): the host's following of mini apps (RVProxy).
package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.widget.ITitleBar;

import java.util.HashMap;

public interface IFollowProxy extends Proxiable {

    /** Told whether the user follows the app (or has followed / unfollowed it), or why that failed. */
    interface IFollowListener {
        void onSuccess(Boolean followed);

        void onFailed(String errorCode, String errorMsg);
    }

    boolean isFavored(String appId);

    void checkFollowStatus(String appId, IFollowListener callback);

    void updateFavorStatus(String appId, Boolean isFavor);

    void doFollow(String appId, ITitleBar titleBar, IFollowListener callback);

    void unFollow(String appId, ITitleBar titleBar, IFollowListener callback);

    void showFollowBar(Context context, View titleBar, HashMap extraInfo, IFollowListener callBack);

    void hideFollowBar(HashMap extraInfo, IFollowListener callBack);
}
