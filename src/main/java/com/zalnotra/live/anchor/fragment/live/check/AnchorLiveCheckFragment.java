/*
 * Shows the anchor's pre-live network check screen. It builds a presenter from the push URL and
 * anchor user id in the host activity's intent, asks for any missing audio, camera and storage
 * permissions when the fragment starts, and then calls startLive. The show* view methods switch
 * between the checking/countdown view, the reconnecting view and two result panels that are
 * inflated from ViewStubs on first use, so only one state is shown at a time. Result-panel buttons
 * lead back to the presenter to retry or finish, and onStop and onDestroy are passed on to it.
 */
package com.zalnotra.live.anchor.fragment.live.check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.text.TextUtils;

import com.zalnotra.android.utils.LLog;
import com.zalnotra.core.view.FontTextView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.base.view.MVPBaseLoadingFragment;
import com.zalnotra.live.anchor.model.livecheck.LiveCheckState;
import com.zalnotra.live.anchor.presenter.live.check.AnchorLiveCheckPresenter;
import com.zalnotra.live.anchor.presenter.live.check.AnchorLiveCheckPresenterImpl;
import com.zalnotra.live.anchor.view.live.check.AnchorLiveCheckView;

import java.util.ArrayList;

public class AnchorLiveCheckFragment extends MVPBaseLoadingFragment implements AnchorLiveCheckView, View.OnClickListener {
    public ViewStub mResultViewStub;
    public ImageView mIconIv;
    public FontTextView mTipsTv;

    public ViewStub mErrorResultViewStub;
    public RelativeLayout mVideoView;
    public View mReconnectingView;
    public View mCheckingNowView;
    public FontTextView mCountDownTv;

    public AnchorLiveCheckPresenter mAnchorLiveCheckPresenter;

    /**
     * A ViewStub can be inflated only once, so these flags record whether inflate() has run. Later
     * calls then toggle visibility instead. After inflation, setVisibility on the stub is applied
     * to the inflated view, which is why the stub fields are still used to hide or show the
     * panels.
     */
    public boolean isInflatResultViewStub;
    public boolean isInflatErrorResultViewStub;

