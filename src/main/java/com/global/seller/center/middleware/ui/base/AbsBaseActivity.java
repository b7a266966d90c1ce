package com.global.seller.center.middleware.ui.base;

import core.seller.app.base.infra.ui.titlebar.TitleBarStyle;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.qui.component.titlebar.CoTitleBar;

import lib.seller.app.base.middleware.res.R;
import lib.seller.app.base.middleware.ui.util.ImmersionUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base screen: status bar handling, a blocking progress dialog, and a container that shows one
 * fragment at a time, chosen by tag. The tag-to-fragment table is filled by the parts that own
 * the fragments (registerFragment), so this class needs none of them at compile time.
 */
public abstract class AbsBaseActivity extends AppCompatActivity {

    /**
     * Shared by all screens and guarded by its own lock, since registration and lookups may run on
     * different threads.
     */
    private static final Map<String, Class<? extends Fragment>> FRAGMENTS = new HashMap<>();

    /** The fragment showFragment put on screen last (or the one uncovered by back). */
    public Fragment currentFragment;

    /** Same fragment as currentFragment, under the name some screens read. */
    public Fragment mCurrentFragment;

    /** Tag of the current fragment. */
    public String mCurrentFragmentId;

    public Dialog progressDialog;

    public static void registerFragment(String tag, Class<? extends Fragment> fragmentClass) {
        synchronized (FRAGMENTS) {
            // A later registration under the same tag replaces the earlier class.
            FRAGMENTS.put(tag, fragmentClass);
        }
    }

    public static Class<? extends Fragment> getRegisteredFragment(String tag) {
        synchronized (FRAGMENTS) {
            return FRAGMENTS.get(tag);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super-first onCreate chains, before a subclass sets its content.
        setStatusBarTranslucent();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the screen's window goes away.
        hideProgress();
        super.onDestroy();
    }

    /** The view id fragments are placed in. */
    public int getContainerId() {
        return getContainerViewId();
    }

    public int getContainerViewId() {
        // The content root by default; screens with their own container override
        // getContainerViewId.
        return android.R.id.content;
    }

    public void showFragment(String tag, Map<String, Object> params) {
        showFragment(tag, params, false);
    }

    public void gotoFragmentNoBack(String tag) {
        showFragment(tag, null, false);
    }

    /**
     * Shows the fragment registered under tag in the container. A fragment already added under
     * that tag is shown again with the new arguments and refreshed; otherwise a new one is made.
     * With addToBackStack, back returns to the fragment shown before.
     */
    public void showFragment(String tag, Map<String, Object> params, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        // A null params gives an empty bundle, which still clears the old arguments of a reused
        // fragment.
        Bundle arguments = toBundle(params);
        Fragment fragment = manager.findFragmentByTag(tag);
        boolean reused = fragment != null;
        if (fragment == null) {
            // An unregistered tag makes the whole call do nothing.
            fragment = createFragment(tag);
            if (fragment == null) {
                return;
            }
            fragment.setArguments(arguments);
        } else if (fragment.getArguments() != null) {
            // Arguments are refilled in place because setArguments throws once the fragment's
            // state is saved.
            fragment.getArguments().clear();
            fragment.getArguments().putAll(arguments);
        } else if (!fragment.isStateSaved()) {
            // A reused fragment without arguments gets them only before its state is saved; after
            // that the new params are dropped.
            fragment.setArguments(arguments);
        }

        FragmentTransaction transaction = manager.beginTransaction();
        // Only the previous current fragment is hidden; the one shown again is never hidden first.
        if (currentFragment != null && currentFragment != fragment && currentFragment.isAdded()) {
            transaction.hide(currentFragment);
        }
        if (reused) {
            transaction.show(fragment);
        } else {
            // The tag is also the lookup key, so the next call with this tag reuses this instance.
            transaction.add(getContainerId(), fragment, tag);
        }
        if (addToBackStack) {
            // The entry is named by tag; back reverses this transaction and shows the hidden
            // fragment again.
            transaction.addToBackStack(tag);
        }
        // Allowing state loss lets this run after onSaveInstanceState without throwing; the change
        // may then be lost if the screen is restored.
        transaction.commitAllowingStateLoss();
        // Run now, so the fragment is added and the current fields match the screen when this
        // returns.
        manager.executePendingTransactions();
        setCurrentFragment(fragment);
        // Refresh only on reuse, after the show has run; a new fragment loads through its own
        // lifecycle.
        if (reused && fragment instanceof AbsBaseFragment) {
            ((AbsBaseFragment) fragment).refreshFragment();
        }
    }

    /**
     * Back: the fragment on top may take it (onKeyBack); else the last fragment put on the back
     * stack is popped; with none left, the screen closes.
     */
    public void handleBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // The topmost shown fragment anywhere, even outside the container, gets back first.
        Fragment top = findShownFragment(manager, false);
        if (top instanceof AbsBaseFragment && ((AbsBaseFragment) top).onKeyBack()) {
            return;
        }
        if (manager.getBackStackEntryCount() > 0) {
            // Immediate pop, so the fragment it uncovers can be found on the next line.
            manager.popBackStackImmediate();
            // Only a fragment in the container becomes current; null if none is shown.
            setCurrentFragment(findShownFragment(manager, true));
            return;
        }
        finish();
    }

