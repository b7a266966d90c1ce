/*
 * Splits the result text on ";" into key=value parts and strips one pair of surrounding braces
 * from each value. It keeps resultStatus, memo and result and ignores any other key; a field stays
 * null when its key is missing or the extra is absent.
 */
package common.windmill.framework.api.basic.alipay;

import android.content.Intent;

/**
 * The payment app's answer, read from the result broadcast's "cashDeskResult" text
 * ("resultStatus={9000};memo={...};result={...}").
 */
public class AlipayResult {
    public String resultStatus;
    public String memo;
    public String result;

    public AlipayResult(Intent intent) {
        String text = intent.getStringExtra("cashDeskResult");
        if (text == null) {
            return;
        }
        // A ";" inside a value splits it too, so that value is cut off at the semicolon.
        for (String part : text.split(";")) {
            // Only the first "=" separates key from value, so "result={a=b}" gives the key
            // "result" and the value "a=b".
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            // "{9000}" becomes "9000"; a value without both braces is kept as it is.
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }
}
