/*
 * Builds one button in filter_list for each entry of NAMES. A tap marks the button through
 * setSelected and sends its index, with a new filter from createFilter, to the listener. The index
 * is the shared key: NAMES order, the createFilter cases and the editor's stored filter index use
 * the same numbering, with 0 as the unfiltered original. setSelected may run before the view
 * exists; the index is kept and applied once the buttons are built.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sc.lazada.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;

/**
 * Filter panel: one button per filter of the GPU image library, the chosen one marked; the close
 * button uses the listener given through setOnCloseClickListener.
 */
public class BottomFilterFragment extends BaseFragment {
    /**
     * Button order. Position i pairs with createFilter(i), so reordering one means reordering the
     * other.
     */
    static final int[] NAMES = {R.string.pissarro_filter_original, R.string.pissarro_filter_mono,
            R.string.pissarro_filter_sepia, R.string.pissarro_filter_vivid, R.string.pissarro_filter_bright,
            R.string.pissarro_filter_sketch};

    /**
     * Read only in onViewCreated, so it must be set before the view is created.
     */
    private View.OnClickListener closeClickListener;
    private OnFilterChangedListener filterChangedListener;
    private ViewGroup filterList;
    /**
     * The last marked index, 0 (original) by default. It is kept so that a setSelected call before
     * onViewCreated still takes effect.
     */
    private int selected;

    public interface OnFilterChangedListener {
        void onFilterChanged(int index, GPUImageFilter filter);
    }

    /** A new instance of the filter at that place of the panel. */
    public static GPUImageFilter createFilter(int index) {
        // Each call builds a new filter object, so pictures never share one. Index 0 and any index
        // outside 1..5 give the plain pass-through filter.
        switch (index) {
            case 1:
                return new GPUImageGrayscaleFilter();
            case 2:
                return new GPUImageSepiaToneFilter();
            case 3:
                return new GPUImageSaturationFilter(1.6f);
            case 4:
                return new GPUImageBrightnessFilter(0.15f);
            case 5:
                return new GPUImageSketchFilter();
            default:
                return new GPUImageFilter();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_filter_fragment;
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeClickListener = listener;
    }

    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        filterChangedListener = listener;
    }

    /** Marks the filter the current picture has. */
    public void setSelected(int index) {
        selected = index;
        // Before the view exists filterList is null and the loop does nothing; only the remembered
        // index changes.
        for (int i = 0; filterList != null && i < filterList.getChildCount(); i++) {
            filterList.getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A listener set after this point never reaches the close button.
        view.findViewById(R.id.close).setOnClickListener(closeClickListener);
        filterList = view.findViewById(R.id.filter_list);
        for (int i = 0; i < NAMES.length; i++) {
            // Inflated with attachToRoot false and added by hand below, so the item keeps its own
            // layout params.
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.pissarro_filter_item, filterList, false);
            item.setText(NAMES[i]);
            // A final copy of the loop index for the click listener to capture.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(index);
                    if (filterChangedListener != null) {
                        filterChangedListener.onFilterChanged(index, createFilter(index));
                    }
                }
            });
            filterList.addView(item);
        }
        // Applies a selection made before the buttons existed.
        setSelected(selected);
    }
}
