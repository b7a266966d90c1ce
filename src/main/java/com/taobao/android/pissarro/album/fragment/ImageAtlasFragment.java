/*
 * Hosts an image grid under a toolbar whose album label opens a drop-down list of albums. Picking
 * an album reloads the grid child with that album and updates the label. The popup fills the
 * screen below the toolbar, and the unfold icon rotates to match the popup's state. An OK result
 * for request 138 closes the host activity with OK.
 */
package com.taobao.android.pissarro.album.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.view.AlbumPopupWindow;

import lib.media.album.pissarro.utils.CompatUtils;

public class ImageAtlasFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Reused buffer that receives the toolbar's on-screen x and y.
     */
    private int[] location = new int[2];
    private Point screenSize;
    public ImageGridFragment gridFragment = new ImageGridFragment();
    public TextView albumNameView;
    public TextView unfoldIcon;
    public AlbumPopupWindow albumPopupWindow;

    private void setupActionBar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.pissarro_gray));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ViewCompat.setElevation(toolbar, 2.0f);
        Drawable up = toolbar.getNavigationIcon();
        if (up != null) {
            // Tints the up arrow with the same gray as the title.
            up.setColorFilter(getResources().getColor(R.color.pissarro_gray), PorterDuff.Mode.SRC_ATOP);
        }
        albumNameView = view.findViewById(R.id.album_name);
        view.findViewById(R.id.album_container).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 138 finishes the host with OK. Any other code is ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case 138: {
                    getActivity().setResult(-1);
                    getActivity().finish();
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Sizes the popup to the space below the toolbar. For example, a screen height of 1920
        // with the toolbar at top 60 and 120 tall gives 1920 - 60 - 120 = 1740 px. The icon turns
        // to 180 while the popup is open and back to 0 in the dismiss listener.
        toolbar.getLocationOnScreen(location);
        int bottom = screenSize.y - location[1] - toolbar.getHeight();
        albumPopupWindow.setHeight(bottom);
        albumPopupWindow.showAsDropDown(albumNameView);
        unfoldIcon.animate().rotation(180).start();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_atlas_fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here also resets the icon, through the dismiss listener.
        albumPopupWindow.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar(view);
        // The grid is added through the activity's fragment manager into the image_grid_fragment
        // container.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.image_grid_fragment, gridFragment).commitAllowingStateLoss();
        albumPopupWindow = new AlbumPopupWindow(getActivity());
        albumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                unfoldIcon.animate().rotation(0).start();
            }
        });
        albumPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each popup item is a cursor at the clicked row. The album read from it is passed
                // to the grid under the key ALBUM before the popup closes and the label changes.
                Cursor item = (Cursor) albumPopupWindow.getAdapter().getItem(position);
                MediaAlbums album = MediaAlbums.valueOf(item);
                Bundle args = new Bundle();
                args.putParcelable("ALBUM", album);
                gridFragment.restart(args);
                albumPopupWindow.dismiss();
                albumNameView.setText(album.getBucketDisplayName(getContext()));
            }
        });
        // screenSize and unfoldIcon are only set here, so onClick and the dismiss listener need
        // onViewCreated to have run.
        screenSize = CompatUtils.getScreenSize(getContext());
        unfoldIcon = view.findViewById(R.id.unfold);
    }
}
