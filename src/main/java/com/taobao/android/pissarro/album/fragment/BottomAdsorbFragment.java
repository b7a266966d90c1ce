/*
 * Shows a bottom bar of filter, sticker and edit buttons for the album edit page and turns taps
 * into Type codes for one registered listener. onViewCreated wires all three buttons to onClick
 * and makes each visible only when the SDK Config allows it (for edit, the feature toggles too). A
 * button whose flag is off keeps whatever visibility the layout gives it. onClick logs a button
 * click with the current biz id before it calls the listener.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.sc.lazada.R;
import com.taobao.android.pissarro.external.Config;

import pissarro.support.album.sdk.AlbumSdk;
import pissarro.support.album.sdk.util.FeatureToggles;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BottomAdsorbFragment extends BaseFragment implements View.OnClickListener {
    private OnBottomClickListener clickListener;
    /**
     * Config is read once, when the fragment is constructed, so visibility uses that snapshot,
     * while onClick reads the config again for the biz id.
     */
    private Config config = AlbumSdk.getInstance().getConfig();
    public void setOnBottomClickListener(OnBottomClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing, not even the analytics log.
        if(clickListener == null) return;

        StringBuilder builder = new StringBuilder();
        builder.append("bizid=").append(AlbumSdk.getInstance().getConfig().getBizId());

        int viewId = v.getId();
        if (viewId == R.id.bottom_filter) {
            AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbumEdit",
                    "Filter",builder.toString());
            clickListener.onBottomClick(Type.FILTER);
        } else if (viewId == R.id.bottom_sticker) {
            AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbumEdit",
                    "Sticker",builder.toString());
            clickListener.onBottomClick(Type.STICKER);
        } else if (viewId == R.id.bottom_edit) {
            AlbumSdk.getInstance().getAnalytics().buttonClicked("Page_TaoAlbumEdit",
                    "Edit",builder.toString());
            clickListener.onBottomClick(Type.EDIT);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_adsorb_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View fView = view.findViewById(R.id.bottom_filter);
        fView.setOnClickListener(this);

        if (config.isFilterEnabled()) {
            fView.setVisibility(View.VISIBLE);
        }

        View sView = view.findViewById(R.id.bottom_sticker);
        sView.setOnClickListener(this);
        if (config.isStickerEnabled()) {
            sView.setVisibility(View.VISIBLE);
        }

        View eView = view.findViewById(R.id.bottom_edit);
        eView.setOnClickListener(this);
        // Edit appears when the config and the support toggle both allow it, or whenever the
        // forced toggle is on, whatever the config says.
        if (config.isEditEnabled() && FeatureToggles.isEditSupported()) {
            eView.setVisibility(View.VISIBLE);
        } else if (FeatureToggles.isEditForced()) {
            eView.setVisibility(View.VISIBLE);
        }
    }


    public interface OnBottomClickListener {
        void onBottomClick(@Type int type);
    }

    /**
     * The codes are plain ints kept only in source, so the listener receives 1, 2 or 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int FILTER = 1;
        int STICKER = 2;
        int EDIT = 3;

    }
}
