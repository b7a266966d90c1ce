package com.zalnotra.android.base;

import android.content.Context;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalnotra.android.R;

/**
 * The app's screen base. A screen that asks for the default title bar (useDefaultToolBar) gets
 * its content under a LazToolbar whose back button closes it; either way the screen's own
 * toolbar field is the title bar it works with.
 */
public abstract class LazActivity extends AppCompatActivity implements LazToolbar.OnLazToolbarAction {

    public LazToolbar toolbar;

    private boolean skipActivity;

    /** A skipped screen is left out of the page tracking. */
    public void setSkipActivity(boolean skip) {
        skipActivity = skip;
    }

    public boolean useDefaultToolBar() {
        return false;
    }

    /** The page name analytics know the screen by. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPageSpmB() {
        return getPageName();
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!useDefaultToolBar()) {
            super.setContentView(layoutResID);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new LazToolbar(this);
        toolbar.setId(R.id.laz_activity_toolbar);
        toolbar.initToolbar(this, 0);
        toolbar.updateNavStyle();
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /** Tells the user something in a dialog with one button that closes it. */
    public void showTipsAlert(String message) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Hides the soft keyboard; false when it was not shown. */
    public boolean hideKeyboard(IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager != null && manager.hideSoftInputFromWindow(windowToken, 0);
    }

    @Override
    public void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onViewClick(View view) {
    }
}
