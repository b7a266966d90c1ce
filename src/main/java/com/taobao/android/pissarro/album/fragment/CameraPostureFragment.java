/*
 * Shows a horizontal picker of three bundled posture items and reports the centred item to its
 * callback. The last reported position is remembered, so that item is sent again whenever the
 * fragment is shown after being hidden. The cancel button is only forwarded to the callback;
 * hiding the fragment is left to the host.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.adapter.CameraPostureAdapter;
import com.taobao.android.pissarro.discretescrollview.DiscreteScrollView;

import media.album.sdk.core.data.posture.PostureItem;
import media.album.sdk.core.scroll.transform.ItemTransformers;
import media.album.sdk.core.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraPostureFragment extends BaseFragment implements DiscreteScrollView.OnItemChangedListener, View.OnClickListener {

    /**
     * Stays -1 until the scroll view reports its first centred item, so onHiddenChanged sends
     * nothing before then.
     */
    private int currentPosition = -1;

    private DiscreteScrollView scrollView;

    private OnPostureCallback callback;

    private CameraPostureAdapter adapter;

    public void setCallback(OnPostureCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_pose_fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            if (callback != null) {
                callback.onCancelClick();
            }
        }
    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        this.currentPosition = adapterPosition;
        if (callback != null) {
            callback.onCurrentItemChanged(adapter.getItem(currentPosition));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scrollView.removeItemChangedListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown after being hidden, for example after a cancel that reset detection, this
        // sends the remembered item again so its template is shown.
        if (!hidden && callback != null && currentPosition != -1) {
            callback.onCurrentItemChanged(adapter.getItem(currentPosition));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // Each item pairs a bitmap decoded from a raw resource with an icon address and a template
        // address. The list is fixed at three items.
        List<PostureItem> items = new ArrayList<PostureItem>();
        items.add(new PostureItem(BitmapUtils.decode(getResources().openRawResource(R.raw.posture_one)),
                "https://images.example/posture_one_icon.png",
                "https://images.example/posture_one_template.png"));
        items.add(new PostureItem(BitmapUtils.decode(getResources().openRawResource(R.raw.posture_two)),
                "https://images.example/posture_two_icon.png",
                "https://images.example/posture_two_template.png"));
        items.add(new PostureItem(BitmapUtils.decode(getResources().openRawResource(R.raw.posture_three)),
                "https://images.example/posture_three_icon.png",
                "https://images.example/posture_three_template.png"));
        adapter = new CameraPostureAdapter(items);
        scrollView = view.findViewById(R.id.discrete_scroll_view);
        scrollView.addOnItemChangedListener(this);
        scrollView.setAdapter(adapter);
        scrollView.setSlideOnFling(true);
        scrollView.setItemTransitionTimeMillis(100);
        // Items away from the centre shrink to 0.75 scale. Transitions take 100 ms, and a fling
        // slides on to the next item.
        scrollView.setItemTransformer(new ItemTransformers.Builder().setMinScale(0.75f).build());
    }

    public interface OnPostureCallback {
        void onCancelClick();

        void onCurrentItemChanged(PostureItem item);
    }
}
