/*
 * Material text input component that hosts a FontTextInputLayout and forwards its edits, editor
 * actions, focus and soft-keyboard changes to the Weex JS side as events. Inflation calls
 * appleStyleAfterCreated, which installs a single TextWatcher dispatcher; it applies the optional
 * regex formatter first and then fans out to the watchers queued by addTextChangedListener.
 * Editor-action listeners share one composite listener in the same way. mLastValue, mBeforeText
 * and mIgnoreNextOnInputEvent are shared between these callbacks to decide when "change" and
 * "input" fire. JS methods focus, blur and setTextFormatter drive the view, and destroy
 * unregisters the keyboard detector.
 */
package com.zalnotra.android.weex.ui.mdcomponent;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputLayout;
import com.zalnotra.android.uikit.utils.ViewUtils;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.weex.R;
import com.zalnotra.core.view.FontEditText;
import com.zalnotra.core.view.FontTextInputLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.Constants;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.helper.SoftKeyboardDetector;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Material design text input component.
 */

@Component(lazyload = false)
public class AbsMDInput extends WXComponent<FontTextInputLayout> {

  private static final String TAG = "AbsMDInput";

  /**
   * Cap on back-to-back reformatting passes in onTextChanged; each pass calls setText, which
   * re-enters onTextChanged, so without a cap a formatter that never reaches a fixed point would
   * recurse forever.
   */
  private static final int MAX_TEXT_FORMAT_REPEAT = 3;

  boolean mKeepSelectionIndex = false;
  /**
   * Text from the last onTextChanged seen by the "input" watcher, so an unchanged text does not
   * fire "input" twice.
   */
  String mBeforeText = "";

  String mType = "text";
  String mMax = null;
  String mMin = null;
  /**
   * Text captured when the field gains focus or after a "change" fires; "change" only fires when
   * the current text differs from it.
   */
  String mLastValue = "";

  /**
   * Editor action id that the "change" and "return" listeners react to; other action ids are
   * passed through unhandled.
   */
  int mEditorAction = EditorInfo.IME_ACTION_DONE;
  String mReturnKeyType = null;

  private List<TextWatcher> mTextChangedListeners;
  List<TextView.OnEditorActionListener> mEditorActionListeners;

  boolean mListeningKeyboard = false;

  boolean mAutoFocus;

  /**
   * When set, the next onTextChanged in the "input" watcher is swallowed and the flag is reset.
   */
  boolean mIgnoreNextOnInputEvent = false;

  SoftKeyboardDetector.Unregister mUnregister;

  /**
   * Text Field Formatter
   */
  private TextFormatter mFormatter = null;

  /**
   * Number of consecutive reformat passes; reset to 0 once formatting is stable.
   */
  private int mFormatRepeatCount = 0;

  final InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

  private TextWatcher mTextChangedEventDispatcher;

