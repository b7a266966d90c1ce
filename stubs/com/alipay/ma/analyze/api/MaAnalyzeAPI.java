// Stand-in for the maker's barcode decoder (outside code): decodes a camera frame (NV21) with the served barcode
// library (zxing core), in the given area (top, left, bottom, right of the frame) or the whole frame.
package com.alipay.ma.analyze.api;

import android.graphics.Rect;
import android.graphics.YuvImage;

import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MaAnalyzeAPI {
    public static DecodeResult[] decode(YuvImage image, Rect area, DecodeType[] types) {
        int width = image.getWidth();
        int height = image.getHeight();
        int left = 0;
        int top = 0;
        int cropWidth = width;
        int cropHeight = height;
        if (area != null) {
            top = Math.max(0, Math.min(area.left, height));
            left = Math.max(0, Math.min(area.top, width));
            cropWidth = Math.max(1, Math.min(area.bottom, width) - left);
            cropHeight = Math.max(1, Math.min(area.right, height) - top);
        }
        List<BarcodeFormat> formats = new ArrayList<>();
        for (DecodeType type : types) {
            if (type == DecodeType.QRCODE) {
                formats.add(BarcodeFormat.QR_CODE);
            } else {
                formats.add(BarcodeFormat.EAN_13);
                formats.add(BarcodeFormat.EAN_8);
                formats.add(BarcodeFormat.UPC_A);
                formats.add(BarcodeFormat.UPC_E);
                formats.add(BarcodeFormat.CODE_128);
            }
            if (type == DecodeType.ALLBARCODE) {
                formats.add(BarcodeFormat.CODE_39);
                formats.add(BarcodeFormat.CODE_93);
                formats.add(BarcodeFormat.ITF);
                formats.add(BarcodeFormat.CODABAR);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getYuvData(), width, height,
                left, top, cropWidth, cropHeight, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Only the text and the type are filled here; encodeCharset stays null even when the
            // code names a character set.
            DecodeResult decoded = new DecodeResult(result.getText());
            decoded.type = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? DecodeType.QRCODE
                    : java.util.Arrays.asList(types).contains(DecodeType.PRODUCT) ? DecodeType.PRODUCT : DecodeType.ALLBARCODE;
            // The array always holds one entry, as the zxing reader stops at the first code it
            // finds in the frame.
            return new DecodeResult[]{decoded};
        } catch (NotFoundException e) {
            return null;
        }
    }
}
