/*
 * Follow, unfollow, the follow button and the state check all reach the gateway through the
 * favourite clients, each built with the app id and a listener, and each reports back on the
 * container's callback. showFollowBar finds the title bar from the invoke context and puts one
 * follow button on it, reusing one already there. It wires the button's tap to doFollow, then asks
 * the gateway whether the app is already followed to set the button's first state. hideFollowBar
 * finds the bar the same way and takes the button off through the bar's action map.
 */
package com.global.seller.center.foundation.miniapp.service;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.IWMLCallback;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.bundle.container.widget.navbar.AttentionActionImpl;
import com.taobao.windmill.bundle.container.widget.navbar.IAttentionAction;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.favor.AddFavorClient;
import com.taobao.windmill.bundle.network.request.favor.CheckFavorClientV2;
import com.taobao.windmill.bundle.network.request.favor.CheckFavorModel;
import com.taobao.windmill.bundle.network.request.favor.RemoveFavorClient;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.service.IWMLFollowService;

import commons.windmill.base.runtime.network.request.favor.FavorParams;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The host's follow (favourite) of a mini app: follow and unfollow go to the gateway's favourite
 * APIs; the follow bar is a follow button on the page's title bar, showing whether the app is
 * followed, that follows it when tapped.
 */
public class WMLFollowServiceImpl implements IWMLFollowService {

    /**
     * Adapts a gateway listener to the container's callback: success passes the Boolean on, and
     * failure passes the response's return code and message. A null callback turns both into
     * no-ops.
     */
    static MtopRequestListener<Boolean> answer(final IWMLCallback callback) {
        return new MtopRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(MtopResponse response) {
                if (callback != null) {
                    callback.onError(response.getRetCode(), response.getRetMsg());
                }
            }
        };
    }

    /**
     * The invoke context is not used; only the app id goes into the request.
     */
    @Override
    public void doFollow(JSInvokeContext context, String appId, IWMLCallback callback) {
        new AddFavorClient(new FavorParams(appId), answer(callback)).request();
    }

    /**
     * Same path as doFollow, through the remove client.
     */
    @Override
    public void unFollow(JSInvokeContext context, String appId, IWMLCallback callback) {
        new RemoveFavorClient(new FavorParams(appId), answer(callback)).request();
    }

    /**
     * Walks from the invoke context to its Android context, then to the app context's current bar.
     * Any step that is null or of another type gives null, which callers treat as a page with no
     * title bar.
     */
    private static WMLNavBar navBar(JSInvokeContext context) {
        Context host = context == null ? null : context.getContext();
        INavBarBridge bar = host instanceof IWMLContext ? ((IWMLContext) host).getCurrentNavBar() : null;
        return bar instanceof WMLNavBar ? (WMLNavBar) bar : null;
    }

    @Override
    public void showFollowBar(final JSInvokeContext invokeContext, JSONObject args, final IWMLCallback callback) {
        WMLNavBar bar = navBar(invokeContext);
        // Without a title bar there is nowhere to put the button, so the call fails with
        // NO_NAV_BAR and no request is made.
        if (bar == null) {
            if (callback != null) {
                callback.onError("NO_NAV_BAR", "the page has no title bar");
            }
            return;
        }
        // The cast holds because navBar returns a bar only when this context is an IWMLContext.
        final String appId = ((IWMLContext) invokeContext.getContext()).getAppId();
        IAttentionAction shown = bar.getAction(IAttentionAction.class);
        // Reuses the follow button already on the bar, so calling this twice leaves one button;
        // otherwise a new one is made.
        final AttentionActionImpl action = shown instanceof AttentionActionImpl ? (AttentionActionImpl) shown : new AttentionActionImpl(bar.context);
        // Only a newly made button is registered in the bar's action map and added to its right
        // items; hideFollowBar later finds it under the same map key.
        if (shown == null) {
            bar.actions.put(IAttentionAction.class, action);
            bar.rightItems.addView(action.view);
        }
        // A tap only follows, never unfollows. On success the button shows followed when the
        // gateway returns true; a failed follow leaves the button as it was.
        action.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFollow(invokeContext, appId, new IWMLCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        action.setFollowed(Boolean.TRUE.equals(data));
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                    }

                    @Override
                    public void onProgress(int per) {
                    }
                });
            }
        });
        // The button's first state comes from this check: a null model or a false result shows it
        // unfollowed, and the caller's callback gets the state the button now has. A failed check
        // leaves the button on the bar but reports the error.
        new CheckFavorClientV2(new FavorParams(appId), new MtopRequestListener<CheckFavorModel>() {
            @Override
            public void onSuccess(CheckFavorModel data) {
                action.setFollowed(data != null && data.result);
                if (callback != null) {
                    callback.onSuccess(action.isFollowed());
                }
            }

            @Override
            public void onFailure(MtopResponse response) {
                if (callback != null) {
                    callback.onError(response.getRetCode(), response.getRetMsg());
                }
            }
        }).request();
    }

    /** Takes the follow button off the page's title bar (with no page, there is nothing to take off). */
    @Override
    public void hideFollowBar(JSInvokeContext invokeContext, JSONObject args, IWMLCallback callback) {
        WMLNavBar bar = navBar(invokeContext);
        // Removing the action from the map is what lets a later showFollowBar make a fresh button.
        Object action = bar == null ? null : bar.actions.remove(IAttentionAction.class);
        if (action instanceof AttentionActionImpl) {
            bar.rightItems.removeView(((AttentionActionImpl) action).view);
        }
        if (callback != null) {
            // Reports true only when a button had been registered; with no bar or no button it
            // still succeeds, with false.
            callback.onSuccess(action != null);
        }
    }
}