    /**
     * The request code passed to ActivityCompat.requestPermissions in onStart;
     * onRequestPermissionsResult acts only on this code.
     */
    public static final int REQUEST_MSDK_PERMISSION = 1004;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created only when push_url is non-empty and anchor_user_id is positive.
        // Otherwise it stays null, and the click, start, stop and destroy paths skip every
        // presenter call.
        if (getActivity() != null && getActivity().getIntent() != null && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("push_url")) && getActivity().getIntent().getLongExtra("anchor_user_id", 0) > 0) {
            mAnchorLiveCheckPresenter = new AnchorLiveCheckPresenterImpl(this, getActivity().getIntent().getStringExtra("push_url"), getActivity().getIntent().getLongExtra("anchor_user_id", 0));
        }
    }

    public void onClick(View view) {
        super.onClick(view);
        if (mAnchorLiveCheckPresenter == null) {
            return;
        }
        int id = view.getId();
        // back, gotBtn and endLiveBtn all finish through the presenter, and againBtn restarts the
        // check. Any other id does nothing.
        if (id != R.id.back && id != R.id.gotBtn && id != R.id.endLiveBtn) {
            if (id == R.id.againBtn) {
                mAnchorLiveCheckPresenter.startLive();
            }
            return;
        }
        mAnchorLiveCheckPresenter.finish();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Only the back button is wired here; the result-panel buttons get their listeners when
        // their stubs are inflated in showCheckingResult.
        View inflate = layoutInflater.inflate(R.layout.fragment_live_check, viewGroup, false);
        mVideoView = (RelativeLayout) inflate.findViewById(R.id.local_video_layout);
        mReconnectingView = inflate.findViewById(R.id.reconnectingTv);
        mCheckingNowView = inflate.findViewById(R.id.checkingView);
        mCountDownTv = inflate.findViewById(R.id.countdownTv);
        mResultViewStub = inflate.findViewById(R.id.resultViewStub);
        mErrorResultViewStub = inflate.findViewById(R.id.errorResultViewStub);
        inflate.findViewById(R.id.back).setOnClickListener(this);
        return inflate;
    }

    public void onDestroy() {
        super.onDestroy();
        if (mAnchorLiveCheckPresenter != null) {
            mAnchorLiveCheckPresenter.onDestroy();
        }
    }

    public RelativeLayout onGetPreview() {
        return mVideoView;
    }

    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // REQUEST_MSDK_PERMISSION is the request code used in onStart. Results for any other code are ignored.
        if (i == REQUEST_MSDK_PERMISSION) {
            // The check passes only if every entry is 0 (PERMISSION_GRANTED), so a single denial
            // fails it. An empty results array leaves z true, so startLive runs.
            boolean z = true;
            for (int i2 : iArr) {
                if (i2 != 0) {
                    z = false;
                }
            }
            if (z) {
                if (mAnchorLiveCheckPresenter != null) {
                    mAnchorLiveCheckPresenter.startLive();
                }
            } else if (getActivity() != null) {
                // On any denial the user sees a toast and the host activity is closed, so the
                // check never starts without the permissions.
                Toast.makeText(getActivity(), R.string.live_anchor_request_permission_fail, 0).show();
                getActivity().finish();
            }
        }
    }

    /**
     * onStart runs on every return to the foreground, so startLive is called again after each
     * onStop. If nothing is missing (an empty array) or there is no activity, the live check
     * starts at once. Otherwise it waits for onRequestPermissionsResult.
     */
    public void onStart() {
        super.onStart();
        String[] requestPermission = requestPermission();
        if (requestPermission == null || requestPermission.length <= 0 || getActivity() == null) {
            AnchorLiveCheckPresenter anchorLiveCheckPresenter = mAnchorLiveCheckPresenter;
            if (anchorLiveCheckPresenter != null) {
                anchorLiveCheckPresenter.startLive();
                return;
            }
            return;
        }
        ActivityCompat.requestPermissions(getActivity(), requestPermission, REQUEST_MSDK_PERMISSION);
    }

    public void onStop() {
        super.onStop();
        AnchorLiveCheckPresenter anchorLiveCheckPresenter = mAnchorLiveCheckPresenter;
        if (anchorLiveCheckPresenter != null) {
            anchorLiveCheckPresenter.onStop();
        }
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    public void showCheckingResult() {
        LLog.d("TTTT", "showCheckingResult" + mAnchorLiveCheckPresenter.getCheckState());
        if (mAnchorLiveCheckPresenter == null) {
            return;
        }
        // getCheckState returns an int, so it is compared with enum ordinals. The error state uses
        // its own layout with retry and end buttons; every other state shares one result layout.
        if (mAnchorLiveCheckPresenter.getCheckState() == LiveCheckState.LZD_LIVE_CHECK_ERROR.ordinal()) {
            if (!isInflatErrorResultViewStub) {
                isInflatErrorResultViewStub = true;
                mErrorResultViewStub.setLayoutResource(R.layout.view_live_check_error_result);
                View inflate = mErrorResultViewStub.inflate();
                inflate.findViewById(R.id.againBtn).setOnClickListener(this);
                inflate.findViewById(R.id.endLiveBtn).setOnClickListener(this);
            } else {
                mErrorResultViewStub.setVisibility(View.VISIBLE);
            }
            // The other panel is hidden only if it was inflated, because an uninflated stub has
            // nothing on screen.
            if (isInflatResultViewStub) {
                mResultViewStub.setVisibility(View.GONE);
            }
        } else {
            if (!isInflatResultViewStub) {
                isInflatResultViewStub = true;
                mResultViewStub.setLayoutResource(R.layout.view_live_check_result);
                View inflate2 = mResultViewStub.inflate();
                mIconIv = inflate2.findViewById(R.id.iconIv);
                mTipsTv = inflate2.findViewById(R.id.tipsTv);
                inflate2.findViewById(R.id.gotBtn).setOnClickListener(this);
            } else {
                mResultViewStub.setVisibility(View.VISIBLE);
            }
            if (isInflatErrorResultViewStub) {
                mErrorResultViewStub.setVisibility(View.GONE);
            }
            // The icon and tip follow the state: TERRIBLE gives the bad-network image, UNSTABLE
            // the normal one, and any other non-error state the good one.
            if (mAnchorLiveCheckPresenter.getCheckState() == LiveCheckState.LZD_LIVE_CHECK_TERRIBLE.ordinal()) {
                mIconIv.setImageResource(R.drawable.laz_live_bad_network_img);
                mTipsTv.setText(R.string.live_network_check_is_terrible);
            } else if (mAnchorLiveCheckPresenter.getCheckState() == LiveCheckState.LZD_LIVE_CHECK_UNSTABLE.ordinal()) {
                mIconIv.setImageResource(R.drawable.laz_live_normal_network_img);
                mTipsTv.setText(R.string.live_network_check_is_unstable);
            } else {
                mIconIv.setImageResource(R.drawable.laz_live_good_network_img);
                mTipsTv.setText(R.string.live_network_check_is_good);
            }
        }
        // Every result hides both the reconnecting and the checking views, so only the result
        // panel stays visible.
        mReconnectingView.setVisibility(View.GONE);
        mCheckingNowView.setVisibility(View.GONE);
    }

    /**
     * Shows the checking view with a countdown number. For example, i = 3 sets the text to "3".
     * Any result panel and the reconnecting view are hidden.
     */
    public void showConnectingNow(int i) {
        LLog.d("TTTT", "showConnectingNow");
        if (isInflatResultViewStub) {
            mResultViewStub.setVisibility(View.GONE);
        }
        if (isInflatErrorResultViewStub) {
            mErrorResultViewStub.setVisibility(View.GONE);
        }
        mReconnectingView.setVisibility(View.GONE);
        mCheckingNowView.setVisibility(View.VISIBLE);
        mCountDownTv.setVisibility(View.VISIBLE);
        mCountDownTv.setText("" + i);
    }

    public void showPreChecking() {
        LLog.d("TTTT", "showPreChecking");
        if (isInflatResultViewStub) {
            mResultViewStub.setVisibility(View.GONE);
        }
        if (isInflatErrorResultViewStub) {
            mErrorResultViewStub.setVisibility(View.GONE);
        }
        mReconnectingView.setVisibility(View.GONE);
        mCheckingNowView.setVisibility(View.VISIBLE);
        // 4 is View.INVISIBLE. The countdown text is hidden but keeps its layout space, unlike
        // View.GONE.
        mCountDownTv.setVisibility(4);
    }

    /**
     * Collects the permissions among the three that are not yet granted, since checkSelfPermission
     * returns 0 when granted. It returns null only when there is no activity, and an empty array
     * when all three are already held.
     */
    private String[] requestPermission() {
        if (getActivity() == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.RECORD_AUDIO") != 0) {
            arrayList.add("android.permission.RECORD_AUDIO");
        }
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") != 0) {
            arrayList.add("android.permission.CAMERA");
        }
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            arrayList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return (String[]) arrayList.toArray(new String[0]);
    }

    public void showReconnecting() {
        LLog.d("TTTT", "showReconnecting");
        if (isInflatResultViewStub) {
            mResultViewStub.setVisibility(View.GONE);
        }
        if (isInflatErrorResultViewStub) {
            mErrorResultViewStub.setVisibility(View.GONE);
        }
        // Shows only the reconnecting view; both result panels (if inflated) and the checking view
        // are hidden.
        mReconnectingView.setVisibility(View.VISIBLE);
        mCheckingNowView.setVisibility(View.GONE);
    }
}
