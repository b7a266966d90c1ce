/*
 * Names of the remote APIs for live rooms and their products, comments, stats, promotions and
 * seller presenter login, as dot-separated strings without versions. As interface fields they are
 * implicitly public static final.
 */
package com.zalnotra.live.anchor.network;

public interface LiveApi {


    String MTOP_CREATE_LIVE_API = "mtop.lazada.live.create";

    String MTOP_DELETE_LIVE_API = "mtop.lazada.live.delete";

    String MTOP_EDIT_LIVE_API = "mtop.lazada.live.edit";

    /*直播间相关*/
    String MTOP_START_LIVE_API = "mtop.lazada.live.start";

    String MTOP_DESTORY_LIVE_API = "mtop.lazada.live.destroy";

    String MTOP_LIVE_QUERY_LIVE_STAT_INFO = "mtop.lazada.live.stat.record.query";

    //商品分类
    String MTOP_LIVE_QUERY_PRODUCT_CATEGORIES_API = "mtop.lazada.live.shopcategory";

    String MTOP_LIVE_ADD_PRODUCTS_API = "mtop.lazada.live.product.add";

    String MTOP_LIVE_LIST_API = "mtop.lazada.live.querylist";

    String MTOP_MY_LIVE_LIST_API = "mtop.lazada.live.query.mylist";

    String MTOP_LIVE_QUERY_INFO = "mtop.lazada.live.query";

    String MTOP_LIVE_QUERY_VOUCHER_LIST_API = "mtop.lazada.live.voucher.query";

    String MTOP_LIVE_FORESHOW_RELATED_LIVE = "mtop.lazada.live.forrestpage.query";

    /**
     * Querying and adding products use differently shaped names, queryproduct versus product.add,
     * so match the strings exactly.
     */
    String MTOP_LIVE_QUERY_PRODUCTS_API = "mtop.lazada.live.queryproduct";

    String MTOP_LIVE_REMIND_ME = "mtop.lazada.live.remindme";

    String MTOP_LIVE_LASTEST = "mtop.lazada.live.query.latest";

    /**
     * The constant's name says hello, but its value is the keepalive API.
     */
    String MTOP_LIVE_SAY_HELLO = "mtop.lazada.live.keepalive";

    String MTOP_LIVE_QUERY_LIVE_ENDING_PAGE = "mtop.lazada.live.endingpage.query";
    /*直播间相关*/

    String MTOP_LIVE_QUERY_COMMENTS = "mtop.lazada.live.interactive.chatmsg.lastest.query";

    /**
     * Unlike the stat query above, this name ends in add rather than query.
     */
    String MTOP_LIVE_STAT_CLICK_PRODUCT = "mtop.lazada.live.stat.productClick.add";

    /**
     * These three share the interactive.fix prefix, for query, status update and add.
     */
    String MTOP_LIVE_BASKET_QUERY_PROMOTION_API = "mtop.lazada.live.interactive.fix.query";

    String MTOP_LIVE_BASKET_UPDATE_PROMOTION_STATUS_API = "mtop.lazada.live.interactive.fix.status.update";

    String MTOP_LIVE_BASKET_ADD_PROMOTION_API = "mtop.lazada.live.interactive.fix.add";

    /**
     * ------------------- 卖家主播登陆相关API ----------------------
     */
    String MTOP_SELLER_LOGIN = "mtop.lazada.live.seller.login";

    /**
     * Choosing and logging out a presenter both sit under the seller.presenter prefix, while login
     * uses seller alone.
     */
    String MTOP_SELLER_CHOOSE = "mtop.lazada.live.seller.presenter.choose";

    String MTOP_SELLER_LOGOUT = "mtop.lazada.live.seller.presenter.logout";
}
