// Stand-in for the mini-app runtime (outside code): the answer to one of the runtime's own gateway calls.
package com.alibaba.triver.kit.api.model;

public class ResponseDO {
    public boolean success;
    public String errorCode;
    public String errorMsg;
    public byte[] data;
}
