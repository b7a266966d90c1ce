/*
 * Parcelable result a page hands back: an int code plus a fastjson JSONObject payload. The payload
 * crosses the parcel as JSON text, code first and text second, and is parsed again on the
 * receiving side. A null payload is written as "" and read back as an empty JSONObject, so
 * receivers get {} instead of null.
 */
package com.taobao.qianniu.qap.stack;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class QAPAppPageResult implements Parcelable {

    public JSONObject result;
    public int resultCode;

    public QAPAppPageResult() {
    }

    public JSONObject getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "QAPAppPageResult{" +
                "result=" + result +
                ", resultCode=" + resultCode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        // A null result is written as empty text, which the reading constructor recognizes as
        // having no payload.
        dest.writeString(result == null ? "" : result.toJSONString());
    }

    public static final Parcelable.Creator<QAPAppPageResult> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<QAPAppPageResult>() {
        @Override
        public QAPAppPageResult createFromParcel(Parcel in, ClassLoader loader) {
            return new QAPAppPageResult(in, loader);
        }
        @Override
        public QAPAppPageResult[] newArray(int size) {
            return new QAPAppPageResult[size];
        }
    });

    /**
     * Stores the given object as passed; it may be null.
     */
    public QAPAppPageResult(int resultCode, JSONObject result) {
        this.result = result;
        this.resultCode = resultCode;
    }

    public QAPAppPageResult(Parcel in, ClassLoader loader) {
        resultCode = in.readInt();
        String json = in.readString();
        // Null or empty text yields a new empty JSONObject instead of leaving result null.
        if (!TextUtils.isEmpty(json)) {
            result = (JSONObject) JSON.parseObject(json);
        } else {
            result = new JSONObject();
        }
    }
}
