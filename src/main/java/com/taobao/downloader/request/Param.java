package com.taobao.downloader.request;

/** The request settings handed to a listener when the network limits a download. */
public class Param {
}
