/*
 * Wraps four gateway calls for smart customer engagement in static methods. Each method builds a
 * map of string parameters and passes it to NetUtil.request with the same false flag. Each answer
 * reaches only the listener the caller passes in.
 */
package network;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Network calls of smart customer engagement (smartcem): the audiences a seller can reach, the
 * voucher for a budget, sending the engagement, and the list of sent engagements.
 */
public class SmartCemApi {

    public static final String API_SELECTIONS = "mtop.lazada.lsms.smartcem.selections.get";
    public static final String API_VOUCHER = "mtop.lazada.lsms.smartcem.voucher.get";
    public static final String API_SEND = "mtop.lazada.lsms.smartcem.engagement.send";
    public static final String API_OVERVIEW = "mtop.lazada.lsms.smartcem.overview.list";

    /**
     * Sends an empty parameter map rather than null, because this call needs nothing but the api
     * name.
     */
    public static void getEngagementSelections(AbsMtopListener listener) {
        NetUtil.request(API_SELECTIONS, new HashMap<String, String>(), false, listener);
    }

    public static void requestVoucher(String cemType, String amount, AbsMtopListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("cemType", cemType);
        params.put("amount", amount);
        NetUtil.request(API_VOUCHER, params, false, listener);
    }

    /**
     * userTotalCount travels as text like the other params; for example, 1500 is sent as "1500".
     */
    public static void sendEngagement(String cemType, String budget, int userTotalCount, AbsMtopListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("cemType", cemType);
        params.put("budget", budget);
        params.put("userTotalCount", String.valueOf(userTotalCount));
        NetUtil.request(API_SEND, params, false, listener);
    }

    /**
     * page and pageSize are sent exactly as given, for example 2 and 20 become "2" and "20"; no
     * range check is made here.
     */
    public static void getOverviewList(int page, int pageSize, AbsMtopListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        NetUtil.request(API_OVERVIEW, params, false, listener);
    }
}
