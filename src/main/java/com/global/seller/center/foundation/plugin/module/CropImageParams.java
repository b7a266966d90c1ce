package com.global.seller.center.foundation.plugin.module;

import java.io.Serializable;

/**
 * 裁图参数
 */
public class CropImageParams implements Serializable {

    public static final long serialVersionUID = -5324521146770931721L;

    public boolean needInitCrop = false;//是否需要初始化裁图

    public String returnType = "";//返回结果类型
    public String type = "";
    public String mime = "";//图片mime类型
    public String data = "";//图片源
    public String format = "jpg";//裁剪后输出图片格式
    public boolean needClip = true;//是否需要裁切
    public int clipWidth = -1;//image 剪切宽
    public int clipHeight = -1;//image 剪切高

    /**
     * Integer.MAX_VALUE leaves width and height unbounded unless a caller sets a limit.
     */
    public int maxWidth = Integer.MAX_VALUE;
    public int maxHeight = Integer.MAX_VALUE;
    public int quality = 100; //图片质量
    public FixedRatio mFixedRatio = FixedRatio.nonfixed; //裁剪框的长宽比

    public int errorCode = 0;//返回错误码
    public String errorMessage = "";//返回错误信息

    public String res_mime = "jpg";//裁剪图片mime type类型
    public String base64 = "";//裁剪后图片

    public enum FixedRatio {
        fixedRatio, // 固定长宽比
        nonfixed, // 任意长宽比
        fixedSize // 固定宽高值和比
    }
}
