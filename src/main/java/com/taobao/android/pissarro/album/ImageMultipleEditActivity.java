/*
 * Full-screen host for the multiple-image edit fragment, which it builds from the launching
 * intent's extras. It tags the page for statistics with a fixed spm value and the configured biz
 * id. It also reports page appear and disappear as the activity resumes and pauses.
 */
package com.taobao.android.pissarro.album;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.fragment.ImageMultipleEditFragment;

import pissarro.support.album.sdk.AlbumSdk;

import java.util.HashMap;
import java.util.Map;

public class ImageMultipleEditActivity extends AppCompatActivity{

    private ImageMultipleEditFragment editFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.Theme_AppBase_Light);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Only a fresh start creates the fragment. After recreation the fragment manager has
        // already restored it into the content view, so it is looked up instead of being added a
        // second time.
        if (savedInstanceState == null) {
            editFragment = ImageMultipleEditFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, editFragment)
                    .commitAllowingStateLoss();
        } else {
            editFragment = (ImageMultipleEditFragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
        }

        Map<String, String> param = new HashMap<>();

        param.put("spm-cnt", "a2116i.11566228");
        param.put("bizid", AlbumSdk.getInstance().getConfig().getBizId());
        AlbumSdk.getInstance().getStatistic().updatePageProperties(this,param);
        AlbumSdk.getInstance().getStatistic().updatePageName(this, "Page_TaoAlbumEdit");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with pageAppear in onResume, so the two calls bracket the time the page is in the
        // foreground.
        AlbumSdk.getInstance().getStatistic().pageDisAppear(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AlbumSdk.getInstance().getStatistic().pageAppear(this);
    }
}
