/*
 * Holds one upload's parameters for the uploader library, which reads them through IUploaderTask:
 * business type, file path, file type and an optional metadata map. It also carries the aidc flag
 * that UploadTask uses to choose an uploader instance. Instances come only from create, and every
 * field is final.
 */
package com.zalnotra.android.videoproduction.features.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uploader.export.IUploaderTask;

import java.util.Map;

class UploadTaskModel implements IUploaderTask {

    private final String bizType;
    private final String filePath;
    private final String fileType;
    private final Map<String, String> args;
    /**
     * Not part of IUploaderTask; UploadTask.getUploadManager reads it to pick uploader type 1 or
     * 0.
     */
    private final boolean aidcUpload;

    public static UploadTaskModel create(String bizType, String filePath, String fileType, boolean aidcUpload, Map<String, String> args) {
        return new UploadTaskModel(bizType, filePath, fileType, aidcUpload, args);
    }

    private UploadTaskModel(String bizType, String filePath, String fileType, boolean aidcUpload, Map<String, String> args) {
        this.bizType = bizType;
        this.filePath = filePath;
        this.fileType = fileType;
        this.aidcUpload = aidcUpload;
        this.args = args;

    }

    /**
     * The annotation is only a contract; the value is whatever create received, with no check.
     */
    @NonNull
    @Override
    public String getBizType() {
        return bizType;
    }

    @NonNull
    @Override
    public String getFilePath() {
        return filePath;
    }

    @NonNull
    @Override
    public String getFileType() {
        return fileType;
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        // Null when the builder's extra was never set.
        return args;
    }

    public boolean isAidcUpload() {
        return aidcUpload;
    }

    @Override
    public String toString() {
        // aidcUpload is left out of the string form.
        return "UploadTaskModel{" +
                "bizType='" + bizType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileType='" + fileType + '\'' +
                ", args=" + args +
                '}';
    }
}
