// Stand-in for the maker's file uploader SDK (outside code): why an upload failed.
package com.uploader.export;

public class TaskError {
    public String code;
    public String subcode;
    public String info;

    public TaskError(String code, String info) {
        this.code = code;
        this.info = info;
    }
}
