/*
 * Declares the photo picker's view/presenter contract: the presenter loads the photo list and
 * uploads an avatar from a local path, and the view receives the resulting cursor and the upload
 * outcome.
 */
package com.global.seller.center.foundation.plugin.module.photopicker;

import android.database.Cursor;

public interface IContracts {
    interface View {
        /**
         * 显示图片选择列表
         *
         * @param cursor
         */
        void showPhotoList(Cursor cursor);

        /**
         * 上传头像结果回调
         *
         * @param success 是否上传成功
         */
        void onUploadAvatarResult(boolean success);
    }

    interface Presenter {
        /**
         * 加载图片列表
         */
        void loadPhotoList();

        /**
         * 上传头像
         *
         * @param localPath
         */
        void uploadAvatar(String localPath);
    }
}
