// Stand-in for the maker's file uploader SDK (outside code): a finished upload.
package com.uploader.export;

import java.util.Map;

public interface ITaskResult {
    String getFileUrl();

    Map<String, String> getResult();
}
