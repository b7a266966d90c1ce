/*
 * Parcelable record of one page opened in the QAP stack: its state, name, token, page intent, page
 * model, app and details of the caller that requested it. Identity is name plus token only,
 * because equals and hashCode ignore every other field. Records that differ only in state or
 * caller details therefore compare equal. writeToParcel and the Parcel constructor move the fields
 * in the same fixed order.
 */
package com.taobao.qianniu.qap.stack;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;
import com.taobao.qianniu.qap.plugin.packages.QAPAppPage;

public class QAPAppPageRecord implements Parcelable {

    /**
     * Values for the state field. A new record starts at STATE_INITIALIZING, and setState accepts
     * any int without checking it against these.
     */
    public static final int STATE_INITIALIZING = 0;
    public static final int STATE_SHOWN = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int STATE_RECYCLED = 3;

    public int state = STATE_INITIALIZING;
    public String name;
    public String token;
    public QAPAppPageIntent qapAppPageIntent;
    public QAPAppPage qapAppPage;
    public QAPApp qapApp;
    public int callerRequestId;
    public String callerPageToken;
    public String pageClassName; // 打开的页面ClassName
    public boolean isFromWidget; // 是否为Widget侧打开的页面
    public boolean isPagePushed; // 是否为Push的消息
    public String callerAppKey;// widget请求页面的AppKey

    public QAPAppPageRecord() {}

    /**
     * this.name and this.token must be non-null, since they are dereferenced directly. Null fields
     * on the other record just make the result false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof QAPAppPageRecord)) {
            return false;
        } else {
            QAPAppPageRecord another = (QAPAppPageRecord) o;
            return this.name.equals(another.name)
                    && this.token.equals(another.token);
        }

    }

    public String getCallerAppKey() {
        return callerAppKey;
    }

    public String getCallerPageToken() {
        return callerPageToken;
    }

    public int getCallerRequestId() {
        return callerRequestId;
    }

    public String getName() {
        return name;
    }

    public String getPageClassName() {
        return pageClassName;
    }

    public QAPApp getQAPApp() {
        return qapApp;
    }

    public QAPAppPage getQAPAppPage() {
        return qapAppPage;
    }

    public QAPAppPageIntent getQAPAppPageIntent() {
        return qapAppPageIntent;
    }

    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * hash(name) + hash(token), matching the fields equals
        // compares; for example, hashes 1 and 2 give 33. Both fields must be non-null here as
        // well.
        int result = this.name.hashCode();
        result = 31 * result + token.hashCode();
        return result;
    }

    public boolean isFromWidget() {
        return isFromWidget;
    }

    public boolean isPagePushed() {
        return isPagePushed;
    }

    public void setCallerAppKey(String callerAppKey) {
        this.callerAppKey = callerAppKey;
    }

    public void setCallerPageToken(String callerPageToken) {
        this.callerPageToken = callerPageToken;
    }

    public void setCallerRequestId(int callerRequestId) {
        this.callerRequestId = callerRequestId;
    }

    public void setFromWidget(boolean fromWidget) {
        isFromWidget = fromWidget;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageClassName(String pageClassName) {
        this.pageClassName = pageClassName;
    }

    public void setPagePushed(boolean pagePushed) {
        isPagePushed = pagePushed;
    }

    public void setQAPApp(QAPApp qapApp) {
        this.qapApp = qapApp;
    }

    public void setQAPAppPage(QAPAppPage qapAppPage) {
        this.qapAppPage = qapAppPage;
    }

    public void setQAPAppPageIntent(QAPAppPageIntent qapAppPageIntent) {
        this.qapAppPageIntent = qapAppPageIntent;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "QAPAppPageRecord{" +
                ", state=" + state +
                ", name='" + name + '\'' +
                ", token='" + token + '\'' +
                ", qapAppPageIntent=" + qapAppPageIntent +
                ", qapAppPage=" + qapAppPage +
                ", qapApp=" + qapApp +
                ", callerRequestId=" + callerRequestId +
                ", callerPageToken='" + callerPageToken + '\'' +
                ", pageClassName=" + pageClassName +
                ", isFromWidget=" + isFromWidget +
                ", isPagePushed=" + isPagePushed +
                ", callerAppKey=" + callerAppKey +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, so a field added to one must be
     * added at the same position in the other. Booleans go out as 1 or 0, and the three nested
     * Parcelables are written with the caller's flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(name);
        dest.writeString(token);
        dest.writeParcelable(qapAppPageIntent, flags);
        dest.writeParcelable(qapAppPage, flags);
        dest.writeParcelable(qapApp, flags);
        dest.writeInt(callerRequestId);
        dest.writeString(callerPageToken);
        dest.writeString(pageClassName);
        dest.writeInt(isFromWidget ? 1 : 0);
        dest.writeInt(isPagePushed ? 1 : 0);
        dest.writeString(callerAppKey);
    }

    /**
     * The compat creator passes a ClassLoader through to the constructor, which uses it to read
     * the nested page intent, page and app.
     */
    public static final Parcelable.Creator<QAPAppPageRecord> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<QAPAppPageRecord>() {
        @Override
        public QAPAppPageRecord createFromParcel(Parcel in, ClassLoader loader) {
            return new QAPAppPageRecord(in, loader);
        }
        @Override
        public QAPAppPageRecord[] newArray(int size) {
            return new QAPAppPageRecord[size];
        }
    });

    public QAPAppPageRecord(Parcel in, ClassLoader loader) {
        state = in.readInt();
        name = in.readString();
        token = in.readString();
        qapAppPageIntent = in.readParcelable(loader);
        qapAppPage = in.readParcelable(loader);
        qapApp = in.readParcelable(loader);
        callerRequestId = in.readInt();
        callerPageToken = in.readString();
        pageClassName = in.readString();
        // Only the value 1 reads as true; any other int reads as false.
        isFromWidget = in.readInt() == 1 ? true : false;
        isPagePushed = in.readInt() == 1 ? true : false;
        callerAppKey = in.readString();
    }

}
