/*
 * Shows an image whose file path arrives as the launching intent's action string, and lets the
 * user place sticker bitmaps from a list or draw on it in a chosen colour. It then captures the
 * composed container view and shares it as a JPEG through a chooser. onCreate inflates the layout
 * and runs initView before bindListeners, because the listeners attach to the views that initView
 * looks up. The pen panel and the sticker panel exclude each other, and the active tool shows in
 * their backgrounds, their icons and whether paletteView is enabled. Turning to portrait shows a
 * rotated preview of the last capture, and turning back to landscape restores the editing area;
 * isSharing suppresses the preview while sharing is in progress.
 */
package com.global.seller.center.home.sticker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.base.helper.permission.PermissionRequest;
import com.global.seller.center.globalui.toast.ToastUtils;
import com.global.seller.center.middleware.log.Logger;
import app.common.core.base.module.kit.image.ViewCapture;
import com.global.seller.center.middleware.track.Tracker;
import app.common.core.base.res.R;
import app.common.core.base.res.TrackConstants;

import com.global.seller.center.middleware.core.utils.FileTools;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.CircleImageView;

import java.io.File;
import java.lang.reflect.Method;

public class TextureActivity extends AbsBaseActivity {

    /**
     * Log tag used by Logger.debug and Log.v calls in this activity.
     */
    public final String tag = "TextureActivity";
    public ImageView imageView;
    public ListView materialList;
    public StickerViewLayout stickerLayout;
    public FrameLayout materialContainer;
    public ListAdapter materialAdapter;
    public PaletteView paletteView;
    public LinearLayout penSizeLayout;
    public FrameLayout penContainer;
    public TextView hintView;
    public LinearLayout penLayout;
    public LinearLayout textureLayout;
    public FrameLayout container;
    public TextView shareButton;
    public TextView cancelButton;
    /**
     * Last capture of the container view; it is recycled before each new capture and feeds both
     * sharing and the portrait preview.
     */
    public Bitmap bitmap;

    /**
     * Drawable ids backing the sticker list; list position i maps directly to materialIds[i]
     * because the adapter's count is this array's length. The trailing 0 entry produces a list
     * item whose image getView leaves unset.
     */
    public int[] materialIds = {
            R.drawable.material_01,
            R.drawable.material_02,
            R.drawable.material_04,
            R.drawable.material_05,
            R.drawable.material_06,
            R.drawable.material_07,
            R.drawable.material_08,
            R.drawable.material_09,
            0
    };

    /**
     * RGB triples for the pen colour dots; each becomes one dot whose view tag is its index, e.g.
     * index 2 is painted with Color.rgb(51, 151, 240).
     */
    public int[][] colors = new int[][]{
            new int[]{255, 255, 255},
            new int[]{0, 0, 0},
            new int[]{51, 151, 240},
            new int[]{112, 193, 80},
            new int[]{253, 203, 91},
            new int[]{254, 141, 53},
            new int[]{236, 73, 86},
            new int[]{208, 11, 106},
            new int[]{164, 7, 186},
            new int[]{237, 1, 16},
            new int[]{237, 133, 142},
            new int[]{255, 210, 211},
            new int[]{255, 219, 181},
            new int[]{255, 195, 129},
            new int[]{210, 143, 68},
            new int[]{154, 100, 58},
            new int[]{67, 36, 37},
            new int[]{27, 74, 41}};

