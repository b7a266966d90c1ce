/*
 * Resolves location reload and replace calls from JavaScript. Both look up the host activity's
 * fragment tagged "FRAGMENT_WEB"; when it is a LazadaWeexFragment it takes the call, otherwise the
 * instance context handles it if it implements ILocationModule, and nothing happens if neither
 * applies. For the fragment, replace first derives a template URL from the target and skips the
 * call when none can be derived.
 */
package com.zalnotra.android.weex.module;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.aliweex.adapter.module.ILocationModule;
import com.zalnotra.android.weex.LazadaWeexFragment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * 重写reload、replace方法，如果查找的当前的Fragment是{@link com.zalnotra.android.weex.LazadaWeexFragment}，
 * 则交给该Fragment处理，否则交给实现了ILocationModule的Context处理。
 */
public class LazadaLocationModule extends WXModule {

    /**
     * Returns null for a context that is not a FragmentActivity, when no fragment has the tag, or
     * when the tagged fragment is of another type.
     */
    public LazadaWeexFragment findWeexPageFragment(){
        Context context = this.mWXSDKInstance.getContext();
        if(context instanceof FragmentActivity){
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_WEB");
            if(fragment != null && fragment instanceof LazadaWeexFragment){
                return (LazadaWeexFragment) fragment;
            }
        }
        return null;
    }

    @JSMethod
    public void reload(Boolean forceGet) {
        Context context = this.mWXSDKInstance.getContext();
        if(context != null){
            LazadaWeexFragment fragment = findWeexPageFragment();
            if(fragment != null){
                // The fragment path ignores forceGet; only the ILocationModule fallback receives
                // it.
                fragment.reload();
                return;
            }
            if(context instanceof ILocationModule){
                ((ILocationModule) context).reload(forceGet);
            }
        }
    }

    @JSMethod
    public void replace(final String target) {
        // A null or empty target returns before any lookup, so neither handler sees it.
        if(TextUtils.isEmpty(target)){
            return;
        }
        Context context = this.mWXSDKInstance.getContext();
        if(context != null){
            LazadaWeexFragment fragment = findWeexPageFragment();
            if(fragment != null){
                replace(fragment, target);
                return;
            }
            if(context instanceof ILocationModule){
                ((ILocationModule) context).replace(target);
            }
        }
    }

    /**
     * Example: a target whose query has _wx_tpl=abc uses "abc" as the template; with no _wx_tpl
     * but wh_weex=true the whole target is the template; with neither, tpl is empty and the
     * fragment is not called.
     */
    private void replace(LazadaWeexFragment fragment, final String target){
        Uri targetUri = Uri.parse(target);
        String tpl = targetUri.getQueryParameter("_wx_tpl");
        if(TextUtils.isEmpty(tpl)){
            boolean wh_weex = targetUri.getBooleanQueryParameter("wh_weex", false);
            tpl = wh_weex ? target : "";
        }
        if(!TextUtils.isEmpty(tpl) && fragment != null){
            fragment.replace(target, tpl);
        }
    }
}
