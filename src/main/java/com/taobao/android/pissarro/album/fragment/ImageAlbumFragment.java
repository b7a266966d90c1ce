/*
 * Lists the device's albums from a cursor that AlbumLoaderHelper loads asynchronously. A finished
 * load swaps the cursor into the adapter, and a reset swaps in null. Item clicks go straight to
 * the listener stored by setOnItemClickListener.
 */
package com.taobao.android.pissarro.album.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.adapter.AlbumAdapter;
import com.taobao.android.pissarro.album.loader.AlbumLoaderHelper;

public class ImageAlbumFragment extends BaseFragment implements AlbumLoaderHelper.LoaderCallback {

    private AdapterView.OnItemClickListener itemClickListener;
    private ListView listView;
    private AlbumLoaderHelper loaderHelper;
    private AlbumAdapter adapter;

    public AlbumAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loaderHelper.destroy();
    }

    @Override
    public void onLoaderReset() {
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.list);
        // The adapter starts with no cursor; onLoadFinished supplies one.
        adapter = new AlbumAdapter(getContext(), null, false);
        listView.setAdapter(adapter);
        // The listener must be set before onViewCreated. A later setOnItemClickListener call only
        // changes the field, not the list.
        listView.setOnItemClickListener(itemClickListener);
        loaderHelper = new AlbumLoaderHelper(getActivity());
        loaderHelper.load(this);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_album_fragment;
    }
}
