package com.taobao.windmill.service;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.IWMLCallback;
import com.taobao.windmill.module.base.JSInvokeContext;

/**
 * Follow actions invoked from mini-app JS; results come back through the callback rather than a
 * return value.
 */
public interface IWMLFollowService {

    /**
     * 打开关注店铺弹窗
     * @param context
     * @param param
     * @param callback
     */
    void doFollow(JSInvokeContext context, String param, IWMLCallback callback);

    /**
     * 显示关注的动画
     * @param invokeContext
     * @param args
     * @param callback
     */
    void showFollowBar(JSInvokeContext invokeContext, JSONObject args, final IWMLCallback callback);

    /**
     * 隐藏关注的动画
     * @param invokeContext
     * @param args
     * @param callback
     */
    void hideFollowBar(JSInvokeContext invokeContext, JSONObject args, final IWMLCallback callback);

    /**
     * 取消关注店铺弹窗
     * @param context
     * @param param
     * @param callback
     */
    void unFollow(JSInvokeContext context, String param, IWMLCallback callback);


}
