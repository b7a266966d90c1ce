// Stand-in for the downloader SDK's download item: a file's url and the name it is stored under.
package com.taobao.downloader.request;

public class Item {
    public String url;
    public String name;
}
