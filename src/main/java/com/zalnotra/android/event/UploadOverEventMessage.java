package com.zalnotra.android.event;

/**
 * A video was uploaded and added: the screens of the shooting flow close with its details.
 */
public class UploadOverEventMessage {
    public String videoId;
    public String videoLocalPath;
    public String coverLocalPath;
    public String coverUrl;
    /**
     * Width and height are carried as text, not numbers.
     */
    public String videoWidth;
    public String videoHeight;
}
