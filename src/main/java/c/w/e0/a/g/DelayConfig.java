package c.w.e0.a.g;

import com.taobao.orange.OrangeConfig;

/**
 * How long delayed room messages wait (remote switch "tblive"/"messageDelaySeconds", 3 by
 * default).
 */
public class DelayConfig {
    public static int getDelaySeconds() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig("tblive", "messageDelaySeconds", "3"));
        } catch (NumberFormatException e) {
            return 3;
        }
    }
}
