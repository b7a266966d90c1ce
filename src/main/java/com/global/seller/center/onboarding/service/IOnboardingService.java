package com.global.seller.center.onboarding.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

//门户 onboarding service
public interface IOnboardingService extends IProvider {

    /**
     * 打开onboarding对应的页面
     */
    void requestTodoTask(Context context, String domain, IOnboardingCallback callback);

    /**
     * Runs an onboarding action: opens href, with the action's data.
     */
    void handleAction(Context context, String href, Object data);
}
