/*
 * Full-screen input dialog with a text field and a send button that hands non-empty text to a
 * callback and closes itself. Keyboard visibility is inferred by watching the decor view's visible
 * height through a global layout listener that onShow registers and onDismiss removes; when the
 * keyboard goes away after having been shown, the dialog dismisses. Optional JSON parameters given
 * to the constructor style the field in onCreate, and onDismiss resets the tracking state and
 * clears the text so the same instance can be shown again.
 */
package com.zalnotra.live.fans.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;


import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.uikit.view.iconfont.IconFontTextView;
import com.zalnotra.live.R;

/*
* 通过监听窗口高度变化判断键盘显隐，键盘收起时关闭对话框
* */
public class LiveInputDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, View.OnClickListener{

    public EditText mEditText;
    public JSONObject mInputParams;
    public Activity mActivity;
    public OnSendChatMsgCallback mOnSendMsgCallback;
    public View mDecorView;
    public int mDecorHeight;
    public IconFontTextView mSendBtn;

    public LiveInputDialog(@NonNull Activity context) {
        super(context);
        mActivity = context;
    }

    public LiveInputDialog(@NonNull Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
        mActivity = context;
    }

    public LiveInputDialog(@NonNull Activity context, @StyleRes int themeResId, JSONObject inputParams) {
        super(context, themeResId);
        mActivity = context;
        mInputParams = inputParams;
    }

    public void showKeyBoard(int usableHeightPrevious, View childOfContent){

    }
    /**
     * Called when the keyboard is judged to have closed; it simply dismisses the dialog.
     */
    public void hideKeyBoard(int usableHeightPrevious, View childOfContent){
        dismiss();
    }

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            possiblyResizeChildOfContent();
        }
    };

    public boolean isShowKeyboard = false;
    public View mChildOfContent;

    /**
     * Compares the visible height against the height saved in onShow: with mDecorHeight 2000 and
     * 1200 visible, the 800 difference exceeds 500, so the keyboard counts as shown; back at 2000
     * the difference is 0 and, only if it was shown before, the dialog dismisses. The
     * isShowKeyboard guard keeps layout passes before the keyboard opens from closing the dialog,
     * and nothing happens unless the height changed.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int hightDifference = mDecorHeight - usableHeightNow;
            if (hightDifference > mDecorHeight / 4) {
                isShowKeyboard = true;
                showKeyBoard(usableHeightNow, mChildOfContent);
            } else {
                if(isShowKeyboard){
                    hideKeyBoard(mDecorHeight, mChildOfContent);
                    isShowKeyboard = false;
                }
            }
            usableHeightPrevious = usableHeightNow;
        }
    }
    public int usableHeightPrevious = 0;
    /**
     * Height of the decor view's visible rectangle in its own coordinates, which shrinks when the
     * keyboard covers part of the window.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mDecorView.getLocalVisibleRect(r);
        return (r.bottom - r.top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lazada_live_input_dialog_layout);
        Window dialogWindow = getWindow();
        mDecorView = dialogWindow.getDecorView();
        ViewGroup content = (ViewGroup) mDecorView.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);

        // The window fills the screen, so the decor view's full height read in onShow is the
        // reference the keyboard check measures against.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.setOnShowListener(this);
        this.setOnDismissListener(this);

        mEditText = (EditText) findViewById(R.id.edit_text);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText(v.getText().toString());
                    return true;//消耗掉事件，如果要继续传递事件，则改为false
                }
                return false;
            }
        });
        initEditText();

        View rootView = mEditText.getRootView();
        mActivity.getWindow();
        mActivity.getWindow().getDecorView();
        mSendBtn = (IconFontTextView) findViewById(R.id.send_btn);
        mSendBtn.setOnClickListener(this);
        // A touch that reaches the decor view's own listener closes the dialog; returning false
        // leaves the event to normal handling.
        mDecorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    private void initEditText() {
        /** 设置文本属性 */
        if (mInputParams != null) {
            // Keys are read in a fixed order and each getInteger result is unboxed to int, so the
            // first missing or non-numeric key throws into the empty catch and every later setting
            // is skipped. textSize is applied in dip, and the two colors are passed as color ints.
            try{
                int textSize = mInputParams.getInteger("textSize");
                if (textSize > 0){
                    mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                }
                int textColor = mInputParams.getInteger("textColor");
                mEditText.setTextColor(textColor);

                int textColorHint = mInputParams.getInteger("textColorHint");
                mEditText.setHintTextColor(textColorHint);

                int ens = mInputParams.getInteger("ems");
                if (ens > 0) {
                    mEditText.setEms(ens);
                }

                int maxLength = mInputParams.getInteger("maxLength");
                if (maxLength > 0) {
                    mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }

                String hint = mInputParams.getString("hint");
                if (!TextUtils.isEmpty(hint)) {
                    mEditText.setHint(hint);
                }

            }catch (Exception e){
            }
        }
    }

    /**
     * Resets the keyboard state and text so the next show starts fresh; usableHeightPrevious at 0
     * makes the first layout after reshowing count as a change.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (Build.VERSION.SDK_INT < 16) {
            mDecorView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        } else {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        usableHeightPrevious = 0;
        isShowKeyboard = false;
        mEditText.setText("");
    }

    @Override
    public void onShow(DialogInterface dialog) {
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // Captured once per show, before the keyboard appears, as the full height used by the
        // keyboard check.
        mDecorHeight = mDecorView.getHeight();
        mEditText.setFocusable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        mEditText.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_btn){
            sendText(mEditText.getText().toString());
        }
    }

    /**
     * Empty text shows a hint toast and keeps the dialog open. Otherwise the dialog dismisses
     * before the callback runs; text is already a String, so the clearing in onDismiss cannot
     * change what the callback receives.
     */
    private void sendText(String text){
        int length = text.length();
        if(TextUtils.isEmpty(text)){
            Toast.makeText(getContext(), R.string.lazlive_send_chat_hint, Toast.LENGTH_SHORT).show();
        }else if(!TextUtils.isEmpty(text)){
            dismiss();
            if (mOnSendMsgCallback != null){
                mOnSendMsgCallback.OnSendChatMsg(text);
            }
        }
    }

    public void setOnSendMsgCallback(OnSendChatMsgCallback onSendMsgCallback) {
        mOnSendMsgCallback = onSendMsgCallback;
    }

    public interface OnSendChatMsgCallback{
        void OnSendChatMsg(String str);
    }
}
