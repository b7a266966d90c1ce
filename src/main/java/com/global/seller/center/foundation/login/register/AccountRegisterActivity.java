/*
 * Hosts a two-step account registration. On a fresh start, onCreate adds the form fragment with
 * the launching intent's extras. showPasswordPage then swaps in a password fragment built from the
 * RegisterInfo, using slide animations and a back-stack entry, so that going back or calling
 * popFragment returns to the form.
 */
package com.global.seller.center.foundation.login.register;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.common.ui.utils.ActivityUtils;
import com.global.seller.center.common.utils.ActivityHelper;
import com.global.seller.center.foundation.login.R;

import com.global.seller.center.middleware.ui.base.AbsBaseActivity;

public class AccountRegisterActivity extends AbsBaseActivity {


    public AccountRegisterFragment registerFragment;
    public AccountRegisterPasswordFragment passwordFragment;

    public void showPasswordPage(RegisterInfo info) {
        // Does nothing when ActivityUtils reports that the activity is no longer alive.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        passwordFragment = new AccountRegisterPasswordFragment(info);
        transaction.setCustomAnimations(R.anim.enter_from_right, R
                .anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.fragment_container, passwordFragment);
        // The back-stack entry is what lets the password page be popped to show the form again,
        // with the reverse slide animations.
        transaction.addToBackStack(null);
        // Allowing state loss lets the swap commit even after the state has been saved, but the
        // swap is not kept if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the base class's handleBackPressed instead of the framework default.
        handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pan mode shifts the window so the focused field stays visible, instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.account_register_activity_layout);
        setupWindow();
        // a restored instance (e.g. rebuilt for a new language) gets its form back from the fragment manager
        if (savedInstanceState == null) {
            registerFragment = new AccountRegisterFragment();
            registerFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, registerFragment);
            transaction.commit();
        }
        ActivityHelper.afterCreate(this);
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

}
