/*
 * Contract for uploading a picture for a sender, which reports back either the picture URL or an
 * error code with a tip message.
 */
package com.zalnotra.msg.ui.open;

public interface IUploadPicture extends IMessageCustomer {
    public void uploadImage(String filePath, String senderId, UploadPictureListener uploadPictureListener) ;

    public static interface UploadPictureListener{
        public void onSuccess(String pictureUrl);
        public void onError(String errorCode, String userTipsMsg);
    }
}
