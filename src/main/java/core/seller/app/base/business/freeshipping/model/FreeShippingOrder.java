package core.seller.app.base.business.freeshipping.model;

import android.content.Context;
import android.text.TextUtils;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.sc.lazada.R;

import shared.seller.center.core.middleware.storage.venture.VentureUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * One free shipping campaign: its promotion, status and condition. conditionType 1 means order
 * value above conditionAmount, 2 item quantity above it, 0 no condition.
 */
public class FreeShippingOrder {
    public boolean active;
    public double conditionAmount;
    public String conditionName;
    /** The condition's text as last chosen on screen; it wins over the server's name. */
    public String conditionDesc;
    public int conditionType;
    public String period;
    public String promoApplyTo;
    public long promotionId;
    public String promotionName;
    public String region;

    /** The amount as shown and sent: a count for item quantity, up to two decimals for a value, none without condition. */
    public String getConditionAmountText() {
        if (conditionType == 0) {
            return "";
        }
        // Type 2 drops any fraction: 3.7 gives "3". Otherwise 12.5 gives "12.5", 12.0 gives "12"
        // and 9.999 gives "10". Locale.US keeps "." as the separator whatever the device locale.
        return conditionType == 2 ? String.valueOf((long) conditionAmount) : new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(conditionAmount);
    }

    public String getConditionName() {
        if (!TextUtils.isEmpty(conditionDesc)) {
            return conditionDesc;
        }
        // Without the screen's text or a server name, the text follows the type.
        return TextUtils.isEmpty(conditionName) ? getConditionNameByType(conditionType) : conditionName;
    }

    public String getConditionNameByType(int type) {
        Context context = AppContextHolder.getContext();
        if (type == 1) {
            return context.getString(R.string.lazada_free_shipping_order_value_above);
        }
        // Any type other than 1 or 2, including 0, gets the no-condition text.
        return context.getString(type == 2 ? R.string.lazada_free_shipping_item_quantity_above : R.string.lazada_free_shipping_no_condition);
    }

    /** The unit of an order value: the seller's currency. */
    public String getValueUnit(Context context) {
        return VentureUtil.getCurrencySymbol();
    }

    public boolean isConditionChanged(int type, double amount) {
        // Doubles are compared exactly, so the amount must match the stored value precisely to
        // count as unchanged.
        return type != conditionType || amount != conditionAmount;
    }

    @Override
    public String toString() {
        return "FreeShippingOrder{promotionId=" + promotionId + ", name=" + promotionName + ", active=" + active
                + ", conditionType=" + conditionType + ", conditionAmount=" + conditionAmount + "}";
    }
}