  public AbsMDInput(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  /**
   * Keyboard detection needs an Activity, so a host with any other context gets no listener and
   * mUnregister stays null. A keyboard close always blurs the field. The "keyboard" event is fired
   * only after addEvent has turned on mListeningKeyboard.
   */
  private void addKeyboardListener(FontTextInputLayout input) {
    if (input == null || input.getContext() == null || !(input.getContext() instanceof Activity)) {
      return;
    }

    mUnregister = SoftKeyboardDetector.registerKeyboardEventListener(
            (Activity) input.getContext(),
            new SoftKeyboardDetector.OnKeyboardEventListener() {
              @Override
              public void onKeyboardEvent(boolean isOpen) {
                if (mListeningKeyboard) {
                  Map<String, Object> params = new HashMap<>(1);
                  params.put("isShow", isOpen);
                  fireEvent("keyboard", params);
                }
                if (!isOpen) {
                  // 键盘收起时失去焦点
                  blur();
                }
              }
            }
    );
  }

  /**
   * After 16 ms, hides the soft keyboard unless focus has moved to another FontEditText. This
   * keeps the keyboard up when focus passes from one input to the next.
   */
  private void decideSoftKeyboard() {
    if (getHostView() == null) return;
    final Context context = getContext();
    if (context != null && context instanceof Activity) {
      getHostView().postDelayed(WXThread.secure(new Runnable() {
        @Override
        public void run() {
          if (!(((Activity) context).getCurrentFocus() instanceof FontEditText)) {
            mInputMethodManager.hideSoftInputFromWindow(getHostView().getWindowToken(),
                    0);
          }
        }
      }), 16);
    }
  }

  //利用正则语法构建匹配方式
  private PatternWrapper parseToPattern(String target, String replace) {
    // Accepts a JS-style literal such as "/\\d/g": the whole string must be slash, non-blank body,
    // slash, then optional i, m, g in that order. For that input, params is "g" and the body is
    // "\\d". "i" maps to CASE_INSENSITIVE, "m" to DOTALL, and "g" makes the formatter use
    // replaceAll instead of replaceFirst.
    if (target == null || replace == null) return null;
    Pattern p = Pattern.compile("/[\\S]+/[i]?[m]?[g]?");
    Matcher m = p.matcher(target);
    if (!m.matches()) {
      LLog.w(TAG, "Illegal js pattern syntax: " + target);
      return null;
    }
    String params = target.substring(target.lastIndexOf("/") + 1);
    target = target.substring(target.indexOf("/") + 1, target.lastIndexOf("/"));
    int userFlags = 0;
    if (params.contains("i")) {
      userFlags |= Pattern.CASE_INSENSITIVE;
    }
    if (params.contains("m")) {
      userFlags |= Pattern.DOTALL;
    }
    boolean global = params.contains("g");

    Pattern pattern;
    try {
      pattern = Pattern.compile(target, userFlags);
    } catch (PatternSyntaxException e) {
      pattern = null;
      LLog.w(TAG, "Pattern syntax error: " + target);
    }
    if (pattern == null) return null;
    PatternWrapper patternWrapper = new PatternWrapper();
    patternWrapper.global = global;
    patternWrapper.matcher = pattern;
    patternWrapper.replace = replace;
    return patternWrapper;
  }

  /**
   * Does nothing before the host view or its EditText exists. The first call installs one
   * composite listener on the EditText, which runs every registered listener in order and combines
   * their results with AND; later calls only append to the list.
   */
  public final void addEditorActionListener(final TextView.OnEditorActionListener listener) {
    if (listener == null) return;
    if (getHostView() == null) return;
    EditText editText = ((TextInputLayout) getHostView()).getEditText();
    if (editText == null) return;
    if (mEditorActionListeners == null) {
      mEditorActionListeners = new ArrayList<>();
      editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        private boolean handled = true;

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          for (TextView.OnEditorActionListener l : mEditorActionListeners) {
            if (l != null) {
              handled &= l.onEditorAction(v, actionId, event);
            }
          }

          return handled;
        }
      });
    }

    mEditorActionListeners.add(listener);
  }

  @Override
  public void addEvent(String event) {
    // Besides registering the event with the framework, wires up the native callbacks that feed
    // it: "change" on focus loss or the configured editor action, "input" on each text change,
    // "return" on the editor action, and the "keyboard" flag.
    super.addEvent(event);
    if (getHostView() != null && !TextUtils.isEmpty(event)) {
      EditText editText = ((TextInputLayout) getHostView()).getEditText();
      // 文字发生变化输入法消息
      if (event.equals(Constants.Event.CHANGE)) {
        final EditText finalEditText = editText;
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus snapshots the text. Losing focus fires "change" only if the text
            // differs from that snapshot, so tabbing through a field without editing fires
            // nothing.
            if (hasFocus) {
              // Store previous value
              mLastValue = finalEditText.getText().toString();
            } else {
              CharSequence value = finalEditText.getText();
              if (value == null) value = "";
              if (!TextUtils.equals(value, mLastValue)) {
                fireEvent(Constants.Event.CHANGE, value.toString());
                mLastValue = finalEditText.getText().toString();
              }
            }
          }
        });
        addEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
            // Fires "change" on the configured action when the text moved, then gives focus to the
            // parent and hides the keyboard. Returning true marks the action as consumed.
            if (actionId == mEditorAction) {
              CharSequence value = finalEditText.getText();
              if (value == null) value = "";

              if (!value.toString().equals(mLastValue)) {
                fireEvent(Constants.Event.CHANGE, value.toString());
                mLastValue = finalEditText.getText().toString();
              }
              if (getParent() != null) getParent().interceptFocus();
              hideSoftKeyboard();
              return true;
            }
            return false;
          }
        });
      } else if (event.equals(Constants.Event.INPUT)) {
        addTextChangedListener(new TextWatcher() {
          // Per-watcher flag so the first time the text equals the "value" attribute no "input"
          // fires. This covers the initial default value being set into the field.
          boolean hasChangeForDefaultValue = false;

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mIgnoreNextOnInputEvent) {
              mIgnoreNextOnInputEvent = false;
              return;
            }
            if (!mBeforeText.equals(s.toString())) {
              mBeforeText = s.toString();
              if (!hasChangeForDefaultValue && getAttrs() != null) {
                String defaultValue = WXUtils.getString(getAttrs().get(Constants.Name.VALUE), null);
                if (mBeforeText != null && mBeforeText.equals(defaultValue)) {
                  hasChangeForDefaultValue = true;
                  return;
                }
              }
              // Checked again after the early-return path, so that "input" does not fire if
              // mIgnoreNextOnInputEvent was set while the change was being handled.
              if (!mIgnoreNextOnInputEvent) {
                fireEvent(Constants.Event.INPUT, s.toString());
              }
            }
          }

          @Override
          public void afterTextChanged(Editable s) {

          }
        });
      }
      // 按键盘的回车
      if (Constants.Event.RETURN.equals(event)) {
        addEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Reports both the configured returnKeyType and the current text with the "return"
            // event.
            if (actionId == mEditorAction) {
              Map<String, Object> params = new HashMap<>(2);
              params.put("returnKeyType", mReturnKeyType);
              params.put("value", v.getText().toString());
              fireEvent("return", params);
              return true;
            }
            return false;
          }
        });
      }
      // 键盘弹出收起事件
      if (Constants.Event.KEYBOARD.equals(event)) {
        mListeningKeyboard = true;
      }
    }
  }

  /**
   * Only appends to the list; the watchers run through mTextChangedEventDispatcher, so they take
   * effect only on a host that went through appleStyleAfterCreated.
   */
  public final void addTextChangedListener(TextWatcher l) {
    if (mTextChangedListeners == null) {
      mTextChangedListeners = new ArrayList<>();
    }
    mTextChangedListeners.add(l);
  }

  /**
   * Runs during initComponentHostView, before the component stores the host. It sets the text
   * gravity to bottom plus the text-align style, installs the single dispatcher TextWatcher, and
   * applies the font size scaled to the instance viewport width.
   */
  public void appleStyleAfterCreated(final FontTextInputLayout host) {
    int textAlign = getTextAlign((String) getStyles().get(Constants.Name.TEXT_ALIGN));
    final int DEFAULT_GRAVITY = Gravity.START;

    if (textAlign <= 0) {
      textAlign = DEFAULT_GRAVITY;
    }

    TextInputLayout inputLayout = (TextInputLayout) host;
    EditText fontEditText = inputLayout.getEditText();
    if (fontEditText == null) {
      return;
    }
    fontEditText.setGravity(Gravity.BOTTOM | textAlign);

    mTextChangedEventDispatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
        if (mTextChangedListeners != null) {
          for (TextWatcher l : mTextChangedListeners) {
            if (l != null) l.beforeTextChanged(s, start, count, after);
          }
        }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        if (fontEditText != null) {
          // The formatter runs before the other watchers, so they only see text that is already
          // formatted. Example using this code's own comments: typing "1234567890" recovers to
          // "1234567890" and formats to "(123)-456-7890". Because that differs, setText re-enters
          // this method with the formatted text. It recovers to the same digits and formats back
          // to itself, so the count resets and the listeners run once on the final text.
          if (mFormatter != null) {
            //原始文本（静态的如1234567890）
            String recover = mFormatter.recover(s.toString());
            //格式化后的目标文本（动态的如(123)-456-7890）
            String format = mFormatter.format(recover);
            //首先判断是否格式化后的文本（不等则继续转换，否则一次性处理完）
            if (!format.equals(s.toString())) {
              if (mFormatRepeatCount < MAX_TEXT_FORMAT_REPEAT) {
                //Prevent Infinite Loop
                mFormatRepeatCount += 1;
                // New cursor position is the formatted length of the text before the old cursor.
                // Example: the cursor was at 10 after "1234567890", so the prefix formats to
                // "(123)-456-7890" and the selection is set to 14.
                int selectionStart = fontEditText.getSelectionStart();
                CharSequence subSequence = s.subSequence(0, selectionStart);
                int length = mFormatter.format(mFormatter.recover(subSequence.toString())).length();
                //刷新修改后文本至输入框
                fontEditText.setText(format);
                //直接设置光标位置
                fontEditText.setSelection(length);
                // Skips the listeners for this intermediate text; the nested onTextChanged started
                // by setText notifies them instead.
                return;
              }
            }
            mFormatRepeatCount = 0;
          }
        }

        if (mTextChangedListeners != null) {
          for (TextWatcher l : mTextChangedListeners) {
            if (l != null) l.onTextChanged(s, start, before, count);
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (mTextChangedListeners != null) {
          for (TextWatcher l : mTextChangedListeners) {
            if (l != null) l.afterTextChanged(s);
          }
        }
      }
    };

    fontEditText.addTextChangedListener(mTextChangedEventDispatcher);
    fontEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, WXStyle.getFontSize(getStyles(),
            getInstance().getInstanceViewPortWidth()));
  }

  public void applyOnClickListener() {
    addClickListener(new OnClickListener() {
      @Override
      public void onHostViewClick() {
        // Date and time types do not type into the field, so a tap hides the keyboard and hands
        // focus to the parent.
        switch (mType) {
          case "date":
            hideSoftKeyboard();
            if (getParent() != null) getParent().interceptFocus();
            break;
          case "time":
            hideSoftKeyboard();
            if (getParent() != null) getParent().interceptFocus();
            break;
        }
      }
    });
  }

  @Override
  public void destroy() {
    super.destroy();
    // Unregisters the keyboard detector registered in onHostViewInitialized. If that throws, the
    // error is logged and mUnregister is kept.
    if (mUnregister != null) {
      try {
        mUnregister.execute();
        mUnregister = null;
      } catch (Throwable err) {
        LLog.w(TAG, "destory error");
        err.printStackTrace();
      }
    }
  }

  /**
   * A null event is ignored, which is how performOnChange suppresses firing when no "change"
   * listener exists. Besides the value and a timestamp, it sends domChanges that set attrs.value,
   * so the JS-side node's value attribute tracks the native text.
   */
  public void fireEvent(String event, String value) {
    if (event == null) return;
    Map<String, Object> params = new HashMap<>(2);
    params.put("value", value);
    params.put("timeStamp", System.currentTimeMillis());
    Map<String, Object> domChanges = new HashMap<>();
    Map<String, Object> attrsChanges = new HashMap<>();
    attrsChanges.put("value", value);
    domChanges.put("attrs", attrsChanges);
    WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(),
            event,
            params,
            domChanges);
  }

  @JSMethod
  public void focus() {
    // Already-focused hosts are left alone. Otherwise the parent is told to ignore focus, focus is
    // requested, and the keyboard is shown after a delay.
    if (getHostView() == null || getHostView().hasFocus()) {
      return;
    }

    if (getParent() != null) getParent().ignoreFocus();
    getHostView().setFocusable(true);
    getHostView().requestFocus();
    getHostView().setFocusableInTouchMode(true);
    showSoftKeyboard();
  }

  @JSMethod
  public void blur() {
    FontTextInputLayout host = getHostView();
    if (host == null) return;

    // Only acts when the host holds focus. The parent intercepts focus first so that clearing it
    // here does not move focus to another child.
    if (host.hasFocus()) {
      if (getParent() != null) getParent().interceptFocus();
      host.clearFocus();
      hideSoftKeyboard();
    }
  }


  /**
   * 转换字符对齐属性
   * @param textAlignValue 属性的字符串形式
   * @return 对齐属性的整型形式
   */
  public int getTextAlign(String textAlignValue) {
    //设置viewGroup内容的对齐方式（horizontal）
    if(!TextUtils.isEmpty(textAlignValue)){
      if(textAlignValue.equals("left")){
        return Gravity.START;
      }else if(textAlignValue.equals("center")){
        return Gravity.CENTER; //居中
      }else if(textAlignValue.equals("right")){
        return Gravity.END;
      }
    }

    return Gravity.START; //默认居左
  }
  /**
   * Posted with a 16 ms delay so it runs after the current focus change settles; the EditText's
   * window token is used.
   */
  public void hideSoftKeyboard() {
    if (getHostView() != null) {
      getHostView().postDelayed(WXThread.secure(new Runnable() {
        @Override
        public void run() {
          mInputMethodManager.hideSoftInputFromWindow(
                  ((TextInputLayout) getHostView()).getEditText().getWindowToken(), 0);
        }
      }), 16);
    }
  }

  @Override
  public boolean isConsumeTouch() {
    return !isDisabled();
  }

  public void performOnChange(String value) {
    if (getEvents() != null) {
      String event = getEvents().contains(Constants.Event.CHANGE) ? Constants.Event.CHANGE :
              null;
      fireEvent(event, value);
    }
  }

  /**
   * 设置输入框字体大小
   *
   * @param fontSize editText的字号
   */
  public void setEditTextSize(float fontSize) {
    Map<String, Object> styleMap = new HashMap<>(1);
    styleMap.put(Constants.Name.FONT_SIZE, fontSize);
    float textSize = WXStyle.getFontSize(styleMap, getInstance().getInstanceViewPortWidth());
    EditText editText = ((TextInputLayout) getHostView()).getEditText();
    if (editText != null) {
      ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
      if (layoutParams != null && getContext() != null) {
        layoutParams.height = ViewUtils.dp2px(getContext(), 24) + (int) textSize;
      }
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
    }
  }

  @JSMethod
  public void setTextFormatter(JSONObject t) {
    try {
      String formatRule = t.getString("formatRule");
      String formatReplace = t.getString("formatReplace");
      String recoverRule = t.getString("recoverRule");
      String recoverReplace = t.getString("recoverReplace");

      PatternWrapper format = parseToPattern(formatRule, formatReplace);
      PatternWrapper recover = parseToPattern(recoverRule, recoverReplace);

      //with both format and recover can make formatter active.
      if (format == null || recover == null) {
        return;
      }

      mFormatter = new TextFormatter(format, recover);

    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  /**
   * Returns true once the request is posted, not when the keyboard actually appears. The 100 ms
   * delay gives the focus requested in focus() time to take effect.
   */
  public boolean showSoftKeyboard() {
    if (getHostView() == null) {  // view may have been detached
      return false;
    }

    getHostView().postDelayed(WXThread.secure(new Runnable() {
      @Override
      public void run() {
        mInputMethodManager.showSoftInput(((TextInputLayout) getHostView()).getEditText(), InputMethodManager.SHOW_IMPLICIT);
      }
    }), 100);
    return true;
  }

  @Override
  public FontTextInputLayout initComponentHostView(@NonNull Context context) {
    // Inflated without a parent. appleStyleAfterCreated runs on the new layout before it is
    // returned.
    FontTextInputLayout con = (FontTextInputLayout) LayoutInflater.from(context).inflate(
            R.layout.weex_material_design_text_input_layout,
            null, false);
    appleStyleAfterCreated(con);
    return con;
  }

  @Override
  public void onHostViewInitialized(FontTextInputLayout host) {
    super.onHostViewInitialized(host);
    addFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(boolean hasFocus) {
        // On focus loss, decideSoftKeyboard may hide the keyboard. The focus pseudo-class is
        // updated in both directions so :focus styles apply.
        if (!hasFocus) {
          decideSoftKeyboard();
        }
        setPseudoClassStatus(Constants.PSEUDO.FOCUS, hasFocus);
      }
    });
    addKeyboardListener(host);
  }

  @Override
  public Object convertEmptyProperty(String propertyName, Object propertyVal) {
    // Empty font-size falls back to 32 and empty color to black; other properties use the
    // superclass default.
    switch (propertyName) {
      case Constants.Name.FONT_SIZE:
        return 32;
      case Constants.Name.COLOR:
        return "black";
    }

    return super.convertEmptyProperty(propertyName, propertyVal);
  }

  // ---------- inner class ---------

  public interface ReturnTypes {
    String DEFAULT = "default";
    String DONE = "done";
    String GO = "go";
    String NEXT = "next";
    String SEARCH = "search";
    String SEND = "send";
  }

  /**
   * Holds one parsed rule: the compiled pattern, its replacement string, and whether the "g" flag
   * asked for all matches.
   */
  public static class PatternWrapper {
    private boolean global;

    private Pattern matcher;

    private String replace;

    private PatternWrapper() {

    }
  }

  /**
   * A format and recover rule pair. recover maps displayed text back to raw text and format maps
   * raw text to displayed text. Any exception while applying a rule is logged and the input is
   * returned unchanged.
   */
  public static class TextFormatter {

    private PatternWrapper format;
    private PatternWrapper recover;

    private String format(String value) {
      try {
        if (format != null) {
          if (format.global) {
            return format.matcher.matcher(value).replaceAll(format.replace);
          } else {
            return format.matcher.matcher(value).replaceFirst(format.replace);
          }
        }
      } catch (Throwable e) {
        LLog.w(TAG, "[format] " + e.getMessage());
      }
      return value;
    }

    private String recover(String value) {
      try {
        if (recover != null) {
          if (recover.global) {
            return recover.matcher.matcher(value).replaceAll(recover.replace);
          } else {
            return recover.matcher.matcher(value).replaceFirst(recover.replace);
          }
        }
      } catch (Throwable e) {
        LLog.w(TAG, "[formatted] " + e.getMessage());
      }
      return value;
    }

    private TextFormatter(PatternWrapper format, PatternWrapper recover) {
      this.format = format;
      this.recover = recover;
    }
  }
}
