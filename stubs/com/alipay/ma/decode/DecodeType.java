// Stand-in for the maker's barcode decoder (outside code): the kinds of code to look for (product barcodes, QR codes, all barcodes).
package com.alipay.ma.decode;

public enum DecodeType {
    PRODUCT,
    QRCODE,
    /** Every one-dimensional barcode, product codes included. */
    ALLBARCODE
}
