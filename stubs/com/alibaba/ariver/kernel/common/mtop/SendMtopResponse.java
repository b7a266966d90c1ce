// Stand-in for the mini-app engine (outside code): the answer to a page's gateway call.
package com.alibaba.ariver.kernel.common.mtop;

public class SendMtopResponse {
    public boolean success;
    public String errorCode;
    public String errorMsg;
    /** The answer's body (JSON text). */
    public byte[] data;
}
