/*
 * Describes one attachment and converts it between a scheme-prefixed query string and an Android
 * Parcel. parseFromUriString picks the attachment type from the string's prefix (cloud, file,
 * stream or web) and fills fields through getParam, which extracts and URI-decodes one key's
 * value. toUriString writes, for the current type, keys in the same form that parseFromUriString
 * reads. writeToParcel and CREATOR carry all twelve fields in one fixed order, with the type sent
 * as its numeric value and mapped back by AttachmentType.typeOf.
 */
package com.global.seller.center.foundation.plugin.module;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

public class IsvAttachmentMeta implements Parcelable {

    /**
     * Values of cloudFileType; toUriString tests only CLOUD_FILE_TYPE_SHARE, which adds the
     * shortlink key.
     */
    public static final int CLOUD_FILE_TYPE_PERSON = 0;
    public static final int CLOUD_FILE_TYPE_SYSTEM = 1;
    public static final int CLOUD_FILE_TYPE_SHARE = 2;

    /**
     * Null on a fresh instance, and after unparcelling a type number that typeOf does not know.
     */
    public AttachmentType attachmentType;
    public String url;
    public int width;
    public int height;
    public String mimeType;
    public String localPath;
    public long size;
    public long fileId;
    public long spaceId;
    public String base64ImgData;
    /**
     * Starts at 0, which is CLOUD_FILE_TYPE_PERSON, and stays so when a cloud string has no type
     * key or an empty one.
     */
    public int cloudFileType = 0;
    public String shortLink;


    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Returns null for null input, for an unknown prefix, or when any step throws. For example, a
     * non-numeric fileid makes Long.parseLong throw, so no partly filled meta is returned. The
     * prefix test matches only the leading scheme word, so "cloud" is accepted even without "://".
     */
    public static IsvAttachmentMeta parseFromUriString(String str) {
        // 支持cloud:// file 协议
        // 比如：
        // cloud://spaceid=311003457&fileid=311003457&type=1
        // file://localpath=test.jpg&mimetype=image/jpg
        if (str == null)
            return null;

        IsvAttachmentMeta attachMeta = new IsvAttachmentMeta();
        try {
            AttachmentType attachmentType = null;
            if (str.startsWith("cloud")) {
                //cloud -- 云盘 long
                attachmentType = AttachmentType.ECLOUD;
                String id = getParam(str, "fileid");
                String spaceid = getParam(str, "spaceid");
                attachMeta.setFileId(Long.parseLong(id == null ? "0" : id));
                attachMeta.setSpaceId(Long.parseLong(spaceid == null ? "0" : spaceid));
                String ss = getParam(str, "type");
                if (!TextUtils.isEmpty(ss)) {
                    attachMeta.setCloudFileType(Integer.parseInt(ss));
                }
                // Read for every cloud string whatever its type; stays null when the key is
                // absent.
                attachMeta.setShortLink(getParam(str, "shortlink"));
            } else if (str.startsWith("file")) {
                //file -- localpath  本地 string
                attachmentType = AttachmentType.LOCAL;
                attachMeta.setLocalPath(getParam(str, "localpath"));
                String mimeType = getParam(str, "mimetype");
                // Only the exact value "image/jpg" is rewritten, to the registered "image/jpeg";
                // other values pass through unchanged, and an absent key leaves mimeType null.
                if (mimeType != null && "image/jpg".equals(mimeType)) {
                    mimeType = "image/jpeg";
                }
                attachMeta.setMimeType(mimeType);
            } else if (str.startsWith("stream")) {
                attachmentType = AttachmentType.BIN;
                // The data value is stored as the base64 text itself, after URI decoding; it is
                // not turned into bytes here.
                attachMeta.setBase64ImgData(getParam(str, "data"));
                attachMeta.setMimeType(getParam(str, "mimetype"));
            } else if (str.startsWith("web")) {
                attachmentType = AttachmentType.WEBHTTP;
                attachMeta.setUrl(getParam(str, "url"));
            } else {
                // An unrecognised scheme returns before any type is set.
                return null;
            }
            attachMeta.setAttachmentType(attachmentType);
            return attachMeta;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public AttachmentType getAttachmentType() {
        return attachmentType;
    }

    public String getBase64ImgData() {
        return base64ImgData;
    }

    public int getCloudFileType() {
        return cloudFileType;
    }

    public long getFileId() {
        return fileId;
    }

    public int getHeight() {
        return height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getShortLink() {
        return shortLink;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAttachmentType(AttachmentType attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setBase64ImgData(String base64ImgData) {
        this.base64ImgData = base64ImgData;
    }

    public void setCloudFileType(int cloudFileType) {
        this.cloudFileType = cloudFileType;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Returns a URI-encoded copy of localPath and leaves the field itself unchanged; gives "" if
     * encoding throws.
     */
    public String setLocalPathEncode() {
        try {
            return Uri.encode(this.localPath);
        } catch (Exception e) {
            return "";
        }
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String toUriString() {
        String str = null;
        try {
            switch (attachmentType) {
                case LOCAL:
                    str = "file://";
                    str += "localpath=" + Uri.encode(this.localPath);
                    if (this.mimeType != null) {
                        str += "&mimetype=" + Uri.encode(this.mimeType);
                    }
                    break;
                case BIN:
                    str = "stream://";
                    str += "data=" + Uri.encode(this.base64ImgData);
                    if (this.mimeType != null) {
                        str += "&mimetype=" + Uri.encode(this.mimeType);
                    }
                    break;
                case ECLOUD:
                    str = "cloud://";
                    // fileid, spaceid and type are always written, even when they are 0.
                    str += "fileid=" + Uri.encode(String.valueOf(this.fileId)) + "&spaceid=" + Uri.encode(String.valueOf(spaceId)) + "&type=" + Uri.encode(String.valueOf(this.cloudFileType));
                    // The shortlink key is added only for shared cloud files (type 2).
                    if (cloudFileType == IsvAttachmentMeta.CLOUD_FILE_TYPE_SHARE) {
                        str += "&shortlink=" + Uri.encode(String.valueOf(this.shortLink));
                    }
                    break;
                case WEBHTTP:
                    str = "web://";
                    str += "url=" + Uri.encode(this.url);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {}
        return str;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fileId);
        dest.writeLong(this.spaceId);
        dest.writeString(this.localPath);
        dest.writeInt(this.attachmentType.value);
        dest.writeString(this.base64ImgData);
        dest.writeString(this.url);
        dest.writeString(this.mimeType);
        dest.writeInt(this.cloudFileType);
        dest.writeString(this.shortLink);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.size);
    }

    /**
     * Reads the fields back in writeToParcel's order. The loader argument is not used. A type
     * number with no matching constant leaves attachmentType null.
     */
    public static final Parcelable.Creator<IsvAttachmentMeta> CREATOR
            = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<IsvAttachmentMeta>() {
        @Override
        public IsvAttachmentMeta createFromParcel(Parcel source, ClassLoader loader) {
            IsvAttachmentMeta p = new IsvAttachmentMeta();
            p.setFileId(source.readLong());
            p.setSpaceId(source.readLong());
            p.setLocalPath(source.readString());
            p.setAttachmentType(AttachmentType.typeOf(source.readInt()));
            p.setBase64ImgData(source.readString());
            p.setUrl(source.readString());
            p.setMimeType(source.readString());
            p.setCloudFileType(source.readInt());
            p.setShortLink(source.readString());
            p.setWidth(source.readInt());
            p.setHeight(source.readInt());
            p.setSize(source.readLong());
            return p;
        }

        @Override
        public IsvAttachmentMeta[] newArray(int size) {
            return new IsvAttachmentMeta[size];
        }
    });

    public static String getParam(String uri, String key) {
        int i = uri.indexOf(key + "=");
        int sepLen = 1;
        if (i < 0) {
            // try encoded
            i = uri.indexOf(key + "%3d");
            sepLen = 3;
        }
        if (i >= 0) {
            // j is the next '&' and k the next '?', both searched from the key. k replaces j when
            // no '&' follows, or when the '?' comes first.
            int j = uri.indexOf("&", i);
            int k = uri.indexOf("?", i);
            if ((j < 0 && k > 0) || (k < j && k > i))
                j = k;
            try {
                // sepLen skips the separator: one character for '=', three for the encoded "%3d".
                return Uri.decode(uri.substring(i + key.length() + sepLen, j > 0 ? j : uri.length()));
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Each value is the number written to a Parcel. The values do not follow declaration order
     * (ECLOUD is 1 but declared last), so ordinal() cannot stand in for value.
     */
    public static enum AttachmentType {
        LOCAL(0), // LOCAL
        BIN(2), // binary data stream
        WEBHTTP(3), ECLOUD(1);

        public int value;

        AttachmentType(int value) {
            this.value = value;
        }

        /**
         * Linear search over all constants; returns null when no constant has this value.
         */
        public static AttachmentType typeOf(int value) {
            AttachmentType[] aa = AttachmentType.values();
            for (AttachmentType anAa : aa) {
                if (anAa.value == value) {
                    return anAa;
                }
            }
            return null;
        }
    }
}
