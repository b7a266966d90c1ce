/*
 * Shows media images in a three-column grid filled by ImageCursorHelper, first from the fragment
 * arguments and later from whatever restart passes. Each finished load replaces the adapter
 * contents and scrolls to the top. The public accessors delegate to the adapter, so they work only
 * after the view has been created.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.adapter.MediaImageAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.loader.ImageCursorHelper;
import com.taobao.android.pissarro.album.view.GridItemDecoration;

import java.util.List;

public class ImageGridFragment extends BaseFragment implements ImageCursorHelper.LoaderCallback {

    private AdapterView.OnItemClickListener itemClickListener;
    private MediaImageAdapter.OnCheckedChangeListener checkedChangeListener;
    private RecyclerView recyclerView;
    private ImageCursorHelper cursorHelper;
    private MediaImageAdapter adapter;
    
    /**
     * This and the other adapter accessors below need onViewCreated to have created the adapter
     * first.
     */
    public MediaImage getImage(int position) {
        return adapter.getImage(position);
    }

    public void setOnCheckedChangeListener(MediaImageAdapter.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void replaceWithDiff(List<MediaImage> images) {
        adapter.replaceWithDiff(images);
    }

    /**
     * Reloads the grid with new arguments, such as the album picked in the atlas popup. The
     * results return through onLoadFinished.
     */
    public void restart(Bundle args) {
        cursorHelper.restart(args);
    }

    public void setChecked(List<MediaImage> checked) {
        adapter.setChecked(checked);
    }

    public List<MediaImage> getAll() {
        return adapter.getAll();
    }

    public List<MediaImage> getChecked() {
        return adapter.getChecked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cursorHelper.destroy();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_image_grid_fragment;
    }

    @Override
    public void onLoadFinished(List<MediaImage> mediaImages) {
        // Replaces the whole list and jumps to the first item, so a newly chosen album starts at
        // the top.
        adapter.replace(mediaImages);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onLoaderReset() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.grid);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        int spacing = getResources().getDimensionPixelSize(R.dimen.pissarro_grid_spacing);
        recyclerView.addItemDecoration(new GridItemDecoration(spacing));
        adapter = new MediaImageAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
        // Both listeners must be set before the view is created. Later setter calls only update
        // the stored fields.
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnCheckedChangeListener(checkedChangeListener);
        cursorHelper = new ImageCursorHelper(getActivity(), this);
        // The first load uses the fragment arguments as given, so it runs even when none were set.
        cursorHelper.load(getArguments());
    }
}
