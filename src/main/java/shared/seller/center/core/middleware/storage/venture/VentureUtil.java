package shared.seller.center.core.middleware.storage.venture;

import com.global.seller.center.middleware.core.env.EnvConfig;

import java.util.Locale;

/**
 * The seller's venture (country code) and what follows from it: its currency symbol and whether
 * its clock is GMT+7 (Thailand, Vietnam, Indonesia; the others are GMT+8).
 */
public class VentureUtil {

    public static String getVenture() {
        String venture = EnvConfig.getVenture();
        // Never null: a missing venture becomes "", which matches no check below; lowercased with
        // ENGLISH so config case does not matter.
        return venture == null ? "" : venture.toLowerCase(Locale.ENGLISH);
    }

    public static boolean isPrimaryGmt7Venture() {
        return "th".equals(getVenture());
    }

    public static boolean isSecondaryGmt7Venture() {
        return "vn".equals(getVenture());
    }

    public static boolean isTertiaryGmt7Venture() {
        return "id".equals(getVenture());
    }

    public static String getCurrencySymbol() {
        switch (getVenture()) {
            case "my":
                return "RM";
            case "sg":
                return "S$";
            case "ph":
                return "\u20b1";
            case "th":
                return "\u0e3f";
            case "vn":
                return "\u20ab";
            case "id":
                return "Rp";
            default:
                // An unknown or empty venture gets no symbol rather than some default currency.
                return "";
        }
    }
}
