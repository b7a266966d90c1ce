package lib.core.base.kit.common.util.tools;

/**
 * Number parsing of entered text.
 */
public class NumberUtil {

    public static double parseDouble(String text) {
        return Double.parseDouble(text.trim());
    }
}
