/*
 * Answers every config query with nothing: no mode is reported as active, and single values and
 * group maps both come back null, whatever default is passed.
 */
package com.taobao.qianniu.qap.bridge.we;

import com.alibaba.aliweex.IConfigAdapter;

import java.util.Map;

public class ConfigModuleAdapter implements IConfigAdapter {
    
    @Override
    public boolean checkMode(String mode) {
        return false;
    }

    @Override
    public String getConfig(String group, String key, String defaultValue) {
        return null;
    }

    @Override
    public Map<String, String> getConfigs(String group) {
        return null;
    }
}
