/*
 * Shows a drop-down list of albums. It wraps an AnimationPopupWindow whose ListView is backed by a
 * cursor adapter, and it acts as the loader callback that feeds album cursors into that adapter.
 * showAsDropDown starts a load before showing the window. Dismissal destroys the loader and then
 * notifies an optional outside listener, so each show starts from a fresh load.
 */
package com.taobao.android.pissarro.album.view;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.adapter.AlbumAdapter;
import com.taobao.android.pissarro.album.loader.AlbumLoaderHelper;

public class AlbumPopupWindow implements AlbumLoaderHelper.LoaderCallback {

    private AlbumAdapter adapter;
    private ListView listView;
    public AlbumLoaderHelper loaderHelper;
    /**
     * Outside listener called after the loader is torn down; the popup's own dismiss listener is
     * set once in the constructor and is not replaced.
     */
    public PopupWindow.OnDismissListener onDismissListener;
    private PopupWindow popupWindow;
    private View contentView;

    public AlbumPopupWindow(FragmentActivity fragmentActivity) {
        popupWindow = new AnimationPopupWindow(fragmentActivity);
        //设置popupWindow的宽度为全屏
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        contentView = LayoutInflater.from(fragmentActivity).inflate(R.layout.pissarro_album_popup_window, null);
        popupWindow.setContentView(contentView);
        listView = (ListView) contentView.findViewById(R.id.list);
        // Starts with no cursor, so the list is empty until onLoadFinished delivers one.
        adapter = new AlbumAdapter(fragmentActivity, null, false);
        listView.setAdapter(adapter);
        loaderHelper = new AlbumLoaderHelper(fragmentActivity);
        // A background drawable, outside touch and focus are set together so that taps outside and
        // the back key can close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(255));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The loader is destroyed on every dismiss, so a later showAsDropDown must load
                // again.
                loaderHelper.destroy();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public AlbumAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset() {
        // Passing null empties the list when the loader resets its data, so the adapter drops its
        // reference to the old cursor.
        adapter.swapCursor(null);
    }

    public void setHeight(int height) {
        popupWindow.setHeight(height);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener2) {
        onDismissListener = onDismissListener2;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void showAsDropDown(View view) {
        // The load is requested before showing, so the callback may fill the list while the
        // slide-in is still running.
        loaderHelper.load(this);
        popupWindow.showAsDropDown(view, 0, 0);
    }
}
