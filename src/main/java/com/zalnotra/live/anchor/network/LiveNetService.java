/*
 * Builds and sends the backend calls of the anchor live app. Each static method names an mtop API,
 * attaches parameters through the fluent Request builder and passes the caller's NetworkListener
 * to send. That listener gets the response JSON on success or a bare failure callback. Most calls
 * are marked session sensitive, and buyerChoose, buyerLogin and buyerLogout also set a local
 * session. createNewLive and editLive share the cover, watermark and code-level logic, with
 * getInputStreamCodeLevel picking the stream level from the push mode.
 */
package com.zalnotra.live.anchor.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.model.PromotionItem;
import com.zalnotra.live.anchor.model.VoucherItem;
import com.zalnotra.live.anchor.network.Request.NetworkListener;
import com.zalnotra.live.anchor.view.imageselector.IImageSelectorResultView;
import com.zalnotra.live.common.orange.LiveConfig;

import java.util.ArrayList;
import java.util.List;

public class LiveNetService {

  /**
   * Holder for server error code strings; each value equals its own name, so it can be compared
   * directly with a returned code.
   */
  public interface ERROR_CODE {
    // 当前直播内添加互动资源超过限制
    String FAIL_BIZ_REACH_FIX_RESOURCE_LIMIT = "FAIL_BIZ_REACH_FIX_RESOURCE_LIMIT";
  }

  /**
   * Sends the chosen major account user id; like buyerLogin and buyerLogout, it sets localSession
   * as well as sessionSensitive on the mtop request.
   */
  public static void buyerChoose(String voterUserId, Request.NetworkListener listener) {
    Request.toApi("mtop.lazada.live.seller.presenter.choose")
            .sessionSensitive()
            .localSession()
            .addParams("majorAccountUserId", voterUserId)
            .send(listener);
  }

  public static void buyerLogin(Request.NetworkListener listener) {
    Request.toApi("mtop.lazada.live.seller.login")
            .sessionSensitive()
            .localSession()
            .send(listener);
  }

  public static void buyerLogout(Request.NetworkListener listener) {
    Request.toApi("mtop.lazada.live.seller.presenter.logout")
            .sessionSensitive()
            .localSession()
            .send(listener);
  }

  /**
   * Returns the level sent as codeLevel by createNewLive and editLive; for any push mode other
   * than 2 the level comes from remote config.
   */
  public static int getInputStreamCodeLevel(int pushMode) {
    // 电视模式直接使用码率等级3
    if (pushMode == 2) {
      return 3;
    }
    // Integer.parseInt throws NumberFormatException if the configured value is null or not a
    // decimal integer, and that exception leaves createNewLive or editLive before any request is
    // sent.
    return Integer.parseInt(LiveConfig.getPushStreamCodeLevel());
  }

  /**
   * Creates a live room. Product ids are joined into a comma string, and a watermark image with a
   * URL is wrapped as JSON features; each is sent only when non-empty, so a call without products
   * or watermark leaves out itemIds and features entirely.
   */
  public static void createNewLive(String title, String coverImg, String coverImg169, String coverImg58,
      IImageSelectorResultView.ImageInfo tvBarOrTvWaterMark, boolean isLandSpace, String areaCode, String description, long schedulePublishTime,
      ArrayList<ProductItem> pendingAddProducts, int pushMode, boolean isTest, NetworkListener listener) {

    int codeLevel = getInputStreamCodeLevel(pushMode);
    String productIds = null;

    // 如果有待添加的商品，进行了ids拼接
    if (pendingAddProducts != null && !pendingAddProducts.isEmpty()) {
      // Starting the builder with the first id and putting a comma before each later id avoids a
      // trailing separator; ids 11, 22 and 33 give 11,22,33.
      StringBuilder builder = new StringBuilder("" + pendingAddProducts.get(0).auctionId);
      for (int i = 1, size = pendingAddProducts.size(); i < size; i++) {
        ProductItem productItem = pendingAddProducts.get(i);
        builder.append(',').append(productItem.auctionId);
      }
      productIds = builder.toString();
    }

    String featuresArgs = null;
    if (tvBarOrTvWaterMark != null && !TextUtils.isEmpty(tvBarOrTvWaterMark.url)) {
      JSONObject featureJson = new JSONObject();
      // The image info is first turned into a JSON string and stored as a string value, so
      // ip_banner holds escaped JSON text rather than a nested object; the whole map is then
      // serialized again for the features param.
      featureJson.put("ip_banner", JSON.toJSONString(tvBarOrTvWaterMark));

      featuresArgs = JSON.toJSONString(featureJson);
    }

    // 普通直播为0, 带水印为2, 测试直播为101
    int roomType = TextUtils.isEmpty(featuresArgs) ? 0 : 2;
    // A test live overrides the watermark choice: with a watermark and isTest true, the room type
    // ends as 101, not 2.
    if (isTest) {
      roomType = 101;
    }
    Request.toApi("mtop.lazada.live.create")
            .sessionSensitive()
            .addParams("title", title)
            .addParams("coverImg", coverImg)
            .addParams("coverImg169", coverImg169)
            .addParams("coverImg58", coverImg58)
            .addParams("landScape", isLandSpace)
            .addParams("bizCode", "LAZADA")
            .addParams("location", areaCode)
            .addParams("codeLevel", codeLevel)
            .addParams("intro", description)
            .addParams("appointmentTime", schedulePublishTime, schedulePublishTime > 0)
            .addParams("itemIds", productIds, !TextUtils.isEmpty(productIds))
            .addParams("pushMode", pushMode)
            .addParams("roomType", roomType)
            .addParams("features", featuresArgs, !TextUtils.isEmpty(featuresArgs))
            .send(listener);
  }

