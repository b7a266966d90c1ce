// Stand-in for the downloader SDK's download request: where the files go (the param) and which files (the items).
package com.taobao.downloader.request;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest {
    public Param downloadParam = new Param();
    public List<Item> downloadList = new ArrayList<>();
}
