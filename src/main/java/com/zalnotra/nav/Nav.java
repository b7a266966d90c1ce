/*
 * Collects a url, query parameters, extras, flags and a transition on one Nav through chained
 * calls. startForResult then records any prefetch id and tries Dragon with the flags and extras.
 * It falls back to the INavigatorService from ServiceManager only when Dragon reports that nothing
 * started. getIntent instead builds a plain VIEW intent and starts nothing. NavBuilder gathers the
 * same inputs separately and copies them into a new Nav. State builds up across calls, so reusing
 * one Nav carries earlier parameters and extras into later navigations.
 */
package com.zalnotra.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.router.api.INavigatorService;
import com.zalnotra.nav.extra.PrefetchHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The router: opens the page of a url over the app's own navigation. A url that a screen declares in the manifest
 * opens that screen (Dragon); any other url goes to the app navigator's rules (INavigatorService).
 */
public class Nav implements Navigation, Navigation.Extra {

    private final Context context;
    private final Uri.Builder builder;
    /**
     * The same bundle goes to Dragon and to the fallback navigator, so both receive the same
     * extras.
     */
    private final Bundle extras = new Bundle();
    /**
     * setFlags adds to this with OR; 0 means no extra flags.
     */
    private int flags;
    /**
     * -1 means no custom transition; startForResult overrides the pending transition only when
     * enterAnim is 0 or more.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;
    private boolean outSideChain;
    private boolean jumpAplusInterceptor;
    private boolean limitH5;

    private Nav(Context context, String url) {
        this.context = context;
        this.builder = Uri.parse(url).buildUpon();
    }

    public static Nav from(Context context, String url) {
        return new Nav(context, url);
    }

    public static Nav t(Context context, String url) {
        return new Nav(context, url);
    }

    /**
     * A url-encoded (UTF-8) value decoded; a value that can't be decoded (or null) comes back as it is.
     */
    public static String utf8Decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    @Override
    public Nav transitionAnim(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    @Override
    public Nav setOutSideChain() {
        outSideChain = true;
        return this;
    }

    @Override
    public Nav appendQueryParameter(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    @Override
    public Nav setFlags(int flag) {
        // Flags add up: setFlags(A) then setFlags(B) keeps A|B, and no flag can be removed.
        flags |= flag;
        return this;
    }

    @Override
    public Nav setJumpAplusIntereptor(boolean isIntereptor) {
        jumpAplusInterceptor = isIntereptor;
        return this;
    }

    @Override
    public Nav setLimitH5(boolean limit) {
        limitH5 = limit;
        return this;
    }

    @Override
    public Nav thenExtra() {
        return this;
    }

    @Override
    public Nav putByte(String key, byte value) {
        extras.putByte(key, value);
        return this;
    }

    @Override
    public Nav putCharSequence(String key, CharSequence value) {
        extras.putCharSequence(key, value);
        return this;
    }

    @Override
    public Nav putShort(String key, short value) {
        extras.putShort(key, value);
        return this;
    }

    @Override
    public Nav putFloat(String key, float value) {
        extras.putFloat(key, value);
        return this;
    }

    @Override
    public Nav putBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    @Override
    public Nav putInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    @Override
    public Nav putLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    @Override
    public Nav putDouble(String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    @Override
    public Nav putParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    @Override
    public Nav putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    @Override
    public Nav putSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    @Override
    public Nav putExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /**
     * The VIEW intent of the url inside this app, with the extras and flags set so far.
     */
    @Override
    public Intent getIntent(int requestCode) {
        // Built from the builder's current state, so parameters appended later are not in this
        // intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        intent.addFlags(flags);
        return intent;
    }

    @Override
    public void start() {
        // -1 selects the plain start path, because Dragon's forResult is called only for request
        // codes of 0 or more.
        startForResult(-1);
    }

    @Override
    public void startForResult(int requestCode) {
        Uri uri = builder.build();
        // Recorded before the page starts, so the target page can look up its prefetch key as soon
        // as it opens.
        PrefetchHelper.getInstance().onNavigate(uri);
        Dragon dragon = Dragon.navigation(context, uri.toString()).addFlags(flags);
        if (requestCode >= 0) {
            dragon.forResult(requestCode);
        }
        // A true result means Dragon handled the url. The transition is applied only in that case
        // and only when the context is an Activity, and the navigator is not consulted.
        if (dragon.thenExtra().putExtras(extras).start()) {
            if (enterAnim >= 0 && context instanceof Activity) {
                ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
            }
            return;
        }
        // Fallback for urls that Dragon did not start. It passes only the url and the extras, and
        // nothing opens when no navigator is registered.
        INavigatorService navigator = ServiceManager.getInstance().getService(INavigatorService.class);
        if (navigator != null) {
            navigator.navigate(context, uri.toString(), extras);
        }
    }

    /**
     * Builds a navigation step by step: url(), query parameters and extras, then build().
     */
    public static class NavBuilder {

        private final Context context;
        private String url;
        /**
         * Parameters collect in a separate Uri.Builder and are appended in build, after the url's
         * own query.
         */
        private final Uri.Builder query = new Uri.Builder();
        private final Bundle extras = new Bundle();

        public NavBuilder(Context context) {
            this.context = context;
        }

        public NavBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NavBuilder appendQueryParameter(String key, String value) {
            query.appendQueryParameter(key, value);
            return this;
        }

        public NavBuilder thenExtra() {
            return this;
        }

        public NavBuilder putBoolean(String key, boolean value) {
            extras.putBoolean(key, value);
            return this;
        }

        public NavBuilder putExtras(Bundle bundle) {
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        /**
         * url() must be called first, because the new Nav parses the url.
         */
        public Nav build() {
            Nav nav = new Nav(context, url);
            Uri params = query.build();
            // Copies each value of each key in order, so a repeated key such as a=1&a=2 stays as
            // two parameters.
            for (String key : params.getQueryParameterNames()) {
                for (String value : params.getQueryParameters(key)) {
                    nav.appendQueryParameter(key, value);
                }
            }
            return nav.putExtras(extras);
        }
    }
}