  /**
   * Edits an existing live with the same parameter rules as createNewLive, except that no product
   * ids are sent and roomType is only 2 with a watermark or 0 without; there is no test room type
   * here.
   */
  public static void editLive(String liveUuid, String title, String coverImg, String coverImg169, String coverImg58,
      IImageSelectorResultView.ImageInfo tvBarOrTvWaterMark, boolean isLandSpace, String areaCode, String description, long schedulePublishTime,
      int pushMode, NetworkListener listener) {

    int codeLevel = getInputStreamCodeLevel(pushMode);

    String featuresArgs = null;
    if (tvBarOrTvWaterMark != null && !TextUtils.isEmpty(tvBarOrTvWaterMark.url)) {
      JSONObject featureJson = new JSONObject();
      featureJson.put("ip_banner", JSON.toJSONString(tvBarOrTvWaterMark));

      featuresArgs = JSON.toJSONString(featureJson);
    }

    Request.toApi("mtop.lazada.live.edit")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .addParams("title", title)
            .addParams("coverImg", coverImg)
            .addParams("coverImg169", coverImg169)
            .addParams("coverImg58", coverImg58)
            .addParams("landScape", isLandSpace)
            .addParams("bizCode", "LAZADA")
            .addParams("location", areaCode)
            .addParams("codeLevel", codeLevel)
            .addParams("intro", description)
            .addParams("appointmentTime", schedulePublishTime, schedulePublishTime > 0)
            .addParams("pushMode", pushMode)
            .addParams("roomType", !TextUtils.isEmpty(featuresArgs) ? 2 : 0)
            .addParams("features", featuresArgs, !TextUtils.isEmpty(featuresArgs))
            .send(listener);
  }

  /**
   * roomStatus is always the fixed value -2; only the page number and size vary between calls.
   */
  public static void loadMyLiveList(int pageNum, int pageSize, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.query.mylist")
            .addParams("roomStatus", -2)
            .addParams("pageNum", pageNum)
            .addParams("pageSize", pageSize)
            .sessionSensitive()
            .send(listener);
  }

  /**
   * keyword is always added, even when null, while liveUuid is left out when null or empty.
   */
  public static void loadProductSelectorData(long categoryId, int currentPage, int pageSize, String liveUuid,
      String keyword, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.queryproduct")
            .sessionSensitive()
            .addParams("categoryId", categoryId)
            .addParams("currentPage", currentPage)
            .addParams("pageSize", pageSize)
            .addParams("keyword", keyword)
            .addParams("liveUuid", liveUuid, !TextUtils.isEmpty(liveUuid))
            .send(listener);
  }

  /**
   * bizCode comes from the caller here and in destroyLive, whereas createNewLive and editLive
   * hard-code LAZADA.
   */
  public static void startLive(String liveId, String bizCode, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.start")
            .sessionSensitive()
            .addParams("liveUuid", liveId)
            .addParams("bizCode", bizCode)
            .send(listener);
  }

  public static void destroyLive(String liveUuid, String bizCode, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.destroy")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .addParams("bizCode", bizCode)
            .send(listener);
  }

  public static void queryLiveStatInfo(String liveUuid, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.stat.record.query")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .send(listener);
  }

  public static void queryLiveEndingPageStatInfo(String liveUuid, Request.NetworkListener listener) {
    Request.toApi("mtop.lazada.live.endingpage.query").sessionSensitive().addParams("liveUuid", liveUuid).send(listener);
  }

