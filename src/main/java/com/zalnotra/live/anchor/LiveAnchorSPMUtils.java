/*
 * Holds the string constants used as tracking names and keys on the live anchor screens, plus two
 * helpers that send click hits through the UTAnalytics default tracker. sendClick builds a control
 * hit from two name strings and optional extra properties. trackClickEvent builds a custom hit
 * with a fixed event id, copies the given map in and then sets the spm property last. Both helpers
 * send the hit right away and return nothing.
 */
package com.zalnotra.live.anchor;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class LiveAnchorSPMUtils {

    /**
     * Page-level names; each click name below has one of these (or a longer variant) right after
     * the LAZ_SPMA prefix.
     */
    public static final String LAZ_LIVE_ANCHOR_ROOM_SPMB = "lazlive_anchor_room";
    public static final String LAZ_LIVE_ANCHOR_END = "lazlive_anchor_end";

    public static final String LAZ_LIVE_ANCHOR_MGR_SPMB = "lazlive_anchor_mgr";
    public static final String LAZ_LIVE_ANCHOR_PRODUCT_SPMB = "lazlive_anchor_product";
    public static final String LAZ_LIVE_ANCHOR_VOUCHER_SPMB = "lazlive_anchor_voucher";

    public static final String LAZ_SPMA = "a211g0";

    /**
     * The click names are full literals, not built from LAZ_SPMA and the page constants, so
     * editing those constants leaves these strings unchanged.
     */
    public static final String LAZ_LIVE_ANCHOR_LIVE_START_CLICK_NAME = "a211g0.lazlive_anchor_room.bottombar.start";
    public static final String LAZ_LIVE_ANCHOR_LIVE_END_CLICK_NAME = "a211g0.lazlive_anchor_room.bottombar.end";

    public static final String ANCHOR_CHECK_CLICK_NAME = "a211g0.lazlive_anchor_mgr.top.detect";
    public static final String ANCHOR_SHARE_CLICK_NAME = "a211g0.lazlive_anchor_room.top.share";
    public static final String ANCHOR_BASKET_CLICK_NAME = "a211g0.lazlive_anchor_room.bottombar.basket";
    public static final String ANCHOR_SWITCH_CLICK_NAME = "a211g0.lazlive_anchor_room.top.switch";
    public static final String ANCHOR_MENU_CLICK_NAME = "a211g0.lazlive_anchor_room.top.menu";

    public static final String ANCHOR_PRODUCT_SELECT_SEARCH_CLICK_NAME = "a211g0.lazlive_anchor_product.top.search";
    public static final String ANCHOR_PRODUCT_SEARCH_CLICK_NAME = "a211g0.lazlive_anchor_product_search.top.search";

    public static final String LIVE_ANCHOR_WEEX_DEGRADE_H5_CLICK = "lazlive_anchor_room.weexdegradeh5.click";
    public static final String LIVE_FANS_ROOM_HAS_INSTALL_DYNAMIC_FEATURE = "/live.fans.room.has_install.dynamic_feature";
    public static final String LIVE_ANCHOR_HAS_INSTALL_DYNAMIC_FEATURE = "/live.anchor.has_install.dynamic_feature";
    public static final String LIVE_FANS_ROOM_HAS_TO_INSTALL_DYNAMIC_FEATURE = "/live.fans.room.to_install.dynamic_feature";
    public static final String LIVE_ANCHOR_HAS_TO_INSTALL_DYNAMIC_FEATURE = "/live.anchor.to_install.dynamic_feature";

    public static final String LIVE_ANCHOR_IS_TOGGLE_BEAUTY = "/live.anchor.is.toggle.beauty";

    public static final String KEY_USER_ID = "userId";
    public static final String KEY_LIVE_UUID = "liveUuid";

    public static final int LAZ_SHARE_BIZ_CODE = 800;

    /**
     * The first two arguments go unchanged into the control-hit builder; with a null extra map the
     * hit carries no extra properties.
     */
    public static void sendClick(String v, String b, HashMap<String, String> extra) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(v, b);
        if (extra != null) {
            builder.setProperties(extra);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void trackClickEvent(String event, String eventPage, String spm, Map<String, String> arg) {
        // 2101: button click event id
        UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(
                event,
                2101,
                eventPage,
                "",
                "",
                arg);
        // arg is already handed to the builder's constructor; when it is non-null it is also
        // copied in as properties.
        if (arg != null) {
            builder.setProperties(arg);
        }
        // This is set after the map is applied, so it replaces any "spm" entry that arg already
        // held.
        builder.setProperty("spm", spm);

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
