package com.taobao.downloader.request;

/** The request settings handed to a listener when the network limits a download: the business and the folder the files go to. */
public class Param {
    /**
     * Nothing here sets these fields, so either may be null.
     */
    public String bizId;
    public String fileStorePath;
}
