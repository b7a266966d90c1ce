package common.windmill.runtime.support.utils;

import java.util.Locale;

/**
 * Whether the device speaks Chinese, for the texts of the container's own buttons.
 */
public class LocaleUtils {

    public static boolean isChineseLocale() {
        // Matches by language only, so zh-CN and zh-TW both count.
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
