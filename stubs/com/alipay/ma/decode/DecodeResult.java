// Stand-in for the maker's barcode decoder (outside code): one decoded code, its text.
package com.alipay.ma.decode;

public class DecodeResult {
    public String strCode;

    public DecodeResult(String strCode) {
        this.strCode = strCode;
    }
}
