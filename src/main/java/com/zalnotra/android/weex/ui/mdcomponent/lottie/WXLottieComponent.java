/*
 * A page-engine component that wraps a LottieAnimationView. The src property picks a loader by the
 * string's form, and loop sets the repeat count. autoplay is only a stored flag that src reads, so
 * autoplay must be set before src for the animation to start on its own. play and pause can be
 * called from script.
 */
package com.zalnotra.android.weex.ui.mdcomponent.lottie;

import android.content.Context;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Page-engine component "lottie": plays a Lottie animation. src is an animation's url, its JSON, or the name of
 * an asset; loop and autoplay are attributes; play() and pause() are callable.
 */
@Component(lazyload = false)
public class WXLottieComponent extends WXComponent<LottieAnimationView> {

    private boolean autoplay;

    public WXLottieComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected LottieAnimationView initComponentHostView(@NonNull Context context) {
        return new LottieAnimationView(context);
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        // A null or empty src keeps the current animation and does not autoplay.
        if (src == null || src.isEmpty()) {
            return;
        }
        // A src starting with "http" loads over the network, and one whose trimmed text starts
        // with "{" is parsed as inline JSON. Anything else is treated as an asset name; for
        // example, "anim/a.json" loads that asset.
        if (src.startsWith("http")) {
            getHostView().setAnimationFromUrl(src);
        } else if (src.trim().startsWith("{")) {
            getHostView().setAnimationFromJson(src, null);
        } else {
            getHostView().setAnimation(src);
        }
        if (autoplay) {
            play();
        }
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean loop) {
        // INFINITE repeats the animation forever, and 0 plays it once.
        getHostView().setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
    }

    @WXComponentProp(name = "autoplay")
    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    @JSMethod
    public void play() {
        getHostView().playAnimation();
    }

    @JSMethod
    public void pause() {
        getHostView().pauseAnimation();
    }
}
