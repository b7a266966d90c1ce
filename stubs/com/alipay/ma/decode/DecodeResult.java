// Stand-in for the maker's barcode decoder (outside code): one decoded code, its text.
package com.alipay.ma.decode;

public class DecodeResult {
    public String strCode;
    /** The kind of code found. */
    public DecodeType type;
    /** The text's character set when the code names one. */
    public String encodeCharset;

    public DecodeResult(String strCode) {
        this.strCode = strCode;
    }
}
