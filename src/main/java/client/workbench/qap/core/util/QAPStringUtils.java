/*
 * Reports whether a character sequence is null or has no characters.
 */
package client.workbench.qap.core.util;

public class QAPStringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