  public static void queryComments(String liveUuid, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.interactive.chatmsg.lastest.query")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .send(listener);
  }

  public static void deleteLive(String liveUuid, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.delete")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .send(listener);
  }

  public static void loadLastestLive(NetworkListener listener) {
    Request.toApi("mtop.lazada.live.query.latest")
            .sessionSensitive()
            .send(listener);
  }

  public static void queryBasketPromotions(String liveUuid, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.interactive.fix.query")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .addParams("onlyFixed", false)
            .send(listener);
  }

  /**
   * items must hold at least one element: get(0) on an empty list throws IndexOutOfBoundsException
   * before any request is built. The ids are comma-joined as in createNewLive, and needSynToOthers
   * is sent as needSendMsg.
   */
  public static void addProducts(String liveUuid, boolean needSynToOthers, List<ProductItem> items, NetworkListener listener) {
    StringBuilder idsBuilder = new StringBuilder("" + items.get(0).auctionId);
    int length = items.size();
    for (int i = 1; i < length; ++i) {
      idsBuilder.append(',');
      idsBuilder.append(items.get(i).auctionId);
    }
    Request.toApi("mtop.lazada.live.product.add")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .addParams("productIds", idsBuilder.toString())
            .addParams("needSendMsg", needSynToOthers)
            .send(listener);
  }

  /**
   * needInform is sent as the subscribe flag.
   */
  public static void remindMe(String liveUuid, boolean needInform, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.remindme")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .addParams("subscribe", needInform)
            .send(listener);
  }

  /**
   * Only this call uses the two-argument toApi, asking for API version 1.1 instead of the default
   * 1.0; source is sent as action.
   */
  public static void queryRoomInfo(String liveUuid, int source, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.query", "1.1")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .addParams("action", source)
            .send(listener);
  }

  /**
   * Sent without sessionSensitive, like addStatProductClick, so neither request is marked as
   * needing a session.
   */
  public static void queryRelatedLive(long currentLiveHostId, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.forrestpage.query")
            .addParams("hostId", currentLiveHostId)
            .send(listener);
  }

  /**
   * Keepalive call that reports through isLiving whether the room is currently streaming.
   */
  public static void sayHello(String liveUuid, boolean isLiving, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.keepalive")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .addParams("isLiving", isLiving)
            .send(listener);
  }

  /**
   * Uses the same comma joining and non-empty precondition as addProducts, but over voucher ids.
   * The resources are added with type VOUCHER, and needInform is sent as autoFixed.
   */
  public static void addVouchers(String liveUuid, boolean needInform, List<VoucherItem> items, NetworkListener listener) {
    StringBuilder idsBuilder = new StringBuilder("" + items.get(0).voucherId);
    int length = items.size();
    for (int i = 1; i < length; ++i) {
      idsBuilder.append(',');
      idsBuilder.append(items.get(i).voucherId);
    }
    Request.toApi("mtop.lazada.live.interactive.fix.add")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .addParams("resourceType", "VOUCHER")
            .addParams("itemIds", idsBuilder.toString())
            .addParams("autoFixed", needInform)
            .send(listener);
  }

  /**
   * With a null or empty liveUuid the request carries no parameters at all, so send never calls
   * setRequestParams.
   */
  public static void loadVoucherSelectorData(String liveUuid, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.voucher.query")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid, !TextUtils.isEmpty(liveUuid))
            .send(listener);
  }

  /**
   * The resource type and key come from the promotion item, and the boolean becomes the string
   * FIXED or UNFIXED; a null promotionItem throws NullPointerException before anything is sent.
   */
  public static void updatePromotionFixStatus(String liveUuid, PromotionItem promotionItem,
      boolean isFix, NetworkListener listener) {
    Request.toApi("mtop.lazada.live.interactive.fix.status.update")
            .sessionSensitive()
            .addParams("liveUuid", liveUuid)
            .addParams("resourceType", promotionItem.type)
            .addParams("resourceKey", promotionItem.resourceKey)
            .addParams("fixStatus", isFix ? "FIXED" : "UNFIXED")
            .send(listener);
  }

  /**
   * nativeBrandId is sent under the name hostId, and auctionId as productId.
   */
  public static void addStatProductClick(String liveUuid, long nativeBrandId, long auctionId,
      NetworkListener listener) {
    Request.toApi("mtop.lazada.live.stat.productClick.add")
            .addParams("liveUuid", liveUuid)
            .addParams("hostId", nativeBrandId)
            .addParams("productId", auctionId)
            .send(listener);
  }
}
