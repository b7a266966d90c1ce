/*
 * Describes one bridge call: plugin name, method, string params, token and a flag for the WindVane
 * fallback. It is Parcelable so it can travel in a Parcel or an Intent.
 */
package com.taobao.qianniu.qap.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

public class RequestContext implements Parcelable {
    public String className;
    public boolean useWV;
    public String methodName;
    public String params;

    public String token;
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RequestContext> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<RequestContext>() {
        @Override
        public RequestContext createFromParcel(Parcel in, ClassLoader loader) {
            RequestContext context = new RequestContext();

            context.className = in.readString();
            context.methodName = in.readString();
            context.params = in.readString();
            context.token = in.readString();
            // An int of 1 reads as true, and any other int as false.
            context.useWV = in.readInt() == 1 ? true : false;
            return context;
        }

        @Override
        public RequestContext[] newArray(int size) {
            return new RequestContext[size];
        }
    });

    /**
     * The order must match createFromParcel: className, methodName, params, token, then useWV as 1
     * or 0. Reordering one side misreads every later field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(methodName);
        dest.writeString(params);
        dest.writeString(token);
        dest.writeInt(useWV?1:0);
    }
}
