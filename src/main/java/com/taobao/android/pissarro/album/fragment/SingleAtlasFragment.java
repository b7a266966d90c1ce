/*
 * Handles single-image picking. The confirm button is hidden, and a tap on a grid cell is itself
 * the selection. Feature toggles route that tap to the clip screen (request 136), the single-image
 * editor (request 138), or straight compression, which dispatches the result and closes the host
 * activity. Of the two requests, only an OK from the clip request finishes the activity in
 * onActivityResult.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.ImageClipActivity;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;

import pissarro.support.album.sdk.util.FeatureToggles;
import lib.media.album.pissarro.utils.CompatUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleAtlasFragment extends ImageAtlasFragment {

    public CompressTaskManager compressTaskManager;

    /**
     * The single image is wrapped in a list so the edit screen receives the same PREVIEW_CHECKED
     * list shape as in the multi-image path.
     */
    public void editSingleImage(MediaImage mediaImage) {
        ArrayList<MediaImage> images = new ArrayList<>();
        images.add(mediaImage);

        Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", images);
        startActivityForResult(intent, 138);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // 136: the clip screen returned a result
        if (i2 == Activity.RESULT_OK && i == 136) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Created before the item listener is attached, so the compress branch always finds a
        // manager.
        compressTaskManager = new CompressTaskManager(getContext());
        //确认按钮隐藏
        view.findViewById(R.id.ensure).setVisibility(View.GONE);

        gridFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final MediaImage mediaImage = gridFragment.getImage(position);
                // The toggles are checked in order: clipping wins over single edit, and
                // compression runs only when both are off.
                if (FeatureToggles.isClipEnabled()) {
                    Intent intent = new Intent(getContext(), ImageClipActivity.class);
                    // The clip screen receives only the file path, not the MediaImage object.
                    intent.putExtra("IMAGE_PATH", mediaImage.getPath());
                    startActivityForResult(intent, 136);
                } else if (FeatureToggles.isSingleEditEnabled()) {
                    editSingleImage(mediaImage);
                } else {
                    List<MediaImage> images = new ArrayList<MediaImage>();
                    images.add(mediaImage);
                    // Compression runs on a one-element list, so onComplete gets at most that
                    // single image back.
                    compressTaskManager.compress(images,
                        new CompressTaskManager.OnCompressListener() {
                            @Override
                            public void onComplete(List<Image> medias) {
                                // The result is set before dispatch and finish, matching the
                                // multi-image flow.
                                getActivity().setResult(Activity.RESULT_OK);
                                CompatUtils.dispatchResult(getContext(), medias);
                                getActivity().finish();
                            }
                        });
                }
            }
        });
    }
}