    /**
     * Looks up the views, builds one tappable colour dot per colors entry, and installs the
     * sticker list adapter.
     */
    private void initView() {

        imageView = (ImageView) findViewById(R.id.src);
        materialList = (ListView) findViewById(R.id.lv_materials);
        stickerLayout = (StickerViewLayout) findViewById(R.id.sticker_layout);
        materialContainer = (FrameLayout) findViewById(R.id.container_materials);
        paletteView = (PaletteView) findViewById(R.id.palette);
        penSizeLayout = (LinearLayout) findViewById(R.id.ll_pen_size);
        penContainer = (FrameLayout) findViewById(R.id.container_pen);
        hintView = (TextView) findViewById(R.id.tv_hint);


        for (int i = 0; i < this.colors.length; i++) {
            final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_color_dot, null);
            CircleImageView imageView = (CircleImageView) layout.findViewById(R.id.iv_circle);
            // The dot's circle is tinted with the colour filter rather than given a fill, so one
            // layout resource serves every colour.
            imageView.setColorFilter(Color.rgb(colors[i][0], colors[i][1], colors[i][2]));
            // the tag holds the index into colors
            layout.setTag(i);
            // Closes the pen panel and resets the pen icon, then marks this dot as selected and
            // applies its colour to the palette. penLayout is only assigned after this loop, which
            // works because this code runs on a click, after initView has finished.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintView.setVisibility(View.GONE);
                    hintView.startAnimation(AnimationUtils.loadAnimation(TextureActivity.this, R.anim.anim_alpha_out));
                    penContainer.setVisibility(View.GONE);
                    Animation animation = AnimationUtils.loadAnimation(TextureActivity.this, R.anim.anim_slide_out_to_right);
                    penContainer.startAnimation(animation);
                    // Leaves the colour unchanged when the pen button has no icon child.
                    if (penLayout.getChildAt(0) == null)
                        return;
                    ((ImageView) penLayout.getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.pencil_normal));
                    penLayout.setBackground(null);
                    if (view.getTag() != null) {
                        // penSizeLayout's tag remembers the last selected dot; it is null before
                        // the first pick, so there is nothing to dim then.
                        if (penSizeLayout.getTag() != null) {
                            ((LinearLayout) penSizeLayout.getTag()).getChildAt(0).setAlpha(0.5f);
                        }
                        ((LinearLayout) view).getChildAt(0).setAlpha(1.0f);
                        // Selection state: the previous dot is dimmed to 0.5 alpha and this one
                        // set to 1.0, so only one dot appears fully opaque at a time.
                        penSizeLayout.setTag(view);
                        // The tag is cast back to the colors index, e.g. tag 4 gives
                        // setPaintColor(253, 203, 91).
                        paletteView.setPaintColor(colors[(int) view.getTag()][0], colors[(int) view.getTag()][1], colors[(int) view.getTag()][2]);

                    }

                }
            });
            penSizeLayout.addView(layout);
        }

        penLayout = (LinearLayout) findViewById(R.id.ll_pen);
        textureLayout = (LinearLayout) findViewById(R.id.ll_texture);
        container = (FrameLayout) findViewById(R.id.container);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        shareButton = (TextView) findViewById(R.id.tv_share);

        // Drawing stays off until the pen tool is chosen.
        paletteView.setEnabled(false);
        materialAdapter = new MaterialAdapter();
        materialList.setAdapter(materialAdapter);
    }

    /**
     * Wires the sticker list, the two tool buttons, share and cancel.
     */
    private void bindListeners() {
        // Picking a sticker closes the sticker panel, resets the sticker tool's background and
        // icon, and drops the picked drawable onto the canvas.
        materialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                hintView.setVisibility(View.GONE);
                hintView.startAnimation(AnimationUtils.loadAnimation(TextureActivity.this, R.anim.anim_alpha_out));
                materialContainer.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(TextureActivity.this, R.anim.anim_slide_out_to_right);
                materialContainer.startAnimation(animation);
                textureLayout.setBackground(null);
                ((ImageView) textureLayout.getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.sticker_normal));
                // The drawable is decoded afresh on each pick, so adding the same sticker twice
                // creates two independent bitmaps.
                Bitmap bitmap0 = BitmapFactory.decodeResource(TextureActivity.this.getResources(), materialIds[i]);
                addSticker(bitmap0);
            }
        });

        // Opens the pen panel only when it is hidden, so repeated taps do nothing. It enables
        // drawing, deselects every sticker and swaps both tool icons.
        penLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.click("Page_RealTime_Dashboard_Share", "Dashboard_share_pencil");
                if (penContainer.getVisibility() != View.VISIBLE) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.startAnimation(AnimationUtils.loadAnimation(TextureActivity.this, R.anim.anim_alpha_in));
                    hintView.setText(getString(R.string.lazada_common_share_tips2));
                    materialContainer.setVisibility(View.GONE);
                    penContainer.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(TextureActivity.this, R.anim.anim_slide_in_from_right);
                    penContainer.startAnimation(animation);
                    textureLayout.setBackground(null);
                    penLayout.setBackground(getResources().getDrawable(R.drawable.oval));
                    paletteView.setEnabled(true);
                    for (int j = 0; j < stickerLayout.getStickerViewList().size(); j++) {
                        ((StickerView) stickerLayout.getStickerViewList().get(j)).setSelected(false);
                    }
                    ((ImageView) penLayout.getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.pencil_selected));
                    ((ImageView) textureLayout.getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.sticker_normal));
                }
            }
        });
        // Mirror of the pen handler: it opens the sticker panel, closes the pen panel and disables
        // drawing.
        textureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.click("Page_RealTime_Dashboard_Share", "Dashboard_share_sticker");
                if (materialContainer.getVisibility() != View.VISIBLE) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.startAnimation(AnimationUtils.loadAnimation(TextureActivity.this, R.anim.anim_alpha_in));
                    hintView.setText(getString(R.string.lazada_common_share_tips1));
                    penContainer.setVisibility(View.GONE);
                    materialContainer.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(TextureActivity.this, R.anim.anim_slide_in_from_right);
                    materialContainer.startAnimation(animation);
                    paletteView.setEnabled(false);

                    penLayout.setBackground(null);
                    textureLayout.setBackground(getResources().getDrawable(R.drawable.oval));
                    ((ImageView) penLayout.getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.pencil_normal));
                    ((ImageView) textureLayout.getChildAt(0)).setImageDrawable(getResources().getDrawable(R.drawable.sticker_selected));
                }
            }
        });
        // Deselects all stickers, captures the container, then asks for storage permission before
        // saving and sharing.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.click("Page_RealTime_Dashboard_Share", "Dashboard_share_sharebtn");
                // Stickers are deselected before the capture so that the shared image shows them
                // in their unselected state.
                for (int i = 0; i < stickerLayout.getStickerViewList().size(); i++) {
                    ((StickerView) stickerLayout.getStickerViewList().get(i)).setSelected(false);
                }
                // Recycling the previous capture keeps at most one capture bitmap held by this
                // field.
                if (bitmap != null) {

                    bitmap.recycle();
                    bitmap = null;
                }
                // The capture is taken before the permission prompt, so the shared image reflects
                // the screen at the moment of the tap.
                bitmap = ViewCapture.capture(container);
                PermissionRequest.with(TextureActivity.this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        })
                        .setHint(getResources().getString(R.string.lazada_plugin_uploadfile_permission_request_hint))
                        .onGranted(new Runnable() {

                            @Override
                            public void run() {
                                // Set before the chooser opens so that onConfigurationChanged
                                // skips the portrait preview meanwhile; onResume and the denied
                                // path clear it again.
                                isSharing = true;
                                if (bitmap != null) {
                                    // The name uses the calling thread's CPU time rather than
                                    // wall-clock time, so names differ only as far as that value
                                    // differs between shares.
                                    File file = FileTools.saveBitmap(SystemClock.currentThreadTimeMillis() + "_share.jpg", bitmap);
                                    if (file != null && file.exists() && file.isFile()) {
                                        // allow sharing a file:// Uri on API 24 and above
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            try {
                                                // The method is looked up by reflection because it
                                                // is not in the public SDK; if the lookup or the
                                                // call fails, the trace is printed and sharing still
                                                // continues.
                                                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                                                m.invoke(null);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Uri imageUri = Uri.fromFile(file);

                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                        shareIntent.setType("image/*");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(Intent.createChooser(shareIntent, "Image Share"));
                                    }
                                }

                            }
                        })
                        .onDenied(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing isSharing here lets the portrait preview work again
                                // without waiting for onResume.
                                isSharing = false;
                                ToastUtils.show(TextureActivity.this, getResources().getString(R.string.lazada_share_failed));
                            }
                        })
                        .request();
            }
        });
        // Asks for confirmation; only the positive button leaves the screen, and the negative
        // button just closes the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TextureActivity.this);
                builder.setMessage(getString(R.string.lazada_dashboard_share_cancel_tip));
                builder.setPositiveButton(getString(R.string.lazada_global_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.click("Page_RealTime_Dashboard_Share", "Dashboard_share_cancel");
                        TextureActivity.this.finish();
                    }
                }).setNegativeButton(getString(R.string.lazada_global_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //cancel
                    }
                }).show();
            }
        });

    }

    /**
     * True while the share flow runs; it is read by onConfigurationChanged.
     */
    public boolean isSharing = false;


    /**
     * Portrait with no share in progress shows the last capture rotated 90 degrees in iv_new,
     * hides the editing area and remembers an open panel in its tag. Landscape clears the preview,
     * restores the editing area and reopens the remembered panel.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == newConfig.ORIENTATION_PORTRAIT && !isSharing) {
            Logger.debug(tag, "ORIENTATION_PORTRAIT");
            // Before any share, bitmap is null, so rotateBitmap returns null and the portrait
            // branch changes nothing.
            Bitmap bitmap1 = rotateBitmap(bitmap, 90);
            if (bitmap1 != null)
            {
                findViewById(R.id.ll_operate).setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                // The pen panel is checked first, so when both panels are visible only the pen
                // panel is hidden and remembered.
                if (penContainer.getVisibility() == View.VISIBLE) {
                    penContainer.setTag(true);
                    penContainer.setVisibility(View.GONE);
                } else if (materialContainer.getVisibility() == View.VISIBLE) {
                    materialContainer.setVisibility(View.GONE);
                    materialContainer.setTag(true);
                }
                ((ImageView) findViewById(R.id.iv_new)).setImageBitmap(bitmap1);
            }
        } else if (newConfig.orientation == newConfig.ORIENTATION_LANDSCAPE) {
            Logger.debug(tag, "ORIENTATION_LANDSCAPE");
            (((ImageView) findViewById(R.id.iv_new))).setImageBitmap(null);
            findViewById(R.id.ll_operate).setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            // Restores whichever panel the portrait branch hid; pen again takes priority over
            // materials.
            if (penContainer.getTag() != null && (Boolean) penContainer.getTag()) {
                penContainer.setVisibility(View.VISIBLE);
            } else if (materialContainer.getTag() != null && (Boolean) materialContainer.getTag()) {
                materialContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, "onCreate");
        // From Lollipop on, the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.lyt_texture_for_home);

        // initView must come first: bindListeners attaches listeners to views that initView
        // assigns.
        initView();
        bindListeners();

        Intent intent = getIntent();
        // The image path is carried in the intent's action string, not in an extra.
        String picPath = intent.getAction();

        // An empty or missing path closes the activity immediately.
        if (!TextUtils.isEmpty(picPath)) {
            // This local bitmap shadows the field, so the field keeps holding only share captures.
            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
            imageView.setImageBitmap(bitmap);
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-leave tracking, matched with pageAppear in onResume.
        Tracker.pageDisappear(this, TrackConstants.DASHBOARD_SHARE_PAGE, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the share chooser resumes the activity, which re-enables the portrait
        // preview.
        isSharing = false;
        Tracker.pageAppear(this, "Page_RealTime_Dashboard_Share");
    }

    /**
     * Wraps the bitmap in a StickerView centred in stickerLayout; the log line prints the centre
     * of the source image view, e.g. left 0 and right 1080 give centerX=540.
     */
    public void addSticker(Bitmap bitmap) {
        Log.v(tag, "centerX=" + (imageView.getLeft() + imageView.getRight()) / 2 + "  centerY=" + (imageView.getTop() + imageView.getBottom()) / 2);
        StickerView stickerView = new StickerView(this, bitmap);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerView.setLayoutParams(layoutParams);
        stickerLayout.addView(stickerView);
    }


    /**
     * Each row inflates a fresh item_material view and ignores the recycled view passed in.
     */
    public class MaterialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return materialIds.length;
        }

        @Override
        public Object getItem(int i) {
            return materialIds[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(TextureActivity.this).inflate(R.layout.item_material, null, false);
            // A 0 id is skipped, so that entry's row keeps whatever the layout shows by default.
            if (materialIds[i] != 0)
                ((ImageView) view.findViewById(R.id.iv_material)).setImageDrawable(getResources().getDrawable(materialIds[i]));
            return view;
        }
    }

    /**
     * Returns a new bitmap rotated by alpha degrees, or null when origin is null. A 90-degree turn
     * swaps the dimensions, e.g. a 1920x1080 capture becomes 1080x1920; filtering is off, so
     * pixels are not smoothed.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        return newBM;
    }
}
