/*
 * Builds the default times of a new voucher and sends create and bind requests through NetUtil,
 * each answered to the caller's listener. It also turns a date picker's day plus an hour and
 * minute into epoch millis and display text. Timestamps travel as decimal strings of epoch millis.
 * Display texts use yyyy-MM-dd HH:mm in the device's time zone.
 */
package core.share.app.voucher.support;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.share.api.ProductInfo;
import com.sc.lazada.R;
import com.sc.lazada.share.dialog.bean.CreateVoucherInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import shared.seller.center.base.middleware.common.environment.AppEnvironment;

/**
 * Creating a product voucher and binding a voucher to a product on the server, plus the voucher times.
 */
public class VoucherHelper {

    public static final String API_CREATE = "mtop.lazada.lsms.social.voucher.create";
    public static final String API_BIND = "mtop.lazada.lsms.social.voucher.bind";

    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    /**
     * A new voucher is collectable from now, valid from the next full hour and for seven days.
     */
    public static CreateVoucherInfo buildVoucherInfo(ProductInfo productInfo) {
        if (productInfo == null) {
            return null;
        }
        CreateVoucherInfo info = new CreateVoucherInfo();
        info.name = AppEnvironment.getContext().getString(R.string.share_voucher_default_name);
        long now = System.currentTimeMillis();
        // Integer division truncates to the current hour counted from the epoch, and adding one
        // gives the next full hour. For example, 10:25 gives 11:00, and exactly 10:00 also gives
        // 11:00.
        long start = (now / HOUR + 1) * HOUR;
        // The end is seven 24-hour days after the start, for example 11:00 seven days later.
        long end = start + 7 * DAY;
        info.getTimestamp = String.valueOf(now);
        info.getTimeText = formatText(now);
        info.startTimestamp = String.valueOf(start);
        info.startTimeText = formatText(start);
        info.endTimestamp = String.valueOf(end);
        info.endTimeText = formatText(end);
        return info;
    }

    public static void createVoucher(boolean isValueOff, int totalAmount, int limitPerUser, String productId, String earnLimit,
                                     String amount, String pctAmount, CreateVoucherInfo info, AbsMtopListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("voucherType", isValueOff ? "valueOff" : "percentage");
        params.put("totalAmount", String.valueOf(totalAmount));
        params.put("limitPerUser", String.valueOf(limitPerUser));
        params.put("productId", productId);
        params.put("minOrderAmount", earnLimit);
        params.put("discount", amount);
        // maxDiscount is sent only when a cap is given. Every other param is always put, even when
        // its value is null.
        if (pctAmount != null) {
            params.put("maxDiscount", pctAmount);
        }
        params.put("name", info.name);
        // collectStartTime is the moment of creation, so collecting can open before the voucher's
        // validity starts.
        params.put("collectStartTime", info.getTimestamp);
        params.put("startTime", info.startTimestamp);
        params.put("endTime", info.endTimestamp);
        NetUtil.request(API_CREATE, params, listener);
    }

    public static void bindVoucher(String productId, String promotionId, AbsMtopListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("promotionId", promotionId);
        NetUtil.request(API_BIND, params, listener);
    }

    /**
     * The picked day (the date picker's UTC midnight) at the picked local hour and minute, as epoch millis.
     */
    public static String formatTimestamp(Long date, int hour, int minute) {
        return String.valueOf(toMillis(date, hour, minute));
    }

    public static String formatTimeText(Long date, int hour, int minute) {
        return formatText(toMillis(date, hour, minute));
    }

    /**
     * date is unboxed, so it must not be null.
     */
    private static long toMillis(Long date, int hour, int minute) {
        // The picker's value is read in UTC so that its midnight stays on the picked calendar day.
        // Read in the local zone, it could fall on the day before in zones west of UTC.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.setTimeInMillis(date);
        Calendar local = Calendar.getInstance();
        // clear zeroes seconds and milliseconds, which the five-argument set below leaves as they
        // were.
        local.clear();
        // For example, a picked day with hour 14 and minute 30 gives 14:30 of that calendar day in
        // the device's time zone.
        local.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), hour, minute);
        return local.getTimeInMillis();
    }

    private static String formatText(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(millis);
    }
}
