package com.global.seller.center.dx.config;

/**
 * Names a DX template: its name, version, business type and the URL of its package.
 */
public class DXTemplateInfo {
    /**
     * Fields stay null, or 0 for version, until assigned.
     */
    public String name;
    public long version;
    public String bizType;
    public String templateUrl;
}
