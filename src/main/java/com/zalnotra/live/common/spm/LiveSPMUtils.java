/*
 * Builds and sends analytics hits for the live screens: clicks and exposures keyed by four-part
 * spm strings, view exposure tags, and live-engine status events. The spm prefix is read once from
 * the push runtime's provider when the class loads. Every prebuilt click name and helper-built spm
 * string starts with that prefix. Helpers either compose the spm from page, block and position
 * parts or accept prebuilt names such as the constants here, then hand a map to the default
 * tracker.
 */
package com.zalnotra.live.common.spm;

import android.text.TextUtils;
import android.view.View;

import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.zalnotra.live.common.model.LiveDetail;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class LiveSPMUtils {
    public static final String KEY_LIVE_UUID = "liveUuid";
    public static final String KEY_SHOP_ID = "shopId";
    public static final String KEY_ANCHOR_ID = "anchorId";
    public static final String KEY_USER_ID = "userId";

    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_ROOM_STATUS = "roomStatus";

    /**
     * Evaluated during class initialization, so the push runtime and its provider must be
     * available before any member of this class is first used.
     */
    public static final String LAZ_SPMA = LazLivePushSDKRuntime.getInstance().getILivePushProvider().getSpmA();

    public static final String LAZ_LIVE_CREATOR_SPMB = "lazlive_creator";

    public static final String LAZ_LIVE_ANCHOR_ROOM_SPMB = "lazlive_anchor_room";

    /**
     * Names follow prefix.page.block.position; with prefix P this is
     * P.lazlive_anchor_room.bottombar.start.
     */
    public static final String LAZ_LIVE_ANCHOR_LIVE_START_CLICK_NAME = LAZ_SPMA + ".lazlive_anchor_room" + ".bottombar.start";
    public static final String LAZ_LIVE_ANCHOR_LIVE_END_CLICK_NAME = LAZ_SPMA + ".lazlive_anchor_room" + ".bottombar.end";

    public static final String LAZ_LIVE_ANCHOR_END = "lazlive_anchor_end";

    public static final int LAZ_SHARE_BIZ_CODE = 800;

    public static final String FANS_PRODUCT_CLICK_NAME = LAZ_SPMA + ".lazlive_fans_room" + ".bottombar.product";
    public static final String FANS_SEND_MSG_CLICK_NAME = LAZ_SPMA + ".lazlive_fans_room" + ".bottombar.sendmsg";
    public static final String FANS_SHARE_CLICK_NAME = LAZ_SPMA + ".lazlive_fans_room" + ".bottombar.share";
    public static final String FANS_LIKE_CLICK_NAME = LAZ_SPMA + ".lazlive_fans_room" + ".bottombar.like";
    public static final String FANS_VOUCHER_CLICK_NAME = LAZ_SPMA + ".lazlive_fans_room" + ".voucher.0";
    public static final String FANS_FOLLOW_CLICK_NAME = LAZ_SPMA + ".lazlive_fans_room" + ".follow.0";
    public static final String FANS_NETWORK_DIALOG_YES = LAZ_SPMA + ".lazlive_fans_room" + ".network.yes";
    public static final String FANS_NETWORK_DIALOG_NO = LAZ_SPMA + ".lazlive_fans_room" + ".network.no";
    public static final String LAZ_LIVE_FANS_ROOM_SPMB = "lazlive_fans_room";

    public static final String ANCHOR_BASKET_CLICK_NAME = LAZ_SPMA + ".lazlive_anchor_room" + ".bottombar.basket";
    public static final String ANCHOR_SHARE_CLICK_NAME = LAZ_SPMA + ".lazlive_anchor_room" + ".top.share";
    public static final String ANCHOR_SWITCH_CLICK_NAME = LAZ_SPMA + ".lazlive_anchor_room" + ".top.switch";
    public static final String ANCHOR_MENU_CLICK_NAME = LAZ_SPMA + ".lazlive_anchor_room" + ".top.menu";

    public static final String ANCHOR_CHECK_CLICK_NAME = LAZ_SPMA + ".lazlive_anchor_mgr" + ".top.detect";
    public static final String LAZ_LIVE_CHECK_SPMB = "lazlive_anchor_detective";

    public static final String ANCHOR_PRODUCT_SELECT_SEARCH_CLICK_NAME = LAZ_SPMA + ".lazlive_anchor_product" + ".top.search";
    public static final String LAZ_LIVE_ANCHOR_PRODUCT_SPMB = "lazlive_anchor_product";

    public static final String ANCHOR_PRODUCT_SEARCH_CLICK_NAME = LAZ_SPMA + ".lazlive_anchor_product_search" + ".top.search";
    public static final String LAZ_LIVE_PRODUCT_SEARCH_SPMB = "lazlive_anchor_product_search";

    public static final String LAZ_LIVE_ANCHOR_MGR_SPMB = "lazlive_anchor_mgr";

    public static final String LAZ_LIVE_ANCHOR_VOUCHER_SPMB = "lazlive_anchor_voucher";

    public static UTTracker getTracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    /**
     * Parameter b is both the page name and the second spm part; with prefix P,
     * exposure("lazlive_fans_room", "voucher", "0", ect, map) sends spm
     * P.lazlive_fans_room.voucher.0.
     */
    public static void exposure(String b, String c, String d, String ect, HashMap<String, String> map) {
        String a = LAZ_SPMA;
        String spmc = a + "." + b + "." + c + "." + d;
        sendExposure(b, spmc, ect, map);
    }

    /**
     * The joined string always contains dots, so the empty check never skips it. The spm is
     * written into the caller's map, or into a new map when null, replacing any spm key already
     * there.
     */
    public static void click(String b, String c, String d, String name, HashMap<String, String> map) {
        String a = LAZ_SPMA;
        String spmc = a + "." + b + "." + c + "." + d;
        if (!TextUtils.isEmpty(spmc)) {
            if (map == null) {
                map = new HashMap<String, String>();
            }
            map.put("spm", spmc);
        }
        sendClick(b, name, map);
    }

    /**
     * Returns an empty map for null details; shopId is added only when seller info exists, and the
     * uuid is put even when it is null.
     */
    public static HashMap<String, String> createLiveTrackingArgs(LiveDetail liveDetail) {
        HashMap<String, String> trackingArgs = new HashMap<String, String>();
        if (liveDetail != null) {
            trackingArgs.put(KEY_ANCHOR_ID, String.valueOf(liveDetail.userId));
            if (liveDetail.sellerInfo != null) {
                trackingArgs.put(KEY_SHOP_ID, String.valueOf(liveDetail.sellerInfo.shopId));
            }
            trackingArgs.put(KEY_LIVE_UUID, liveDetail.uuid);
        }
        return trackingArgs;
    }

    public static void sendClick(String pageName, String ctrlName, HashMap<String, String> args) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, ctrlName);

        if (args != null) {
            builder.setProperties(args);
        }

        UTTracker utTracker = UTAnalytics.getInstance().getDefaultTracker();
        utTracker.send(builder.build());
    }

    /**
     * Event id 2201 is passed to the custom hit builder. Extra args are merged after building and
     * spm is put last, so it overrides any spm key in extraArgs.
     */
    public static void sendExposure(String pageName, String spmc, String ect, Map<String, String> extraArgs) {
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, 2201, ect,
            null, null, null);
        Map<String, String> trackingInfo = builder.build();
        if (extraArgs != null)
            trackingInfo.putAll(extraArgs);

        trackingInfo.put("spm", spmc);
        getTracker().send(trackingInfo);
    }

    /**
     * Registers the view with the default tracker so its exposure is recorded under the given page
     * and control names.
     */
    public static void setExposureTag(View view, String pageName, String ctrlName, HashMap<String, String> args) {

        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, pageName, ctrlName, args);
    }

    /**
     * Every engine event goes out as a custom hit named pushLiveStatus on page LALiveVideoEngine.
     * The room id, event name, network string and current buyer user id are fixed properties, and
     * the ext entries are set after them.
     */
    public static void trackLiveEngineEvent(String roomId, String eventName, String networkState, Map<String, String> ext) {
        UTHitBuilders.UTCustomHitBuilder customHitBuilder = new UTHitBuilders.UTCustomHitBuilder("pushLiveStatus");
        customHitBuilder.setEventPage("LALiveVideoEngine").setProperty("LazLiveUuid", roomId)
            .setProperty("LazState", eventName).setProperty("LazNetwork", networkState)
            .setProperty("LazUserId", LazLivePushSDKRuntime.getInstance().getBuyUserId());
        customHitBuilder.setProperties(ext);
        UTAnalytics.getInstance().getDefaultTracker().send(customHitBuilder.build());
    }
}
