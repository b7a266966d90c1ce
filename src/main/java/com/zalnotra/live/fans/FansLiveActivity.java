/*
 * Hosts the viewer-side live room as a full-screen vertical pager of live pages that the user
 * swipes between. On create or on a new intent, it reads a wrapped original URL from the launch
 * URI to pick the live UUID, forward spm page properties to the tracker, and decide whether
 * sliding is locked for a room opened from the anchor side. Each page selection records the swipe
 * direction in mAction and marks the next page view as a room change. The activity relays app
 * background and foreground switches, back presses and activity results to whichever listener or
 * fragment registered itself. It resets the shared video manager and live environment on destroy.
 */
package com.zalnotra.live.fans;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import lib.live.sdk.base.adapter.LiveAdapterManager;

import com.zalnotra.android.lifecycle.ILifecycleCallback;
import com.zalnotra.live.runtime.LiveRuntimeStarter;
import com.zalnotra.android.lifecycle.LifecycleManager;
import com.zalnotra.android.utils.NavUtils;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.base.view.MVPBaseActivity;
import com.zalnotra.live.anchor.utils.LazResourceHelper;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.zalnotra.live.fans.adapter.FansLiveAdapter;
import com.zalnotra.live.fans.view.VerticalViewPager;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.powermsg.VideoViewManagerPowerMessageConnector;
import com.zalnotra.live.weex.LazadaLiveEnv;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;
import com.taobao.taolive.sdk.core.interfaces.ISmallWindowStrategy;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTTeamWork;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class FansLiveActivity extends MVPBaseActivity implements IAppBackgroundStrategy, ILifecycleCallback {
    public static final String KEY_LIVE_ITEM_LIST = "live_list";
    public static final String KEY_LIVE_ITEM_POSITION = "live_position";
    public VerticalViewPager mViewPager;
    public String mCurLiveUuid;
    public FansLiveAdapter mFansLiveAdapter;
    /**
     * Start index for the pager; directions are judged against the last selected index, so from
     * this start a move to 100001 counts as forward.
     */
    public static final int VIEWPAGER_INIT_POSITION = 100000;
    public int mCurPage = 0;
    /**
     * Direction of the last selection: 1 forward, -1 backward, 0 when the selected index equals
     * mCurPage.
     */
    public int mAction = 0;
    public long mFirtUserId = 0;
    public IAppBackgroundListener mIAppBackgroundListener;
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public OnBackPressedListener onBackPressedListener;

    public Fragment mFragment;

    public boolean isFromAnchor = false;

    /**
     * The runtime is started before anything that reads it. The pager is built here only when the
     * URI yields a non-empty live UUID; otherwise onNewIntent can build it later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveRuntimeStarter.start(getApplication());

        setTheme(R.style.Theme_Lazada_Material2);
        setContentView(R.layout.activity_fans_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LOW_PROFILE);

        UTTeamWork.getInstance().startExpoTrack(this);
        setSkipActivity(true);
        PowerMessageService.getInstance();
        // A small-window click opens this activity with an intent that carries no URI, so parseUri
        // is not reached for that launch.
        LiveAdapterManager.getInstance().setSmallWindowStrategy(new ISmallWindowStrategy() {

            @Override
            public void onSmallWindowClick(View v, String liveUuid, String imageTopic) {
                Intent intent = new Intent(FansLiveActivity.this, FansLiveActivity.class);

                FansLiveActivity.this.startActivity(intent);
            }
        });

        mViewPager = (VerticalViewPager) findViewById(R.id.live_viewpager);
        // Any failure while parsing the launch URI is printed and swallowed, which leaves
        // mCurLiveUuid unset so the pager is not built.
        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                parseUri(uri);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (!TextUtils.isEmpty(mCurLiveUuid)) {
            initPager();
        }

        LifecycleManager.getInstance().addLifecycleListener(this, false, false);
        LiveAdapterManager.getInstance().setAppBackgroundStrategy(this);
        VideoViewManager.getInstance().setPowerMessageConnector(new VideoViewManagerPowerMessageConnector());
    }

    /**
     * The initial setCurrentItem runs before the listener is added, so opening at index 100000
     * records no direction and no room change.
     */
    private void initPager() {
        mFansLiveAdapter = new FansLiveAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFansLiveAdapter);
        mCurPage = VIEWPAGER_INIT_POSITION;
        mViewPager.setCurrentItem(mCurPage);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // For example, with mCurPage 100000, selecting 100001 sets mAction 1 and selecting
                // 99999 sets -1; both tag the next page view with the change-room spm-url.
                if (position > mCurPage) {
                    mAction = 1;
                    updateSPMForChangeRoom();
                } else if (position == mCurPage) {
                    mAction = 0;
                } else {
                    mAction = -1;
                    updateSPMForChangeRoom();
                }

                mCurPage = position;
            }
        });
    }

    /**
     * Sets spm-url for the next page the tracker records, not for the current page.
     */
    private void updateSPMForChangeRoom() {
        HashMap<String, String> utParam = new HashMap<>();
        utParam.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_fans_room" + ".action.change");
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(utParam);
    }

    public void nextPage() {
        mViewPager.setCurrentItem(this.getCurrentItem() + 1);
    }

    /**
     * At index 0 there is no earlier item, so the pager steps forward one and then back one,
     * ending on index 0 after two selections.
     */
    public void previousPage() {
        if (getCurrentItem() > 0) {
            mViewPager.setCurrentItem(this.getCurrentItem() - 1);
        } else {
            mViewPager.setCurrentItem(this.getCurrentItem() + 1);
            mViewPager.setCurrentItem(this.getCurrentItem() - 1);
        }
    }

    public int getCurrentItem() {
        return this.mViewPager.getCurrentItem();
    }

    public String getCurLiveUuid() {
        return mCurLiveUuid;
    }

    public void setCurLiveUuid(String liveUuid) {
        this.mCurLiveUuid = liveUuid;
    }

    public int getAction() {
        return mAction;
    }

    public long getFirstUserId() {
        return mFirtUserId;
    }

    /**
     * Undoes the registrations made in onCreate and resets the shared video manager and live
     * environment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoViewManager.getInstance().destroy();
        LazadaLiveEnv.getInstance().reset();
        LifecycleManager.getInstance().removeLifecycleListener(this);
        LiveAdapterManager.getInstance().setAppBackgroundStrategy(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest launch.
        setIntent(intent);

        Uri uri = intent.getData();
        if (uri != null) {
            try {
                parseUri(uri);
                // A first launch without a UUID leaves the adapter null, so a later intent that
                // carries one builds the pager here.
                if (mFansLiveAdapter == null) {
                    if (!TextUtils.isEmpty(mCurLiveUuid)) {
                        initPager();
                    }
                } else {
                    // Setting mCurPage before moving makes onPageSelected see an equal index, so a
                    // jump from 100000 to 100010 records action 0 and no change-room spm.
                    mCurPage = getCurrentItem() + 10;
                    mViewPager.setCurrentItem(mCurPage);
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the __original_url__ query parameter is read; when it is absent or empty, the UUID, spm
     * values and anchor flag keep their earlier values. After UTF-8 decoding, spm is also used as
     * spm-url when spm-url is missing, and a spm-url that is present is set in a second update.
     */
    private void parseUri(final Uri originalUri) throws UnsupportedEncodingException {
        LazadaLiveEnv.getInstance().setFromUrl(originalUri.toString());
        final String originalUrl = originalUri.getQueryParameter("__original_url__");
        if (!TextUtils.isEmpty(originalUrl)) {
            String decodeUrl = NavUtils.utf8Decode(originalUrl);
            Uri uri = Uri.parse(decodeUrl);
            String spmPage = uri.getQueryParameter("spm");
            String spmUrl = uri.getQueryParameter("spm-url");
            if (!TextUtils.isEmpty(spmPage)) {
                HashMap<String, String> utParam = new HashMap<>();
                utParam.put("spm", spmPage);
                if (TextUtils.isEmpty(spmUrl)) {
                    utParam.put("spm-url", spmPage);
                }
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, utParam);
            }
            if (!TextUtils.isEmpty(spmUrl)) {
                HashMap<String, String> utParam = new HashMap<>();
                utParam.put("spm-url", spmUrl);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, utParam);
            }
            // Null when the wrapped URL has no liveuuid parameter; callers then skip building the
            // pager.
            mCurLiveUuid = uri.getQueryParameter("liveuuid");
            String isAnchor = uri.getQueryParameter("isAnchor");
            if(isAnchor != null) {
                // Boolean.valueOf returns true only for "true" in any letter case; any other value
                // gives false.
                isFromAnchor = Boolean.valueOf(isAnchor);
            } else {
                isFromAnchor = false;
            }

            // Rooms opened from the anchor side stay locked, since onConfigurationChanged leaves
            // sliding alone for them.
            if(isFromAnchor) {
                setSlideable(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A listener that returns true consumes the press; false, or no listener, falls through to
        // the default back handling.
        if (onBackPressedListener == null || !onBackPressedListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageName() {
        return LiveSPMUtils.LAZ_LIVE_FANS_ROOM_SPMB;
    }

    @Override
    public String getPageSpmB() {
        return LiveSPMUtils.LAZ_LIVE_FANS_ROOM_SPMB;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Restores the immersive full-screen flags each time focus returns; unlike onCreate
            // and resetScreen, this set omits LOW_PROFILE.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns off swiping between rooms and portrait turns it back on, but rooms
        // opened from the anchor side stay locked in both orientations.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isFromAnchor) {
                mViewPager.setSlideable(false);
            }
        } else {
            if (!isFromAnchor) {
                mViewPager.setSlideable(true);
            }
        }
        LazResourceHelper.resetLanguage(this);

    }

    @Override
    public void setAppBackgroundListener(IAppBackgroundListener listener) {
        mIAppBackgroundListener = listener;
    }

    @Override
    public void onSwitchToBackground() {
        if (mIAppBackgroundListener != null) {
            mIAppBackgroundListener.onAppInBackgroud();
        }
    }

    @Override
    public void onSwitchToForeground() {
        if (mIAppBackgroundListener != null) {
            mIAppBackgroundListener.onAppInForeground();
        }
    }

    @Override
    public void onAppExit() {
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    /**
     * The listener is cleared only when the same instance is passed, so an owner that unregisters
     * late cannot drop a listener set after it.
     */
    public void removeOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        if (this.onBackPressedListener == onBackPressedListener) {
            this.onBackPressedListener = null;
        }
    }

    public void resetScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    @Override
    public void onResume() {
        super.onResume();

        LazResourceHelper.resetLanguage(this);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setSlideable(boolean slideable) {
        if (mViewPager != null) {
            mViewPager.setSlideable(slideable);
        }
    }

    public boolean isFromAnchor() {
        return isFromAnchor;
    }
}
