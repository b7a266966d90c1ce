/*
 * Holds a single version string that fastjson reads and writes as a field.
 */
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.annotation.JSONField;

public class ProtocolModel {
    @JSONField
    public String version;
    
    public String getVersion(){
        return version;
    }
    
    
}
