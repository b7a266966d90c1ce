// Stand-in for the maker's UI kit (outside code): an alert dialog with message, content view and buttons.
package com.taobao.qui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CoAlertDialog extends AlertDialog {

    protected CoAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final CoAlertDialog mDialog;

        public Builder(Context context) {
            mDialog = new CoAlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            mDialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mDialog.setMessage(message);
            return this;
        }

        public Builder setView(View view, int left, int top, int right, int bottom) {
            mDialog.setView(view, left, top, right, bottom);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public CoAlertDialog create() {
            return mDialog;
        }
    }
}
