/*
 * Turns fragment lifecycle calls and the pager's user-visible hint into four overridable hooks:
 * shown or hidden by switching pages, and shown or hidden by the app going to or returning from
 * the background. setUserVisibleHint reports switches only while resumed; otherwise onResume
 * decides later. onResume takes the switch path on the first visible resume, which also runs
 * onInit once, and the background path afterwards. onStop reports a background hide only for the
 * visible page. Each hook records the result in isShow, so overrides must call super to keep that
 * flag right.
 */
package com.zalnotra.live.fans.fragment;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class BaseViewPagerFragment extends Fragment {

    public static final String TAG = BaseViewPagerFragment.class.getSimpleName();

    /**
     * Set on the first visible show, so onInit runs at most once per instance and later resumes
     * count as returning from the background.
     */
    public boolean isInit = false;
    /**
     * True between a show hook and the next hide hook, whichever path caused them.
     */
    public boolean isShow = false;

    public boolean isShow() {
        return isShow;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        Log.i(TAG, "setUserVisibleHint:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Before onResume, a hint change is only stored by super; onResume reads it back through
        // getUserVisibleHint and reports it then.
        if (isResumed()) {
            handleOnVisibilityChangedToUser(isVisibleToUser);
        }

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        Log.i(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.i(TAG, "onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();


        // Example: a page created visible resumes with isInit false, so onInit and
        // onPageShowBySwitch run; after onStop and a later onResume, isInit is true, so only
        // onPageShowByBackground runs.
        if (getUserVisibleHint()) {
            if (!isInit) {
                handleOnVisibilityChangedToUser(true);
            } else {
                handleOnVisibleByBackground(true);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Pages hidden by the pager get no background hide, matching onResume, which only reports
        // the visible page.
        if (getUserVisibleHint()) {
            handleOnVisibleByBackground(false);
        }

    }

    private void handleOnVisibilityChangedToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Init runs before the first onPageShowBySwitch, so a subclass's show hook can rely on
            // what onInit set up.
            if (!isInit) {
                isInit = true;
                onInit();
            }

            onPageShowBySwitch();

        } else {

            onPageHideBySwitch();

        }
    }


    private void handleOnVisibleByBackground(boolean isVisible) {

        if (isVisible) {

            onPageShowByBackground();

        } else {

            onPageHideByBackground();
        }
    }

    /**
     * 如果有预加载的需求 Fragment可重写onInit()
     * 或者直接对Activity.onCreate回调
     */
    public void onInit() {
        Log.i(TAG, "onInit");
    }

    public void onPageShowBySwitch() {
        Log.i(TAG, "onPageShowBySwitch");

        isShow = true;
    }

    public void onPageHideBySwitch() {
        Log.i(TAG, "onPageHideBySwitch");

        isShow = false;
    }

    public void onPageShowByBackground() {
        Log.i(TAG, "onPageShowByBackground");

        isShow = true;
    }

    public void onPageHideByBackground() {
        Log.i(TAG, "onPageHideByBackground");

        isShow = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }
}
