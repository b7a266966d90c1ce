package lib.product.base.ui.helper;

import android.widget.EditText;

/**
 * Sets a field's text with the cursor at its end.
 */
public class EditTextUtil {

    public static void setText(EditText editText, String text) {
        editText.setText(text);
        // Uses the field's text after setText, whose length may differ from the given text once
        // filters apply.
        editText.setSelection(editText.getText().length());
    }
}
