/*
 * Wraps each live-streaming backend call as a static method. Every method builds a Request from an
 * API name, and sometimes a version, marks it session-sensitive or local-session where needed,
 * adds its parameters and sends it at once. The result comes back only through the given
 * listener's success or failure callback; nothing is returned. APIs without an explicit version go
 * out as "1.0", and several take their version from LiveConfig so remote configuration can switch
 * it.
 */
package com.zalnotra.live.anchor.common;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalnotra.live.anchor.model.StreamCodeLevel;
import com.zalnotra.live.common.orange.LiveConfig;

public class LiveNetService {
    /**
     * Error-code strings kept here as constants so callers can compare a failure's code against
     * them.
     */
    public interface ERROR_CODE {
        String FAIL_BIZ_REACH_FIX_RESOURCE_LIMIT = "FAIL_BIZ_REACH_FIX_RESOURCE_LIMIT";
    }

    public static void addStatProductClick(String liveUuid, long hostId, long productId, Request.NetworkListener listener) {
        // Sent without sessionSensitive, unlike most calls here, so it carries no session flag.
        Request.toApi("mtop.lazada.live.stat.productClick.add")
               .addParams("liveUuid", liveUuid)
               .addParams("hostId", hostId)
               .addParams("productId", productId)
               .send(listener);
    }

    public static void queryComments(String liveUuid, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.interactive.chatmsg.lastest.query")
               .sessionSensitive()
               .addParams("liveUuid", liveUuid)
               .send(listener);
    }

    public static void queryLiveStatInfo(String liveUuid, Request.NetworkListener listener) {
        // The version comes from LiveConfig, so the same call can target a different API version
        // without a code change.
        Request.toApi("mtop.lazada.live.stat.record.query", LiveConfig.getMigratePeacockApiversion())
               .sessionSensitive()
               .addParams("liveUuid", liveUuid)
               .send(listener);
    }

    public static void queryRelatedLive(long hostId, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.forrestpage.query")
               .addParams("hostId", hostId)
               .send(listener);
    }

    public static void queryRoomInfo(String liveUuid, int action, Request.NetworkListener listener) {
        // The version is fixed at "1.1" rather than taken from configuration; action is passed
        // through as given.
        Request.toApi("mtop.lazada.live.query", "1.1")
               .sessionSensitive()
               .addParams("liveUuid", liveUuid)
               .addParams("action", action)
               .send(listener);
    }

    public static void queryLiveEndingPageStatInfo(String liveUuid, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.endingpage.query", LiveConfig.getMigratePeacockApiversion())
               .sessionSensitive()
               .addParams("liveUuid", liveUuid)
               .send(listener);
    }

    public static void loadLastestLive(Request.NetworkListener listener) {
        // No parameters are added, so send leaves the request's parameters unset.
        Request.toApi("mtop.lazada.live.query.latest").sessionSensitive()
               .send(listener);
    }

    public static void sayHello(String liveUuid, boolean isLiving, Request.NetworkListener listener) {
        // isLiving is sent as a boolean alongside the room id on each call.
        Request.toApi("mtop.lazada.live.keepalive", LiveConfig.getMigratePeacockApiversion())
               .sessionSensitive()
               .addParams("liveUuid", liveUuid)
               .addParams("isLiving", isLiving)
               .send(listener);
    }

    public static void loadProductSelectorData(long categoryId, int currentPage, int pageSize, String liveUuid, @Nullable String searchKeyword, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.queryproduct")
               .sessionSensitive()
               .addParams("categoryId", categoryId)
               .addParams("currentPage", currentPage)
               .addParams("pageSize", pageSize)
               .addParams("keyword", searchKeyword)
               .addParams("liveUuid", liveUuid, !TextUtils.isEmpty(liveUuid))
               .send(listener);
    }


    public static void loadVoucherSelectorData(String liveUuid, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.voucher.query")
               .sessionSensitive()
               .addParams("liveUuid", liveUuid, !TextUtils.isEmpty(liveUuid))
               .send(listener);
    }

    public static void startLive(String liveUuid, String resourceId, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.start")
               .sessionSensitive()
               .addParams("liveUuid", liveUuid)
               .addParams("bizCode", resourceId)
               .send(listener);
    }

    public static void destroyLive(String liveUuid, String resourceId, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.destroy", LiveConfig.getMigratePeacockApiversion())
               .sessionSensitive()
               .addParams("liveUuid", liveUuid)
               .addParams("bizCode", resourceId)
               .send(listener);
    }

    public static void deleteLive(String liveUuid, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.delete")
               .sessionSensitive()
               .addParams("liveUuid", liveUuid)
               .send(listener);
    }

    public static void buyerChoose(String majorAccountUserId, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.seller.presenter.choose")
               .sessionSensitive()
               .localSession()
               .addParams("majorAccountUserId", majorAccountUserId)
               .send(listener);
    }

    public static void buyerLogin(Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.seller.login")
               .localSession()
               .send(listener);
    }

    public static void buyerLogout(Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.seller.presenter.logout")
               .sessionSensitive()
               .localSession()
               .send(listener);
    }

    public static void loadMyLiveList(int pageNum, int pageSize, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.query.mylist")
               .addParams("roomStatus", -2)
               .addParams("pageNum", pageNum)
               .addParams("pageSize", pageSize)
               .send(listener);
    }

    public static void remindMe(String liveUuid, boolean value, Request.NetworkListener listener) {
        Request.toApi("mtop.lazada.live.remindme").sessionSensitive()
               .addParams("liveUuid", liveUuid)
               .addParams("subscribe", value)
               .send(listener);
    }

    /**
     * 2 selects high definition; any other value uses the configured level.
     */
    private static int getInputStreamCodeLevel(int streamCode) {
        if (streamCode == 2) {
            return StreamCodeLevel.High.getValue();
        }
        // Integer.parseInt throws NumberFormatException if the configured level is null or not a
        // number.
        return Integer.parseInt(LiveConfig.getPushStreamCodeLevel());
    }
}
