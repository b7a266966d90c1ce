/*
 * Shows ImagePreviewFragment over the whole content area and passes the launching intent's extras
 * on as the fragment's arguments.
 */
package com.taobao.android.pissarro.album;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.fragment.ImagePreviewFragment;

/**
 * Hosts the picture preview (ImagePreviewFragment) with the intent's extras.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After a recreation the fragment manager restores the fragment,
        // and adding it again would stack a second preview.
        if (savedInstanceState == null) {
            ImagePreviewFragment fragment = new ImagePreviewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }
}
