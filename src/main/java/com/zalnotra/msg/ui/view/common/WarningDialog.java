/*
 * Builds a dialog from a fixed layout and wires both buttons in the constructor. Each click
 * dismisses the dialog first and then calls whichever listener is set at click time, so the
 * listener can be set or replaced after construction.
 */
package com.zalnotra.msg.ui.view.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalnotra.msg.ui.R;

/**
 * Asks the user to confirm an action: a title, a message and two buttons, the confirm one
 * ("send") and the cancel one ("not send"). Either button closes the dialog.
 */
public class WarningDialog extends Dialog {

    public interface DialogBtnClickedListener {
        void onSendBtnClicked();

        void onNotSendBtnClicked();
    }

    private final TextView titleView;
    private final TextView messageView;
    /**
     * Stays null until it is set; a click with no listener still closes the dialog.
     */
    private DialogBtnClickedListener listener;

    public WarningDialog(Context context) {
        super(context);
        setContentView(R.layout.msg_warning_dialog);
        titleView = findViewById(R.id.warning_dialog_title);
        messageView = findViewById(R.id.warning_dialog_message);
        findViewById(R.id.warning_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the dialog is already closed when the
                // listener reacts, even if the callback throws.
                dismiss();
                if (listener != null) {
                    listener.onSendBtnClicked();
                }
            }
        });
        findViewById(R.id.warning_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onNotSendBtnClicked();
                }
            }
        });
    }

    /**
     * A String argument picks this overload over Dialog's CharSequence one. It writes to the
     * layout's own title view, not the window title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setDialogBtnClickedListener(DialogBtnClickedListener listener) {
        this.listener = listener;
    }
}
