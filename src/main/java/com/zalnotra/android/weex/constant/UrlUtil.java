/*
 * Keeps static, process-wide lists of hosts and URL fragments that callers consult, each with
 * clear, add and check methods, and derives a registrable domain from a host name. A static block
 * seeds one device entry, two forced page prefixes and one wide-viewport domain, and later add and
 * clear calls change that content at run time. The URL checks match stored entries as substrings,
 * the black domain list needs the exact host, and the device list is checked against the running
 * device. All collections are plain HashSet and ArrayList instances shared by every caller.
 */
package com.zalnotra.android.weex.constant;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.zalnotra.android.weex.config.ConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlUtil {
    //优先打开wv逻辑的域名列表
    private static final Set<String> FORCE_DOMAIN = new HashSet<>();
    //使用WideViewPort的域名列表
    private static final Set<String> PAY_USEWIDEVIEWPORT_DOMAIN = new HashSet<>();
    //UCCore U4 黑名单机型
    private static final Set<String> UCCORE_U4 = new HashSet<>();
    private static final List<String> FORBID_U4_URL = new ArrayList<>();
    private static final List<String> DISABLE_ZACHE_URLS = new ArrayList<>();
    /**
     * Pipe-separated suffixes, merged with ConfigHelper's app suffixes into PUBLIC_SUFFIX_SET;
     * duplicates such as com.hk collapse in the set.
     */
    private static final String COMMON_DOMAIN_SUFFIX_SET = "com|org|net|gov|edu|co|tv|mobi|info|asia|xxx|onion|cn|com.cn|edu.cn|gov.cn|net.cn|org.cn|jp|kr|tw|com.hk|hk|com.hk|org.hk|se|com.se|org.se";
    private static final List<String> BLACK_DOMAIN_LIST = new ArrayList<>();
    private static final String TAG = "UrlUtil";

    static {
        UCCORE_U4.add("H60-L02/4.4.5");
        FORCE_DOMAIN.add(ConfigHelper.TAOBAO_COLLECTION);
        FORCE_DOMAIN.add(ConfigHelper.STATIC_PAGE_DOT);
        PAY_USEWIDEVIEWPORT_DOMAIN.add("maybank2u.com.my");
    }

    public static void clearBlackDomainList() {
        BLACK_DOMAIN_LIST.clear();
    }

    public static void addBlackDomainList(String host) {
        // Duplicates are skipped, so each host is stored once; checkBlackDomainList then needs the
        // exact host string.
        if (!BLACK_DOMAIN_LIST.contains(host)) {
            BLACK_DOMAIN_LIST.add(host);
        }
    }

    public static boolean checkBlackDomainList(String host) {
        return BLACK_DOMAIN_LIST.contains(host);
    }

    //禁用web缓存的URL
    public static void clearDisableZCacheUrls() {
        DISABLE_ZACHE_URLS.clear();
    }

    public static void addDisableZCacheUrls(String url) {
        if (!DISABLE_ZACHE_URLS.contains(url)) {
            DISABLE_ZACHE_URLS.add(url);
        }
    }

    public static boolean checkDisbleZCacheUrls(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Iterating over a toArray snapshot means adds or clears made while the loop runs do
            // not change what is checked.
            for (Object o : DISABLE_ZACHE_URLS.toArray()) {
                if (o == null)
                    continue;
                String disable = (String) o;
                if (!TextUtils.isEmpty(disable)) {
                    // An entry "all" matches any non-empty URL; other entries match as substrings,
                    // e.g. "/cart" matches any URL containing it.
                    if (disable.equals("all")) {
                        return true;
                    }
                    if (url.contains(disable)) return true;
                }
            }
        }
        return false;
    }

    //强制打开wv的域名
    public static void clearForceHost() {
        FORCE_DOMAIN.clear();
    }

    public static void addForceHost(String host) {
        if (!FORCE_DOMAIN.contains(host)) {
            FORCE_DOMAIN.add(host);
        }
    }

    /**
     * True when the URL contains any stored fragment anywhere, not only in its host; with the
     * seeded entries, a URL containing either ConfigHelper prefix matches.
     */
    public static boolean forceH5(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (String host : FORCE_DOMAIN) {
                if (!TextUtils.isEmpty(host)) {
                    if (TextUtils.indexOf(url, host) != -1) return true;
                }
            }
        }
        return false;
    }

    public static void clearUsewideviewportDomain() {
        PAY_USEWIDEVIEWPORT_DOMAIN.clear();
    }

    public static void addUsewideviewportDomain(String domain) {
        PAY_USEWIDEVIEWPORT_DOMAIN.add(domain);
    }

    public static void addUCCore4Blacklist(String key) {
        // Entries are stored upper-cased because checkUCCore4Blacklist upper-cases the device
        // string before comparing.
        String black_U4 = key.toUpperCase();
        if (!UCCORE_U4.contains(black_U4)) {
            UCCORE_U4.add(black_U4);
        }
    }

    public static void clearUCCore4Blacklist() {
        UCCORE_U4.clear();
    }

    public static boolean checkUCCore4Blacklist() {
        try {
            if (UCCORE_U4.contains("*/*")) {
                return true;
            }
            String device = Build.MODEL + "/" + Build.VERSION.RELEASE;
            return UCCORE_U4.contains(device.toUpperCase());
        } catch (Throwable e) {
        }
        return true;
    }

    public static void clearBlackSubUrl() {
        FORBID_U4_URL.clear();
    }

    public static void addBlackSubUrlForU4(String host) {
        if (!FORBID_U4_URL.contains(host)) {
            FORBID_U4_URL.add(host);
        }
    }

    /**
     * Substring match against a snapshot, like checkDisbleZCacheUrls but with no "all" entry.
     */
    public static boolean checkBlackSubUrlForU4(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (Object o : FORBID_U4_URL.toArray()) {
                if (o == null)
                    continue;
                String host = (String) o;
                if (!TextUtils.isEmpty(host)) {
                    if (url.contains(host)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Substring match over the wide-viewport set, which starts with one seeded domain.
     */
    public static boolean checkUseWideViewPort(String url) {
        if (!TextUtils.isEmpty(url)) {
            for (String host : PAY_USEWIDEVIEWPORT_DOMAIN) {
                if (!TextUtils.isEmpty(host)) {
                    if (TextUtils.indexOf(url, host) != -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取wifi名称
     */
    private static String getWifiName(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String wifiId = wifiManager.getConnectionInfo().getSSID();
            return wifiId;
        } catch (Throwable e) {
        }
        return null;
    }

    private static final Set<String> PUBLIC_SUFFIX_SET = new HashSet<>(Arrays.asList(
            (COMMON_DOMAIN_SUFFIX_SET + "|" + ConfigHelper.APP_DOMAIN_SUFFIX_SET).split("\\|")));
    /**
     * Four dot-separated groups of one to three digits; matches() needs the whole string, and
     * group values are not range-checked.
     */
    private static Pattern IP_PATTERN = Pattern.compile("(\\d{1,3}\\.){3}(\\d{1,3})");

    /**
     * Strips labels from the left until the rest after the first dot is a known suffix, e.g.
     * "a.b.co.th" drops "a" and returns "b.co.th" because "co.th" is in the set. With no known
     * suffix it ends on the last label, e.g. "foo.bar" gives "bar"; a null url throws.
     */
    public static String getDomainName(String url) {
        String domain = url;
        // Only one trailing dot is removed, so a fully qualified name ends up with the same result
        // as its plain form.
        if (url.endsWith(".")) {
            domain = url.substring(0, url.length() - 1);
        }
        if (IP_PATTERN.matcher(domain).matches()) {
            return domain;
        }
        int index = 0;
        while (index >= 0) {
            index = domain.indexOf('.');
            String subDomain = domain.substring(index + 1);
            if (PUBLIC_SUFFIX_SET.contains(subDomain)) {
                return domain;
            }
            domain = subDomain;
        }

        return domain;
    }

    //不可信url
    public static boolean checkNonTrusted(String pageUrl) {
        return false;
    }
}
