/*
 * Strips a leading prefix when present; a null text, a null prefix or no match returns the text
 * unchanged.
 */
package sdk.qap.engine.core.util;

public class StringHelper {

    public static String removePrefix(String text, String prefix) {
        if (text != null && prefix != null && text.startsWith(prefix)) {
            return text.substring(prefix.length());
        }
        return text;
    }
}
