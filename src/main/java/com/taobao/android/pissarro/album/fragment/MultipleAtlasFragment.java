/*
 * Drives multi-image picking on top of the grid set up by the parent atlas fragment. When the
 * grid's checked set changes, the confirm button's label and enabled state are refreshed. Tapping
 * a cell opens the preview screen over every grid image. Confirm either opens the multi-edit
 * screen or compresses the checked images and returns them. The compress manager and the button
 * reference are only set in onViewCreated, so the click handlers and updateActionBar depend on
 * that call having run.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sc.lazada.R;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.adapter.MediaImageAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;

import lib.media.album.pissarro.utils.CollectionUtils;
import pissarro.support.album.sdk.util.FeatureToggles;
import lib.media.album.pissarro.utils.CompatUtils;

import java.util.ArrayList;
import java.util.List;

public class MultipleAtlasFragment extends ImageAtlasFragment implements MediaImageAdapter.OnCheckedChangeListener {

    /**
     * Confirm button, looked up in onViewCreated; updateActionBar writes to it, so check-change
     * callbacks must not arrive before the view is created.
     */
    private TextView ensureView;
    public CompressTaskManager compressTaskManager;

    /**
     * An empty selection disables the button and shows the plain label. Otherwise the count is
     * formatted into the numbered label, so three checked images put 3 into that string.
     */
    private void updateActionBar(List<MediaImage> list) {
        if (CollectionUtils.isEmpty(list)) {
            ensureView.setEnabled(false);
            ensureView.setText(getString(R.string.pissarro_continue));
        } else {
            ensureView.setEnabled(true);
            ensureView.setText(String.format(getString(R.string.pissarro_continue_with_number), list.size()));
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // The parent's result handling runs first; only request 132 is acted on here, so a result
        // from the 138 edit request passes through untouched.
        super.onActivityResult(i, i2, intent);
        // 132: the preview screen confirmed the selection
        if (i2 == Activity.RESULT_OK && i == 132) {
            // The result is set before finish so that the calling activity receives RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onCheckedChanged(List<MediaImage> list) {
        updateActionBar(list);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        compressTaskManager = new CompressTaskManager(getContext());
        // This registration is the only route by which check changes reach updateActionBar.
        gridFragment.setOnCheckedChangeListener(this);
        gridFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The full grid list is handed to the preview through a static field, while the
                // list argument passed on the next line is null.
                ImagePreviewFragment.mShareMemoryList = gridFragment.getAll();
                toPreviewActivity(null, position);
            }
        });
        this.ensureView = (TextView) view.findViewById(R.id.ensure);
        this.ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With multi-edit enabled the checked images go to the edit screen; otherwise they
                // are compressed and returned directly from here.
                if (FeatureToggles.isMultipleEditEnabled()) {
                    toMultipleEditActivity();
                } else {
                    compressTaskManager.compress(gridFragment.getChecked(), new CompressTaskManager.OnCompressListener() {
                        @Override
                        public void onComplete(List<Image> medias) {
                            // Runs after compression finishes: it marks the activity OK,
                            // dispatches the compressed images and closes the picker.
                            getActivity().setResult(Activity.RESULT_OK);
                            CompatUtils.dispatchResult(getContext(), medias);
                            getActivity().finish();
                        }
                    });
                }
            }
        });
    }

    public void toMultipleEditActivity() {
        Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
        // The checked list is cast to ArrayList because the parcelable extra requires that type;
        // the edit screen is started under request code 138.
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList) gridFragment.getChecked());
        startActivityForResult(intent, 138);
    }

    public void toPreviewActivity(List<MediaImage> mediaImageList, int position) {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        // The preview path passes JSON strings, while the edit path passes parcelables under the
        // same PREVIEW_CHECKED key.
        intent.putExtra("PREVIEW_ALL", JSON.toJSONString(mediaImageList));
        intent.putExtra("PREVIEW_CHECKED", JSON.toJSONString(gridFragment.getChecked()));
        intent.putExtra("PREVIEW_POSITION", position);
        startActivityForResult(intent, 132);
    }
}
