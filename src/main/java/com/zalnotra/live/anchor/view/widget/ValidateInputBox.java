/*
 * Lays out a labelled form field whose value shows in one of three ways, chosen from XML
 * attributes: an editable text, a read-only text or a spinner, with an optional cover-image area.
 * Every text change, spinner pick, setValue or setValidator runs the current validator through
 * checkValid. checkValid shows the check icon and calls the state listener with the caller's key
 * only when validity flips. A separate data object holds the spinner position or whatever setData
 * stores, and isValid() validates that object rather than the text. Taps on the read-only text or
 * the cover image go to the cover-image listener.
 */
package com.zalnotra.live.anchor.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.core.view.FontTextView;
import com.zalnotra.live.R;

public class ValidateInputBox extends RelativeLayout {

  public TextView titleTextView;
  public ImageView checkStateOkIcon;
  public TUrlImageView tUrlImageView;
  public TextView valueEditText;
  public Spinner spinner;
  public RatioWidthFrameLayout ipCoverContainer;

  /**
   * Field initializers run before the constructor body, so this validator and onClickListener
   * already exist when the constructor calls checkValid or attaches click listeners.
   */
  public Validator validator = new NotEmptyValidator();
  /**
   * The last result of checkValid; it starts false, so the first passing check counts as a change.
   */
  public boolean isValid = false;
  public OnValidStateChangeListener onValidStateChangeListener = null;
  /**
   * A caller-chosen id passed back with each state change, so one listener can tell several boxes
   * apart.
   */
  public int key = 0;
  /**
   * Holds the spinner position as an Integer in spinner mode, and stays null otherwise until
   * setData is called.
   */
  public Object data;
  public OnSpinnerItemSelectedListener onSpinnerItemSelectedListener = null;
  public OnCoverImageSelectListener onCoverImageSelectListener = null;

  public ValidateInputBox(Context context) {
    this(context, null);
  }

