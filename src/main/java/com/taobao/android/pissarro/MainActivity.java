/*
 * Drives the image picker service from a test screen. Radio groups and checkboxes update one
 * shared Config.Builder as they change, and each camera, album, camera-or-album or edit button
 * calls buildConfig to add the text-field values and build a Config, then passes it to the
 * IService with mCallback. The callback shows the returned images and keeps them in mCheckImages,
 * which the edit button and the preview button read later. Since the builder is reused, settings
 * from earlier taps persist unless overwritten.
 */
package com.taobao.android.pissarro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.sc.lazada.R;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.IService;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.ServiceImpl;

import lib.media.album.pissarro.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the checked-change listener for all six feature checkboxes and as the click listener for
 * the preview button.
 */
public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public IService mPissarro;
    /**
     * Null until the first onComplete; every later result replaces it.
     */
    public List<Image> mCheckImages;
    public TextView mTextView;
    /**
     * Shared by the radio listeners, the checkbox listener and buildConfig, so it gathers settings
     * across taps until build() is called.
     */
    public Config.Builder mBuilder = new Config.Builder();
    private EditText mEditMultiMax;
    private EditText mEditRatioX;
    private EditText mEditRatioY;
    private EditText mEditWidth;
    private EditText mEditHeight;
    private EditText mEditStickerCount;
