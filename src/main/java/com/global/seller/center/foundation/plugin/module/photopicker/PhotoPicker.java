/*
 * Holds the photo picker's configuration, set through chained builder calls, and launches the
 * picker screen with it. startForResult first requests the storage permissions; on grant it puts
 * this object into an Intent under KEY_PICKER_CONFIG and starts PhotoPickerActivity for a result,
 * and on denial it shows a toast. writeToParcel and the Parcel constructor must keep one field
 * order, and the host activity is not written, so a rebuilt copy has a null mActivity.
 */
package com.global.seller.center.foundation.plugin.module.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import shared.core.app.common.plugin.base.R;
import com.global.seller.center.globalui.toast.ToastUtils;
import common.seller.app.modules.foundation.permission.PermissionHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class PhotoPicker implements Parcelable {

    /**
     * Intent extra key under which startForResult passes this configuration.
     */
    public static final String KEY_PICKER_CONFIG = "k_picker_config";

    public static final int MODE_PICTURE = 1; //多选之后，可以在相册列表直接确认选择
    public static final int MODE_AVATAR = 2; //单选，预览之后进行确认选择

    /**
     * Retained only in source and declaring no values of its own; it marks the parameter of
     * pickMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PickMode {

    }

    /**
     * Host that requests the permissions and starts the picker for a result; it is not written to
     * the parcel.
     */
    public Activity mActivity;
    /**
     * At most one photo by default.
     */
    public int mMaxCount = 1;
    public int mMinWidth = 0;
    public int mMaxWidth = Integer.MAX_VALUE;
    public int mMinHeight = 0;
    public int mMaxHeight = Integer.MAX_VALUE;
    public int mPickMode = MODE_PICTURE;
    public boolean mNeedCamera = true;
    public int mRowCount = 3;
    /**
     * Paths selected beforehand by the caller; it may stay null, and the adapter then starts from
     * its own empty list.
     */
    public ArrayList<String> mSelectedPhotos;
    public boolean mExcludeGif;
    /**
     * Extra string that the parcel carries with the rest of the configuration.
     */
    public String ext;

    public PhotoPicker(Activity activity) {
        mActivity = activity;
    }

    public static PhotoPicker from(Activity activity) {
        PhotoPicker picker = new PhotoPicker(activity);
        return picker;
    }

    public PhotoPicker ext(String ext) {
        this.ext = ext;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public PhotoPicker maxCount(int count) {
        this.mMaxCount = count;
        return this;
    }

    /**
     * Arguments come as min and max width, then min and max height.
     */
    public PhotoPicker sizeLimit(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        this.mMinWidth = minWidth;
        this.mMinHeight = minHeight;
        this.mMaxWidth = maxWidth;
        this.mMaxHeight = maxHeight;
        return this;
    }

    public PhotoPicker pickMode(@PickMode int pickMode) {
        mPickMode = pickMode;
        return this;
    }

    /**
     * Number of grid columns; the adapter divides the screen width by it, so it must be positive.
     */
    public PhotoPicker rowCount(int rowCount) {
        this.mRowCount = rowCount;
        return this;
    }

    public PhotoPicker needCamera(boolean needCamera) {
        this.mNeedCamera = needCamera;
        return this;
    }

    public PhotoPicker setExcludeGif(boolean excludeGif) {
        this.mExcludeGif = excludeGif;
        return this;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public int getPickMode() {
        return mPickMode;
    }

    public int getRowCount() {
        return mRowCount;
    }

    public boolean isNeedCamera() {
        return mNeedCamera;
    }

    public ArrayList<String> getSelectedPhotos() {
        return mSelectedPhotos;
    }

    public int getmMinWidth() {
        return mMinWidth;
    }

    public int getmMaxWidth() {
        return mMaxWidth;
    }

    public int getmMinHeight() {
        return mMinHeight;
    }

    public int getmMaxHeight() {
        return mMaxHeight;
    }

    /**
     * Keeps the caller's list reference; the adapter then edits this same list as photos are
     * toggled.
     */
    public PhotoPicker setSelected(ArrayList<String> selectedPhotos) {
        mSelectedPhotos = selectedPhotos;
        return this;
    }

    /**
     * requestCode identifies the picker's result when it returns to the host activity.
     */
    public void startForResult(final int requestCode) {
        PermissionHelper
            .request(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE})
            .setRationale("You need permission to access album")
            .onGranted(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // The whole configuration travels as one Parcelable, which the receiving side
                    // rebuilds through CREATOR.
                    intent.putExtra(KEY_PICKER_CONFIG, PhotoPicker.this);
                    // Without a host activity nothing is started and no message is shown.
                    if (mActivity != null) {
                        intent.setClass(mActivity, PhotoPickerActivity.class);
                        mActivity.startActivityForResult(intent, requestCode);
                    }
                }
            })
            .onDenied(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mActivity, R.string.lazada_plugin_permission_denied);
                }
            })
            .start();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
     * made on the other; mActivity is not restored.
     */
    public PhotoPicker(Parcel in) {
        mMaxCount = in.readInt();
        mPickMode = in.readInt();
        // The camera flag is a byte while the GIF flag is an int; each must be read back at the
        // same width it was written.
        mNeedCamera = in.readByte() != 0;
        mRowCount = in.readInt();
        // A null list written by writeStringList reads back as null.
        mSelectedPhotos = in.createStringArrayList();
        mExcludeGif = in.readInt() == 1 ? true : false;
        mMinWidth = in.readInt();
        mMaxWidth = in.readInt();
        mMinHeight = in.readInt();
        mMaxHeight = in.readInt();
        ext = in.readString();
    }

    public static final Creator<PhotoPicker> CREATOR = new Creator<PhotoPicker>() {
        @Override
        public PhotoPicker createFromParcel(Parcel in) {
            return new PhotoPicker(in);
        }

        @Override
        public PhotoPicker[] newArray(int size) {
            return new PhotoPicker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back.
        dest.writeInt(mMaxCount);
        dest.writeInt(mPickMode);
        dest.writeByte((byte) (mNeedCamera ? 1 : 0));
        dest.writeInt(mRowCount);
        dest.writeStringList(mSelectedPhotos);
        dest.writeInt(mExcludeGif ? 1 : 0);
        dest.writeInt(mMinWidth);
        dest.writeInt(mMaxWidth);
        dest.writeInt(mMinHeight);
        dest.writeInt(mMaxHeight);
        dest.writeString(ext);
    }
}