  public ValidateInputBox(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ValidateInputBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.view_live_validate_inputbox, this, true);
    checkStateOkIcon = (ImageView) findViewById(R.id.checkStateImageView);
    titleTextView = (TextView) findViewById(R.id.titleTextView);
    TextView optionalTipView = (FontTextView) findViewById(R.id.optionalTipView);
    spinner = (Spinner) findViewById(R.id.spinner);

    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ValidateInputBox);
    String title = array.getString(R.styleable.ValidateInputBox_title);
    String value = array.getString(R.styleable.ValidateInputBox_value);
    String hint = array.getString(R.styleable.ValidateInputBox_hint);
    boolean enableEdit = array.getBoolean(R.styleable.ValidateInputBox_enableEdit, true);
    Drawable checkStateOkDrawable = array.getDrawable(R.styleable.ValidateInputBox_checkStateOkIcon);
    boolean showOptional = array.getBoolean(R.styleable.ValidateInputBox_showOptional, false);
    CharSequence[] entries = array.getTextArray(R.styleable.ValidateInputBox_entries);
    boolean showTriangle = array.getBoolean(R.styleable.ValidateInputBox_showTriangle, false);
    boolean showCoverImg = array.getBoolean(R.styleable.ValidateInputBox_showCoverImg, false);
    array.recycle();

    if (showTriangle) {
      View triangle = findViewById(R.id.spinner_triangle);
      triangle.setVisibility(VISIBLE);
    }

    if (showOptional) {
      optionalTipView.setVisibility(VISIBLE);
    }

    valueEditText = (TextView) findViewById(R.id.valueEditText);

    // Any entries attribute switches the box to spinner mode. The text view is hidden, data starts
    // at position 0, and the first entry is validated before any state listener can be registered.
    if (entries != null && entries.length > 0) {
      data = 0;
      checkValid(entries[0]);
      ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.item_live_create_spinner, entries);
      adapter.setDropDownViewResource(androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);
      spinner.setAdapter(adapter);
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
          data = position;
          checkValid(entries[position]);
          // Spinner picks reach the outside listener only while the picked entry passes the
          // validator.
          if (isValid && onSpinnerItemSelectedListener != null) {
            onSpinnerItemSelectedListener.onItemSelected(position, entries[position].toString());
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
      });
      valueEditText.setVisibility(GONE);
      spinner.setVisibility(VISIBLE);
    } else {
      // A read-only field points valueEditText at a separate text view, so later text, hint and
      // watcher calls go to the view that is actually shown.
      if (!enableEdit) {
        valueEditText.setVisibility(GONE);
        valueEditText = (TextView) findViewById(R.id.disableEditTextView);
        valueEditText.setVisibility(VISIBLE);
      }
    }
    if (showCoverImg) {
      valueEditText.setVisibility(GONE);
      valueEditText = (TextView) findViewById(R.id.disableEditTextView);
      valueEditText.setVisibility(VISIBLE);
      valueEditText.setCursorVisible(false);
      valueEditText.setFocusable(false);
      valueEditText.setFocusableInTouchMode(false);
      valueEditText.setOnClickListener(onClickListener);
      ipCoverContainer = (RatioWidthFrameLayout) findViewById(R.id.ipCoverContainer);
      ipCoverContainer.setOnClickListener(onClickListener);
      tUrlImageView = (TUrlImageView) findViewById(R.id.ipCoverImageView);
      ipCoverContainer.setVisibility(GONE);
      // Forced true because a disabled view ignores clicks, and the read-only view must stay
      // clickable to open cover selection; the cover container stays hidden until setIpCoverImage
      // gets a URL.
      enableEdit = true;
    }

    // Attached after any swap so it watches the view that is shown; setting the initial text below
    // already fires it.
    valueEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        checkValid(editable);
      }
    });

    titleTextView.setText(title);
    valueEditText.setText(value);
    valueEditText.setHint(hint);
    valueEditText.setEnabled(enableEdit);

    if (checkStateOkDrawable != null) {
      checkStateOkIcon.setImageDrawable(checkStateOkDrawable);
    } else {
      checkStateOkIcon.setImageResource(R.drawable.ic_lazlive_live_create_check);
    }
  }

  /**
   * A null validator means never valid. With the default validator, typing the first character
   * into an empty field flips false to true, shows the icon and notifies the listener once;
   * further typing makes no more calls.
   */
  private void checkValid(CharSequence editable) {
    boolean isValid = validator != null && validator.test(editable);
    if (this.isValid != isValid) {
      this.isValid = isValid;
      checkStateOkIcon.setVisibility(isValid ? VISIBLE : INVISIBLE);
      if (onValidStateChangeListener != null) {
        onValidStateChangeListener.onValidStateChanged(key, isValid);
      }
    }
  }

  public String getValue() {
    return valueEditText.getText().toString();
  }

  public Object getData() {
    return data;
  }

  public void setValue(String content) {
    this.valueEditText.setText(content);
    checkValid(content);
  }

  public int getSpinnerSelection() {
    return spinner != null ?
        spinner.getSelectedItemPosition()
        : 0;
  }

  public void setSpinnerSelection(int position) {
    if (spinner != null) {
      spinner.setSelection(position, false);
    }
  }

  /**
   * Tests data, not the text. The default validator passes any non-null object that is not a
   * CharSequence, so a spinner box (Integer position) passes, while a text box fails until setData
   * stores a value.
   */
  public boolean isValid() {
    return validator != null && validator.test(getData());
  }

  public void setValidator(Validator validator) {
    this.validator = validator;
    // Rechecks the current text so the icon and the listener follow the new rule at once.
    checkValid(valueEditText.getText());
  }

  /**
   * Does not report the current state; the listener hears only later flips.
   */
  public void setOnValidStateChangeListener(int key, OnValidStateChangeListener onValidStateChangeListener) {
    this.key = key;
    this.onValidStateChangeListener = onValidStateChangeListener;
  }

  public interface OnValidStateChangeListener {
    void onValidStateChanged(int key, boolean isValid);
  }

  public interface Validator {
    boolean test(Object editable);
  }

  public class NotEmptyValidator implements Validator {
    @Override
    public boolean test(Object editable) {
      // Null fails, a CharSequence must be non-empty, and any other object passes.
      return editable != null && (!(editable instanceof CharSequence) || ((CharSequence) editable).length() > 0);
    }
  }

  public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener onSpinnerItemSelectedListener) {
    this.onSpinnerItemSelectedListener = onSpinnerItemSelectedListener;
  }

  public interface OnSpinnerItemSelectedListener {
    void onItemSelected(int position, String item);
  }

  public OnClickListener onClickListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      // Only the read-only text and the cover container open cover selection, and only once a
      // listener is set.
      if ((view.getId() == R.id.disableEditTextView || view.getId() == R.id.ipCoverContainer) &&
          onCoverImageSelectListener != null) {
        onCoverImageSelectListener.onCoverImageSelect();
      }
    }
  };

  public void setCoverImageEditListener(OnCoverImageSelectListener onCoverImageSelectListener) {
    this.onCoverImageSelectListener = onCoverImageSelectListener;
  }

  /**
   * Needs a box built with showCoverImg, since only then are ipCoverContainer and tUrlImageView
   * assigned. An empty or null URL brings back the text placeholder; otherwise the image replaces
   * it at the given width-to-height ratio.
   */
  public void setIpCoverImage(String ipCoverUrl, int ipCoverWidth, int ipCoverHeight) {
    if (TextUtils.isEmpty(ipCoverUrl)) {
      valueEditText.setVisibility(VISIBLE);
      ipCoverContainer.setVisibility(GONE);
    } else {
      valueEditText.setVisibility(GONE);
      ipCoverContainer.setVisibility(VISIBLE);
      ipCoverContainer.setRatio(ipCoverWidth, ipCoverHeight);
      tUrlImageView.setImageUrl(ipCoverUrl);
    }
  }

  public void setData(Object data) {
    this.data = data;
  }

  public interface OnCoverImageSelectListener {
    void onCoverImageSelect();
  }
}
