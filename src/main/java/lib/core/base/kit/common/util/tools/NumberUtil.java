package lib.core.base.kit.common.util.tools;

/**
 * Number parsing of entered or shown text; grouping commas, as in a shown amount "1,034.50", are skipped.
 */
public class NumberUtil {

    public static double parseDouble(String text) {
        // Throws on null or non-numeric text. "1,034.50" gives 1034.5.
        return Double.parseDouble(text.trim().replace(",", ""));
    }
}