private EditText mEditStickerIds;
    /**
     * Binds views and wires listeners; it must run after setContentView because it looks up views
     * by id.
     */
    private void setupView() {
        ((RadioGroup) findViewById(R.id.radio_group_mode)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.radio_multi) {
                            mBuilder.setMultiple(true);
                        } else if (checkedId == R.id.radio_single) {
                            mBuilder.setMultiple(false);
                        }
                    }
                }
        );

        ((RadioGroup) findViewById(R.id.facing_group)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.facing_back) {
                            // Facing maps back to 0 and front to 1.
                            mBuilder.setFacing(0);
                        } else if (checkedId == R.id.facing_front) {
                            mBuilder.setFacing(1);
                        }
                    }
                }
        );

        ((RadioGroup)findViewById(R.id.radio_group_window)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.radio_dialog) {
                            // Window mode maps dialog to 0 and page to 1.
                            mBuilder.setWindowMode(0);
                        } else if (checkedId == R.id.radio_page) {
                            mBuilder.setWindowMode(1);
                        }
                    }
                }
        );

        mEditMultiMax = (EditText) findViewById(R.id.multi_max);

        ((CheckBox) findViewById(R.id.check_cropper)).setOnCheckedChangeListener(this);
        mEditRatioX = (EditText) findViewById(R.id.edit_ratio_x);
        mEditRatioY = (EditText) findViewById(R.id.edit_ratio_y);
        mEditWidth = (EditText) findViewById(R.id.bitmap_width);
        mEditHeight = (EditText) findViewById(R.id.bitmap_height);

        ((CheckBox) findViewById(R.id.check_fliter)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.check_sticker)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.check_mosaic)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.check_graffiti)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.check_pose)).setOnCheckedChangeListener(this);
        mEditStickerCount = (EditText) findViewById(R.id.sticker_max);
        mTextView = (TextView) findViewById(R.id.text);
        findViewById(R.id.preview).setOnClickListener(this);
        mEditStickerIds = (EditText) findViewById(R.id.stickerIds);
    }

    /**
     * onComplete shows the list through its toString and stores it for preview and editing;
     * onCancel only shows a toast.
     */
    public Callback mCallback = new Callback() {
        @Override
        public void onComplete(List<Image> images) {
            mTextView.setText(images.toString());
            mCheckImages = images;
        }

        @Override
        public void onCancel() {
            Toast.makeText(MainActivity.this, "cancel", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Multi max and sticker count fall back to the number their hint shows when empty. The ratio
     * and size fields fall back to "0" when empty.
     */
    public Config buildConfig() {
        // The hint is parsed when the field is empty, so it must hold an integer or parseInt
        // throws NumberFormatException.
        String multiMaxStr = TextUtils.isEmpty(mEditMultiMax.getText().toString()) ? mEditMultiMax.getHint().toString() :
                mEditMultiMax.getText().toString();
        int multiMax = Integer.parseInt(multiMaxStr);
        mBuilder.setMaxSelectCount(multiMax);

        String cropRatioX = TextUtils.isEmpty(mEditRatioX.getText().toString()) ? "0" :
                mEditRatioX.getText().toString();
        String cropRatioY = TextUtils.isEmpty(mEditRatioY.getText().toString()) ? "0" :
                mEditRatioY.getText().toString();
        int editRatioX = Integer.parseInt(cropRatioX);
        int editRatioY = Integer.parseInt(cropRatioY);
        // The ratio is set only when both parts are non-zero. Because the builder is reused, a
        // ratio set earlier stays in place after the fields are cleared.
        if (editRatioX != 0 && editRatioY != 0) {
            mBuilder.setAspectRatio(new AspectRatio(editRatioX, editRatioY));
        }
        String widthString = TextUtils.isEmpty(mEditWidth.getText().toString()) ? "0" :
                mEditWidth.getText().toString();
        String heightString = TextUtils.isEmpty(mEditHeight.getText().toString()) ? "0" :
                mEditHeight.getText().toString();
        int width = Integer.parseInt(widthString);
        int height = Integer.parseInt(heightString);
        // Same rule for the bitmap size: both values must be positive, e.g. 0 by 800 leaves the
        // earlier size, if any, unchanged.
        if (width > 0 && height > 0) {
            mBuilder.setBitmapSize(new BitmapSize(width, height));
        }

        String stickerString = TextUtils.isEmpty(mEditStickerCount.getText().toString()) ? mEditStickerCount.getHint().toString() :
                mEditStickerCount.getText().toString();
        mBuilder.setMaxStickerCount(Integer.parseInt(stickerString));

        // Only the whole string is trimmed; " 3, 7 " becomes ["3", " 7"], keeping the space inside
        // the second id.
        String stickerIdString = mEditStickerIds.getText().toString().trim();
        if (!TextUtils.isEmpty(stickerIdString)) {
            mBuilder.setStickerIds(Arrays.asList(stickerIdString.split(",")));
        }

        return mBuilder.build();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each known checkbox id toggles one feature flag on the builder; any other id is ignored.
        int id = buttonView.getId();

        if (id == R.id.check_cropper) {
            mBuilder.setEnableCrop(isChecked);
        } else if (id == R.id.check_fliter) {
            mBuilder.setEnableFilter(isChecked);
        } else if (id == R.id.check_sticker) {
            mBuilder.setEnableSticker(isChecked);
        } else if (id == R.id.check_graffiti) {
            mBuilder.setEnableGraffiti(isChecked);
        } else if (id == R.id.check_mosaic) {
            mBuilder.setEnableMosaic(isChecked);
        } else if (id == R.id.check_pose) {
            mBuilder.setEnablePose(isChecked);
        } 
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview) {
            // With no picked images the tap does nothing.
            if (mCheckImages == null || mCheckImages.isEmpty()) {
                return;
            }
            // Only the path of each picked image is copied into the MediaImage passed on.
            List<MediaImage> mediaList = new ArrayList<>();
            for (Image entity : mCheckImages) {
                MediaImage mediaImage = new MediaImage();
                mediaImage.setPath(entity.getPath());
                mediaList.add(mediaImage);
            }
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            // The list is passed as a JSON string under "PREVIEW_ALL" and the screen is started
            // with request code 132.
            intent.putExtra("PREVIEW_ALL", JSON.toJSONString(mediaList));
            startActivityForResult(intent, 132);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_activity_main);
        setupView();

        // All six features start enabled, matching checkboxes that are checked in the layout;
        // setting listeners in setupView does not fire them, so these defaults are needed.
        mBuilder.setEnableMosaic(true);
        mBuilder.setEnableCrop(true);
        mBuilder.setEnableFilter(true);
        mBuilder.setEnableGraffiti(true);
        mBuilder.setEnableSticker(true);
        mBuilder.setEnablePose(true);
        // The service is created with this activity and shut down again in onDestroy.
        mPissarro = new ServiceImpl(this);
        ((Button) findViewById(R.id.camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPissarro.openCamera(buildConfig(), mCallback);
            }
        });
        findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPissarro.openAlbum(buildConfig(), mCallback);
            }
        });
        findViewById(R.id.camera_or_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPissarro.openCameraOrAlbum(buildConfig(), mCallback);
            }
        });

        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits only the first picked image, and only when some images were returned.
                if (!CollectionUtils.isEmpty(mCheckImages)) {
                    mPissarro.editPicture(buildConfig(), mCheckImages.get(0).getPath(), mCallback);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the service created in onCreate.
        mPissarro.onDestory();
    }
}
