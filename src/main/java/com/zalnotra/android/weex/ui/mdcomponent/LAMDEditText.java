/*
 * EditText that can switch off copy/paste: when disallowed, context-menu items are swallowed,
 * long-click is disabled, and the selection action-mode callback refuses to create a menu.
 */
package com.zalnotra.android.weex.ui.mdcomponent;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.zalnotra.customviews.IconifiedEditText;

public class LAMDEditText extends IconifiedEditText {

  boolean allowCopyPaste = true;

  public LAMDEditText(Context context) {
    super(context);
  }

  public LAMDEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  public LAMDEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onTextContextMenuItem(int id) {
    // When copy/paste is disallowed it returns true without calling super, so the menu item counts
    // as handled but does nothing.
    return !allowCopyPaste || super.onTextContextMenuItem(id);
  }

  public void setAllowCopyPaste(boolean allowCopy) {
    this.allowCopyPaste = allowCopy;

    if(allowCopy) {

      this.setLongClickable(true);
      this.setCustomSelectionActionModeCallback(null);
      // for Android M Setting
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Passing null sets the callback back to null on API 23 and later, as
        // setCustomSelectionActionModeCallback(null) does above.
        ActionModeHelper.setActionModeCallback(this, null);
      }
    } else {
      this.setLongClickable(false);
      this.setTextIsSelectable(false);

      ActionMode.Callback disableCopy = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
          // Returning false cancels the action mode, so no cut, copy or paste menu appears.
          return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
          return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
          return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
      };
      // for Android M Setting
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ActionModeHelper.setActionModeCallback(this, disableCopy);
      }
      this.setCustomSelectionActionModeCallback(disableCopy);
    }
  }


}
