package com.zalnotra.android.compat.wvweex;

/**
 * One registration kept for the web containers' start: the name, the class and the bundle it comes from.
 */
public class WxWvCompInfo {

    /**
     * The annotation's key; bundleName is empty when the annotation gives none.
     */
    public final String key;
    public final Class cls;
    public final String bundleName;

    public WxWvCompInfo(String key, Class cls, String bundleName) {
        this.key = key;
        this.cls = cls;
        this.bundleName = bundleName;
    }
}
