/*
 * Implements IFollowProxy by forwarding status checks, follows and unfollows to
 * FollowRequestClient and turning each IRequestListener result into an IFollowListener call. In
 * doFollow and unFollow a null or false Boolean becomes failure code "5" with "FavorError", while
 * the status check fails only on null. isFavored answers false and updateFavorStatus does nothing,
 * and both follow bar methods report code "3" as unsupported. Every callback is null-checked
 * before use, so callers may pass none.
 */
package com.alibaba.triver;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import favor.client.follow.request.api.FollowRequestClient;

import com.alibaba.triver.kit.api.common.IRequestListener;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.kit.api.widget.ITitleBar;

import java.util.HashMap;

/**
 * 提供关注&取消关注服务
 */
public class TriverFollowProxyImpl implements IFollowProxy {

    @Override
    public boolean isFavored(String appId) {
        return false;
    }

    @Override
    public void checkFollowStatus(String appId, final IFollowListener callback) {
        FollowRequestClient.checkFollowStatus(appId, new IRequestListener<Boolean>() {

            @Override
            public void onSuccess(Boolean favor) {
                // False is a valid status here, so only a null Boolean is treated as an error.
                if (favor != null) {
                    if (callback != null) {
                        callback.onSuccess(favor);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (callback != null) {
                    // Error code "108" (built as 108 + "") from the status request is reported as
                    // not followed rather than as a failure; any other code is passed through
                    // unchanged.
                    if (TextUtils.equals(errorCode, 108 + "")) {
                        callback.onSuccess(false);
                    } else {
                        callback.onFailed(errorCode, errorMsg);
                    }
                }
            }
        });
    }

    @Override
    public void updateFavorStatus(String appId, Boolean isFavor) {

    }

    @Override
    public void doFollow(String appId, ITitleBar titleBar, final IFollowListener callback) {
        FollowRequestClient.addFollow(appId, new IRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isFavorAdded) {
                // A null or false result means the follow was not added, so both map to the "5"
                // FavorError failure.
                if (isFavorAdded != null && isFavorAdded) {
                    if (callback != null) {
                        callback.onSuccess(isFavorAdded);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Request errors reach the caller with their own code and message unchanged.
                if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void unFollow(String appId, ITitleBar titleBar, final IFollowListener callback) {
        FollowRequestClient.removeFollow(appId, new IRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isFavorDeleted) {
                // Mirrors doFollow: only a non-null true counts as removed.
                if (isFavorDeleted != null && isFavorDeleted) {
                    if (callback != null) {
                        callback.onSuccess(isFavorDeleted);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed("5", "FavorError");
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void showFollowBar(Context context, View titleBar, HashMap extraInfo, IFollowListener callBack) {
        // Reports failure at once without touching the view, context or extraInfo.
        if (callBack != null) {
            callBack.onFailed("3", "NOT SUPPORT");
        }
    }

    @Override
    public void hideFollowBar(HashMap extraInfo, IFollowListener callBack) {
        if (callBack != null) {
            callBack.onFailed("3", "NOT SUPPORT");
        }
    }
}
