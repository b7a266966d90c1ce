/*
 * Pairs a protocol name with a converter that turns a URL, together with the rule it matched, into
 * an Intent. Both fields are public and are also reachable through plain getters and setters.
 */
package com.zalnotra.nav;

import android.content.Intent;

/**
 * 配置的协议
 */
public class Target {
    /**
     * 协议名称
     */
    public String name;

    /**
     * url转换器
     */
    public UrlConversionInterface urlConversion;


    public String getName() {
        return name;
    }


    public UrlConversionInterface getUrlConversion() {
        return urlConversion;
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * May be left null; nothing in this class checks it.
     */
    public void setUrlConversion(UrlConversionInterface urlConversion) {
        this.urlConversion = urlConversion;
    }

    /**
     * url处理器
     */
    public interface UrlConversionInterface {
        /**
         * 把url转换为目标intent
         * @param matchRule 匹配的规则
         */
        Intent urlConversionTargetIntent(String uri,String matchRule);
    }
}
