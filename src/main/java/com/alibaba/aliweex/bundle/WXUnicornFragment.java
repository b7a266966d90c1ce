/*
 * Hosts a Flutter-style engine view inside a fragment. Before the parent attaches, it clears a
 * cached engine id from the arguments if that engine is no longer cached. After attaching, it
 * installs an image provider if none exists. While loading, it shows a white splash with a
 * centered spinner that is dismissed without any animation.
 */
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.weex.utils.WXLogUtils;

import io.unicorn.adapter.UnicornAdapterJNI;
import io.unicorn.embedding.android.FlutterFragment;
import io.unicorn.embedding.android.SplashScreen;
import io.unicorn.embedding.engine.FlutterEngineCache;
import io.unicorn.plugin.image.ExternalAdapterImage;

public class WXUnicornFragment extends FlutterFragment {

    public static final String FRAGMENT_TAG = "unicorn";

    @Override
    public void onAttach(@NonNull Context context) {
        // Logs whether the native adapter library has loaded, each time the fragment attaches.
        WXLogUtils.e("unicorn", "WXUnicornFragment onAttach libraryLoaded:" + UnicornAdapterJNI.instance().libraryLoaded());

        // Drop a cached engine id whose engine is no longer in the cache
        String cachedEngineId = getCachedEngineId();
        // Runs before super.onAttach so the parent sees the arguments only after a stale id has
        // been removed.
        if (!cachedEngineId.isEmpty()) {
            if (FlutterEngineCache.getInstance().get(cachedEngineId) == null) {
                Bundle args = getArguments();
                args.remove("cached_engine_id");
            }
        }

        super.onAttach(context);

        // Only fills an empty slot, so a provider installed elsewhere is kept and repeated
        // attaches do not replace it.
        if (ExternalAdapterImage.instance().getProvider() == null) {
            ExternalAdapterImage.instance().installProvider(new AlicdnImageProvider());
        }
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        return new SplashScreen() {
            @Nullable
            @Override
            public View createSplashView(@NonNull Context context, @Nullable Bundle savedInstanceState) {
                // The full-size white frame covers the view until the transition callback runs.
                FrameLayout layout = new FrameLayout(context);
                layout.setBackgroundColor(Color.WHITE);
                layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ProgressBar bar = new ProgressBar(context);
                FrameLayout.LayoutParams barlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gravity on the child's layout params centers the spinner inside the frame.
                barlp.gravity = Gravity.CENTER;
                bar.setLayoutParams(barlp);

                layout.addView(bar);
                return layout;
            }

            @Override
            public void transitionToFlutter(@NonNull Runnable onTransitionComplete) {
                // Completes the transition at once, with no fade or delay.
                onTransitionComplete.run();
            }

            @Override
            public boolean doesSplashViewRememberItsTransition() {
                // Neither this flag nor the null saved state carries anything across recreation,
                // so the splash starts fresh each time.
                return false;
            }

            @Nullable
            @Override
            public Bundle saveSplashScreenState() {
                return null;
            }
        };
    }
}
