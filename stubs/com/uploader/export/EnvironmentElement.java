// Stand-in for the maker's file uploader SDK (outside code): the upload server of one environment.
package com.uploader.export;

public class EnvironmentElement {
    public final int environment;
    public final String appKey;
    public final String host;
    public final String ip;

    public EnvironmentElement(int environment, String appKey, String host, String ip) {
        this.environment = environment;
        this.appKey = appKey;
        this.host = host;
        this.ip = ip;
    }
}
