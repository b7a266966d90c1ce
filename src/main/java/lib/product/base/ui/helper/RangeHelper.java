package lib.product.base.ui.helper;

import android.text.TextUtils;

import com.sc.lazada.addproduct.bean.PropertyMember;

import java.math.BigDecimal;

/**
 * Value limits of a number property. The property's minimum and maximum are in its base unit (kg for weight);
 * in grams ("gr") they are a thousand times larger and only whole numbers are valid.
 */
public class RangeHelper {

    public static final String UNIT_GRAM = "gr";

    public static class Range<A extends Number, B extends Number> {
        private final A min;
        private final B max;

        public Range(A min, B max) {
            this.min = min;
            this.max = max;
        }

        public A getMin() {
            return min;
        }

        public B getMax() {
            return max;
        }

        /** "min - max", e.g. "0.01 - 300". */
        @Override
        public String toString() {
            return plain(min) + " - " + plain(max);
        }

        private static String plain(Number n) {
            // Converted via the string form, so 300.0 prints "300" and 0.010 prints "0.01", never
            // in exponent form.
            return new BigDecimal(n.toString()).stripTrailingZeros().toPlainString();
        }
    }

    public static Range<Number, Number> getRange(PropertyMember member, String unit) {
        if (member == null) {
            return null;
        }
        // A maximum of 300 kg becomes 300000 in "gr". Any other unit is kept as it is.
        double factor = UNIT_GRAM.equals(unit) ? 1000 : 1;
        return new Range<Number, Number>(member.minimum * factor, member.maximum * factor);
    }

    public static double getLimit(PropertyMember member, String unit) {
        Range<Number, Number> range = getRange(member, unit);
        // A null member gives a limit of 0.
        return range == null ? 0 : range.getMax().doubleValue();
    }

    /** Grams are shown as whole numbers ("1500.0" gives "1500"); other units as given. */
    public static String formatValue(String value, String unit) {
        if (UNIT_GRAM.equals(unit) && !TextUtils.isEmpty(value)) {
            try {
                // ROUND_DOWN cuts decimals: "1500.9" gives "1500". Text that is not a number is
                // returned unchanged.
                return new BigDecimal(value.trim()).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }

    /** Grams take digits only; other units a number with at most two decimals. */
    public static boolean isValidFormat(String value, String unit) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Grams: "1500" passes, "1500.5" fails. Other units: "12", "12.5" and "12.55" pass, "12."
        // fails.
        return UNIT_GRAM.equals(unit) ? value.matches("\\d+") : value.matches("\\d+(\\.\\d{1,2})?");
    }
}
