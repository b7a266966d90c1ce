/*
 * Plays video through an inherited player screen after making sure the video SDK runtime has a
 * provider. The provider answers the SDK's queries from the app's locale, login session, Mtop
 * instance and global app info, reading them anew on each call.
 */
package com.global.seller.center.livestream;

import android.os.Bundle;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.net.mtop.MtopProvider;
import com.zalnotra.android.videoproduction.biz.player.VideoPlayerActivity;
import com.zalnotra.android.videosdk.runtime.IVideoSDKRuntimeProvider;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import appinfo.GlobalAppInfo;
import locale.LocaleInfo;
import mtopsdk.mtop.intf.Mtop;

public class VideoPlayActivity extends VideoPlayerActivity {

    /**
     * Registers the runtime provider only when none is set, so the first caller's provider stays
     * for the whole process. The app's start calls it too, for the video-production screens.
     */
    public static void init() {
        if (LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider() == null) {
            LazVideoSDKRuntime.getInstance().init(GlobalAppInfo.getContext(), new IVideoSDKRuntimeProvider() {
                public String getAppBizCode() {
                    return "Lazada_seller";
                }

                public String getCountryCode() {
                    LocaleInfo.getCountryCode();
                    return LocaleInfo.getCountryCode();
                }

                public String getLanguageCode() {
                    LocaleInfo.getLanguageCode();
                    return LocaleInfo.getLanguageCode();
                }

                public Mtop getMtopInstance() {
                    return MtopProvider.getMtopInstance();
                }

                public long getShopId() {
                    LoginModule.getInstance().getShopId();
                    return LoginModule.getInstance().getShopId();
                }

                public String getSpmA() {
                    GlobalAppInfo.getSpmA();
                    return GlobalAppInfo.getSpmA();
                }

                // The user id is the shop id as text: shop id 123 gives "123", the same value that
                // getShopId returns as a long.
                public String getUserId() {
                    LoginModule.getInstance().getShopId();
                    return String.valueOf(LoginModule.getInstance().getShopId());
                }

                public String getUserName() {
                    return LoginModule.getInstance().getUserName();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init runs before super.onCreate so the provider is in place when the inherited creation
        // runs; calling it through this still calls the static method.
        this.init();
        super.onCreate(savedInstanceState);
    }
}