    public void showProgress() {
        // No dialog once the screen is finishing.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            // Created once and reused. It cannot be cancelled, so only hideProgress closes it.
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.base_progress_dialog);
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            }
        }
        // Calls are not counted: repeated shows keep one dialog, and a single hideProgress closes
        // it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void showLazLoading() {
        showProgress();
    }

    public void hideLazLoading() {
        hideProgress();
    }

    /**
     * With immersion on, content is laid out under a transparent status bar (the title bar pads
     * itself); otherwise the status bar takes the title bar colour.
     */
    public void setStatusBarTranslucent() {
        // setStatusBarColor needs Lollipop; older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        // The translucent flag is cleared, since it overrides the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (ImmersionUtils.isImmersionEnabled()) {
            window.setStatusBarColor(Color.TRANSPARENT);
            // Light status bar asks for dark icons over the transparent bar; the flag takes effect
            // only from Marshmallow.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.setStatusBarColor(getResources().getColor(R.color.title_bar_bg));
        }
    }

    /**
     * This and the next three methods are other names for setStatusBarTranslucent.
     */
    public void initStatusBar() {
        setStatusBarTranslucent();
    }

    public void setupStatusBar() {
        setStatusBarTranslucent();
    }

    public void setupWindow() {
        setStatusBarTranslucent();
    }

    public void initWindowStyle() {
        setStatusBarTranslucent();
    }

    /**
     * Status bar plus the standard title bar (view id title_bar), whose back action acts like the
     * back key. Screens without one get only the status bar.
     */
    public void setupTitleBar() {
        initStatusBar();
        View view = findViewById(R.id.title_bar);
        // Only a CoTitleBar gets the listener; any other view, or none, is left as it is.
        if (view instanceof CoTitleBar) {
            ((CoTitleBar) view).setBackActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onBackPressed, the same path as the back key.
                    onBackPressed();
                }
            });
        }
    }

    /** The title bar this screen shows; the plugin container shows its own. */
    public TitleBarStyle getTitleBarStyle() {
        return TitleBarStyle.DEFAULT;
    }

    public void prepareTitleBar() {
        setupTitleBar();
    }

    public void initBaseView() {
        setupTitleBar();
    }

    public void initBaseViews() {
        setupTitleBar();
    }

    /** The context system services are taken from. */
    public Context getContext() {
        return this;
    }

    public Context getHostContext() {
        return getContext();
    }

    /** Page name, spm, id and type of this screen for tracking; screens that are tracked name theirs. */
    public String getUTPageName() {
        // The default is the simple class name, so renaming the class changes the tracked page
        // name.
        return getClass().getSimpleName();
    }

    public String getPageName() {
        return getUTPageName();
    }

    public String getUTSpm() {
        return null;
    }

    public String getPageSpm() {
        return getUTSpm();
    }

    public String getPageId() {
        return getUTPageName();
    }

    public int getPageType() {
        return 0;
    }

    private void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
        mCurrentFragment = fragment;
        // The id is null for a null fragment or one added without a tag.
        mCurrentFragmentId = fragment != null ? fragment.getTag() : null;
    }

    private Fragment createFragment(String tag) {
        Class<? extends Fragment> fragmentClass = getRegisteredFragment(tag);
        if (fragmentClass == null) {
            return null;
        }
        try {
            // Needs a public no-argument constructor. Failure throws, unlike an unregistered tag,
            // which returns null.
            return fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create fragment for tag " + tag, e);
        }
    }

    private Fragment findShownFragment(FragmentManager manager, boolean inContainer) {
        List<Fragment> fragments = manager.getFragments();
        // Searched from the end, so the most recently added shown fragment counts as the top.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // With inContainer, only fragments in this screen's container count.
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()
                    && (!inContainer || fragment.getId() == getContainerId())) {
                return fragment;
            }
        }
        return null;
    }

    /** Main-thread handler of the screen; screens that post work create it when first needed. */
    public Handler mHandler;

    /** Loads the screen's data; screens with remote data override it. */
    public void loadData() {
    }

    /** The key this screen registers with the skin manager under; null when it follows no skin. */
    public Object getGroupCodeInfo() {
        return null;
    }

    private static Bundle toBundle(Map<String, Object> params) {
        Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            // A null value is stored as a null String, so the key still exists.
            if (value == null || value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                // Boolean, Integer and Long come before Serializable, which they also are, so they
                // keep their typed getters.
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Parcelable) {
                // A value that is both Parcelable and Serializable is stored as Parcelable.
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                // Anything else becomes its text, so the fragment must read it with getString.
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
