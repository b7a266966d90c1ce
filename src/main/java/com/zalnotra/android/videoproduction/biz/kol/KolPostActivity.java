/*
 * Builds the screen for composing a video post from a text description, a shot video, tagged
 * products and hashtags. UI state comes from KolViewModel LiveData, whose observers are registered
 * in bind and update both the views and the validity bitmask. The product and hashtag pickers and
 * the shooting page are started for a result, and onActivityResult posts what they return back
 * into the view model. ValidStateTester records which required items are still missing; submit,
 * the back button and the cancel button all consult it. The view model and the views must exist
 * before bind runs, because every observer writes straight into them.
 */
package com.zalnotra.android.videoproduction.biz.kol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.internal.FlowLayout;
import com.zalnotra.nav.Nav;
import com.zalnotra.android.videosdk.utils.LazDeviceUtil;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.base.BaseVPActivity;
import com.zalnotra.android.videoproduction.biz.player.VideoPlayerActivity;
import com.zalnotra.android.videoproduction.model.HashTagItem;
import com.zalnotra.android.videoproduction.model.ProductItem;
import com.zalnotra.android.videoproduction.ui.VideoCommonDialog;
import com.zalnotra.android.videoproduction.utils.ImageLoader;
import com.zalnotra.android.videoproduction.utils.SpmUtils;
import com.zalnotra.android.videoproduction.utils.ViewUtils;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import java.util.ArrayList;

public class KolPostActivity extends BaseVPActivity implements View.OnClickListener {

    private static final String TAG = "KolPostActivity";

    private TextView charNum;
    private View submit;
    private View cancel;
    private EditText editText;
    private Group selectProductGroup;
    private TextView selectProductText;
    private TextView tagProductText;
    private LinearLayout productContainer;
    private Group selectHashTagGroup;
    private TextView selectHashTagText;
    private TextView hashTagText;
    private FlowLayout hashTagContainer;
    private ImageView productIcon;
    private ImageView hashTagIcon;

    private KolViewModel viewModel;

    /**
     * Bitmask of required items that are still missing. It is created with the activity and marked
     * all-missing at the end of bind.
     */
    private ValidStateTester validStateTester = new ValidStateTester();

    private Group uploadStateEmpty;
    private Group uploadStateWithVideo;
    private TUrlImageView videoCover;
    private ImageView playIcon;
    private ImageView deleteIcon;
    private View uploadBg;

    /**
     * Request codes passed to startForResult and matched in onActivityResult. Each returned result
     * is routed by these values alone.
     */
    private static final int REQUEST_CODE_SELECT_PRODUCT = 3335;
    private static final int REQUEST_CODE_VIDEO_SHOOT = 3334;
    private static final int REQUEST_CODE_SELECT_HASHTAG = 3336;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is fetched before the views and observers are set up, since bind
        // registers observers on its LiveData and calls init on it.
        viewModel = ViewModelProviders.of(this).get(KolViewModel.class);
        setContentView(R.layout.vp_activity_kol_post);
        // initViews must run before bind because every observer writes directly into the views it
        // looks up.
        initViews();
        bind(savedInstanceState);
        // The KOL status is checked only in the buyer app. The observer on getKolResult opens the
        // shooting page as soon as any result is published, whatever its value.
        if (LazVideoSDKRuntime.getInstance().isInLazadaBuyer()){
            viewModel.checkKol();
        }
    }

    private void bind(Bundle savedInstanceState) {
        // Loading status 1 shows the loading indicator and 2 hides it; other values do nothing.
        // The work goes through runOnUiThread so it runs on the main thread.
        viewModel.loadingStatus.observe(this, new Observer<Integer>() {

            @Override
            public void onChanged(@Nullable final Integer integer) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (integer == 1) {
                            onShowLoading();
                        } else if (integer == 2) {
                            onDismissLoading();
                        }
                    }
                });
            }
        });
        viewModel.getPostContent().observe(this, new Observer<String>()
        {
            @Override
            public void onChanged(@Nullable String content)
            {
                // An empty or null description marks the description bit as missing; any text
                // clears it.
                if (TextUtils.isEmpty(content)){
                    validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_DESCRIPTION);
                } else{
                    validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_DESCRIPTION);
                }



                // The counter shows the current length over the limit. For example, 57 characters
                // with a limit of 200 gives "57/200", and null or empty text gives "0/200".
                String charNumText = null;
                if (content != null && content.length()>0){
                    charNumText = content.length() + "/" + videoParams.maxContentNumber;
                } else{
                    charNumText = 0+"/"+videoParams.maxContentNumber;
                }
                charNum.setText(charNumText);

            }
        });

        viewModel.getVideoData().observe(this, new Observer<VideoModel>()
        {
            @Override
            public void onChanged(@Nullable VideoModel videoModel)
            {
                // A null video model switches to the upload placeholder and marks the video as
                // missing. This is also the state after handleDeleteVideo is confirmed.
                if (videoModel == null){
                    uploadStateEmpty.setVisibility(View.VISIBLE);
                    uploadStateWithVideo.setVisibility(View.GONE);
                    validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_VIDEO);
                } else{
                    uploadStateWithVideo.setVisibility(View.VISIBLE);
                    uploadStateEmpty.setVisibility(View.GONE);
                    // The cover prefers the local file path and falls back to the remote URL only
                    // when the local path is null.
                    videoCover.setImageUrl(videoModel.coverLocalPath==null?videoModel.coverUrl:videoModel.coverLocalPath);
                    validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_VIDEO);
                }
            }
        });

        viewModel.getProducts().observe(this, new Observer<ArrayList<ProductItem>>() {

            @Override
            public void onChanged(@Nullable ArrayList<ProductItem> productItems) {
                // A null or empty list restores the placeholder texts and the empty icon, drops
                // any old thumbnails and marks products as missing.
                if (productItems == null || productItems.isEmpty()) {
                    productIcon.setImageResource(R.drawable.vp_tag_product_empty);
                    selectProductText.setVisibility(View.VISIBLE);
                    productContainer.setVisibility(View.GONE);
                    tagProductText.setVisibility(View.VISIBLE);
                    productContainer.removeAllViews();
                    validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_SELECT_PRODUCT);
                } else {
                    productIcon.setImageResource(R.drawable.vp_tag_product_not_empty);
                    selectProductText.setVisibility(View.GONE);
                    productContainer.setVisibility(View.VISIBLE);
                    tagProductText.setVisibility(View.GONE);
                    // Old thumbnails are removed before rebuilding so that repeated updates do not
                    // stack views. Each product becomes a 28dp square image with an 8dp gap on its
                    // right.
                    productContainer.removeAllViews();
                    for (int i = 0; i < productItems.size(); i++) {
                        TUrlImageView imgView = new TUrlImageView(KolPostActivity.this);
                        //设置图片
                        imgView.setImageUrl(productItems.get(i).imageUrl);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LazDeviceUtil.dp2px(imgView.getContext(), 28), LazDeviceUtil.dp2px(imgView.getContext(), 28));
                        //设置右边距
                        layoutParams.rightMargin = LazDeviceUtil.dp2px(imgView.getContext(), 8);
                        productContainer.addView(imgView, layoutParams);
                        // Shape styling is applied after the view is added, using ImageLoader's
                        // helper with a light gray color.
                        ImageLoader.setImageShapeFeatureInFloat(imgView, 4, Color.parseColor("#D3D3D3"), 1f);
                    }
                    validStateTester.turnOffValidSum(ValidStateTester.VALID_KEY_SELECT_PRODUCT);
                }
            }
        });

        viewModel.getHashTags().observe(this, new Observer<ArrayList<HashTagItem>>() {

            @Override
            public void onChanged(@Nullable ArrayList<HashTagItem> hashTagItems) {
                // Hashtags have no bit in validStateTester, so an empty list only changes the
                // display and never blocks submit.
                if (hashTagItems == null || hashTagItems.isEmpty()) {
                    hashTagIcon.setImageResource(R.drawable.icon_hash_tag_not_selected);
                    selectHashTagText.setVisibility(View.VISIBLE);
                    hashTagContainer.setVisibility(View.GONE);
                    hashTagText.setVisibility(View.VISIBLE);
                    hashTagContainer.removeAllViews();
                } else {
                    hashTagIcon.setImageResource(R.drawable.icon_hash_tag);
                    selectHashTagText.setVisibility(View.GONE);
                    hashTagContainer.setVisibility(View.VISIBLE);
                    hashTagText.setVisibility(View.GONE);
                    hashTagContainer.removeAllViews();
                    // For tags a, b and c this adds three TextViews reading "a,", "b," and "c", in
                    // blue at 13dip.
                    for (int i = 0; i < hashTagItems.size(); i++) {
                        TextView textView = new TextView(KolPostActivity.this);
                        //除最后一个外，每个话题后面增加英文逗号
                        if(i == hashTagItems.size()-1){
                            textView.setText(hashTagItems.get(i).themeName);
                        }else{
                            textView.setText(String.format("%s%s", hashTagItems.get(i).themeName, ","));
                        }
                        textView.setTextColor(0xff1B5EE2);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                        hashTagContainer.addView(textView);
                    }
                }
            }
        });

        viewModel.getResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String resultMsg) {
                // "success" opens the my-post page and closes this screen, but only in the buyer
                // app; elsewhere the screen stays open. "begin" is ignored, and any other value is
                // shown to the user as a tip.
                if ("success".equals(resultMsg)) {
                    if (LazVideoSDKRuntime.getInstance().isInLazadaBuyer()) {
                        gotoMyPost();
                        finish();
                    }
                } else if (!"begin".equals(resultMsg)) {
                    showTipsAlert(resultMsg);
                }

            }
        });

        viewModel.getKolResult().observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(@Nullable Boolean isKol){
                // The value is not checked here; goToShootVideo reads it again to choose the owner
                // type and the duration.
                goToShootVideo();
            }
        });

        // The three required bits are set after init, so validSum starts at 14, equal to totalSum.
        // Observers registered above receive values only once the activity is started, so they
        // then replace these marks with the real state of each item.
        viewModel.init(this);
        validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_DESCRIPTION);
        validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_VIDEO);
        validStateTester.turnOnValidSum(ValidStateTester.VALID_KEY_SELECT_PRODUCT);
    }

    private void gotoMyPost(){
        // Opens the my-post page, passing the self-open flag both as a query parameter and as a
        // boolean extra.
        new Nav.NavBuilder(this).url("http://native.m.zalnotra.com/kolPost").appendQueryParameter("isKolOpenMyPostBySelf", "true")
                .thenExtra().putBoolean("isKolOpenMyPostBySelf", true)
                .build().start();
    }

    private void initViews() {
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        editText = findViewById(R.id.editText);
        selectProductGroup = findViewById(R.id.select_product_group);
        selectHashTagGroup = findViewById(R.id.select_hashTag_group);

        // With products hidden, both picker rows are hidden through their Groups. Otherwise the
        // Group helpers are taken out of the layout, and the rows keep their own visibility.
        if(!videoParams.isShowProduct){
            selectProductGroup.setVisibility(View.GONE);
            selectHashTagGroup.setVisibility(View.GONE);
        }else{
            ((ViewGroup)(selectProductGroup.getParent())).removeView(selectProductGroup);
            ((ViewGroup)(selectHashTagGroup.getParent())).removeView(selectHashTagGroup);
        }

        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Over-long input is cut to maxContentNumber, the cursor moves to the end and a
                // tip is shown; for example, pasting up to 205 characters with a limit of 200
                // keeps the first 200. setText fires this callback again with exactly 200
                // characters, which takes the else branch, and then the same truncated text is
                // posted once more here.
                if (s.length()>videoParams.maxContentNumber) {
                    String newStr = s.toString().substring(0, videoParams.maxContentNumber);
                    editText.setText(newStr);
                    editText.setSelection(videoParams.maxContentNumber);
                    showTipsAlert(String.format(KolPostActivity.this.getString(R.string.vp_kol_over_text_max_count), videoParams.maxContentNumber));
                    viewModel.getPostContent().postValue(newStr);
                } else{
                    // postValue delivers asynchronously on the main thread, so the counter and the
                    // description bit update after this callback returns.
                    viewModel.getPostContent().postValue(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        charNum = findViewById(R.id.charNum);
        // Shown before the first content value arrives.
        String initCharNumber = 0+"/"+videoParams.maxContentNumber;
        charNum.setText(initCharNumber);
        productIcon = findViewById(R.id.productIcon);
        hashTagIcon = findViewById(R.id.hashTagIcon);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        uploadStateEmpty = findViewById(R.id.uploadStateEmpty);
        uploadStateWithVideo = findViewById(R.id.uploadStateWithVideo);
        videoCover = findViewById(R.id.videoCover);
        playIcon = findViewById(R.id.playIcon);
        videoCover.setOnClickListener(this);
        // Widens the touch area of the small play and delete icons by 10.
        ViewUtils.expandClickArea(playIcon, 10);
        deleteIcon = findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this);
        ViewUtils.expandClickArea(deleteIcon, 10);
        uploadBg = findViewById(R.id.uploadBg);
        uploadBg.setOnClickListener(this);
        selectProductText = findViewById(R.id.selectProductText);
        selectProductText.setOnClickListener(this);
        // The arrows, containers and hint texts are matched in onClick, so tapping any part of a
        // row opens the same picker.
        findViewById(R.id.productArrow).setOnClickListener(this);
        tagProductText = findViewById(R.id.tagProductText);
        tagProductText.setOnClickListener(this);
        productContainer = findViewById(R.id.productContainer);
        productContainer.setOnClickListener(this);
        selectHashTagText = findViewById(R.id.selectHashTagText);
        selectHashTagText.setOnClickListener(this);
        findViewById(R.id.hashTagArrow).setOnClickListener(this);
        hashTagText = findViewById(R.id.hashTagText);
        hashTagText.setOnClickListener(this);
        hashTagContainer = findViewById(R.id.hashTagContainer);
        hashTagContainer.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch-down, a tap outside the focused EditText hides the keyboard and the
        // cursor; any other touch-down makes the cursor visible again. The event is always passed
        // on, so taps still reach their targets.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
            }else if(KolPostActivity.this.editText != null){
                KolPostActivity.this.editText.setCursorVisible(true);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding, and its window bounds are compared with the
        // touch point. For example, a field at left 40 and top 300 that is 600 wide and 200 high
        // keeps the keyboard for touches with x between 40 and 640 and y between 300 and 500
        // (bounds exclusive), and hides it for y = 520.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    public boolean hideKeyboard(IBinder token) {
        // A null token means nothing is hidden and false is returned. HIDE_NOT_ALWAYS leaves a
        // keyboard that was opened with SHOW_FORCED on screen, and the return value is whatever
        // the input method manager reports.
        if (token != null) {
            if(KolPostActivity.this.editText != null) {
                KolPostActivity.this.editText.setCursorVisible(false);
            }
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data are ignored, so leaving a picker without
        // confirming keeps the current selection.
        if (RESULT_OK == resultCode && data != null) {
            if(requestCode == REQUEST_CODE_VIDEO_SHOOT){
                String videoId = data.getStringExtra("videoId");
                String videoLocalPath = data.getStringExtra("videoLocalPath");
                String coverLocalPath = data.getStringExtra("coverLocalPath");
                String coverUrl = data.getStringExtra("coverUrl");
                // The shooting page's four string extras become the new video model, and updating
                // the view model drives the video observer.
                VideoModel videoModel = new VideoModel(videoId, videoLocalPath, coverLocalPath, coverUrl);
                viewModel.updateVideoModel(videoModel);

            }else if (requestCode == REQUEST_CODE_SELECT_PRODUCT) {
                ArrayList<ProductItem> productItems = data.getParcelableArrayListExtra("KEY_SELECTED_SET");
                // A non-empty selection is compared with the current one using contains, which
                // relies on ProductItem equality. If it is at least as large and every returned
                // item is already selected, it counts as unchanged and the hashtags are kept. For
                // example, current [A, B] with returned [B, A] keeps everything, while [A, C] or
                // [A] replaces the list. Any replacement also clears the hashtags, which are
                // chosen against the product list passed as KEY_EXTRACT_INFO.
                if (productItems != null && !productItems.isEmpty()) {
                    if (viewModel.getProducts().getValue() == null) {
                        viewModel.getProducts().postValue(productItems);
                        viewModel.getHashTags().postValue(null);
                    } else if (productItems.size() >= viewModel.getProducts().getValue().size()) {
                        boolean isSameValue = true;
                        for (int i = 0; i < productItems.size(); i++) {
                            if (!viewModel.getProducts().getValue().contains(productItems.get(i))) {
                                isSameValue = false;
                                break;
                            }
                        }
                        if (!isSameValue) {
                            viewModel.getProducts().postValue(productItems);
                            viewModel.getHashTags().postValue(null);
                        }
                    } else {
                        viewModel.getProducts().postValue(productItems);
                        viewModel.getHashTags().postValue(null);
                    }
                } else {
                    // An empty or null selection is posted as it is, which the products observer
                    // shows as no products, and the hashtags are cleared.
                    viewModel.getProducts().postValue(productItems);
                    viewModel.getHashTags().postValue(null);
                }
            } else if(requestCode == REQUEST_CODE_SELECT_HASHTAG){
                ArrayList<HashTagItem> hashTagItems = data.getParcelableArrayListExtra("KEY_SELECTED_SET");
                // The hashtag list is posted without comparison; a null list shows the empty
                // hashtag row.
                viewModel.getHashTags().postValue(hashTagItems);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // validSum equal to totalSum means all three required items are still missing, so the
        // screen closes without asking. Otherwise the quit dialog must be confirmed before the
        // default back handling runs.
        if (validStateTester.validSum == validStateTester.totalSum) {
            finish();
        } else {
            cancel(new Runnable() {
                @Override
                public void run() {
                    KolPostActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    public String getPageName()
    {
        // This is the same page name that is passed to SpmUtils.sendClick throughout this screen.
        return "sv_post_detail";
    }

    @Override
    public String getPageSpmB()
    {
        return "sv_post_detail";
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Some targets are compared through their field's getId and others
        // directly by resource id.
        int id = v.getId();
        if (id == uploadBg.getId()) {
            goToShootVideo();
        } else if (id == videoCover.getId()) {
            goToPlayerPage();
        } else if (id ==deleteIcon.getId()) {
            handleDeleteVideo();
        } else if (id == submit.getId()) {
            submit();
        } else if (id == cancel.getId()) {
            // Same rule as onBackPressed, except that confirming calls finish directly.
            if (validStateTester.validSum == validStateTester.totalSum) {
                finish();
            } else {
                cancel(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        } else if (id == selectProductText.getId() || id == R.id.productArrow || id == R.id.productContainer || id == R.id.tagProductText) {
            // With no products yet, the picker opens at once. With products already chosen, the
            // EditSelectProductsAlert must first be confirmed with button -1.
            if(viewModel.getProducts().getValue() == null
                    || viewModel.getProducts().getValue().size()<=0) {
                gotoSelectProduct();
            } else{
                EditSelectProductsAlert dialog = new EditSelectProductsAlert();
                dialog.setCallback(new VideoCommonDialog.DialogCallback()
                {
                    @Override
                    public void onBtnClick(int button)
                    {
                        if (-1 == button){
                            gotoSelectProduct();
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), null);
            }
        } else if (id == selectHashTagText.getId() || id == R.id.hashTagArrow  || id == R.id.hashTagContainer || id == R.id.hashTagText) {
            // Hashtag rows always go through gotoSelectHashTag, which refuses to open until a
            // product is chosen.
            gotoSelectHashTag();
        }
    }

    private void goToPlayerPage(){
        // The click is logged even when there is no video. The player gets the local video path
        // when it is non-empty and the video id otherwise; the cover prefers the local path when
        // it is non-null.
        VideoModel model = viewModel.getVideoData().getValue();
        SpmUtils.sendClick("sv_post_detail", "video_play", null);
        if(model!=null){
            String url = (TextUtils.isEmpty(model.videoLocalPath)?model.videoId:model.videoLocalPath);
            VideoPlayerActivity.start(this, url, (model.coverLocalPath==null?model.coverUrl:model.coverLocalPath), null);
        }
    }

    private void goToShootVideo(){
        // updateShowDialog runs before the showDialog value is read below, so the extra reflects
        // the updated state; a null value is sent as false.
        viewModel.updateShowDialog();
        // Owner type and fallback duration in ms depend on the app and the KOL status. A buyer
        // with a true KOL result gets KOL and 60000, other buyers get BUYER and 30000, the seller
        // app gets SHOP and 60000, and any other app leaves ownerType null with 30000.
        String ownerType = null;
        int minDuration = 30000;
        SpmUtils.sendClick("sv_post_detail", "video_upload", null);
        if (LazVideoSDKRuntime.getInstance().isInLazadaBuyer()){
            //博主身份 - 默认最长60秒
            if (viewModel.getKolResult().getValue() != null && viewModel.getKolResult().getValue()){
                ownerType = "KOL";
                minDuration = 60000;
            } else { //普通买家身份 - 默认最长30秒
                ownerType = "BUYER";
            }
        } else if(LazVideoSDKRuntime.getInstance().isInLazadaSeller()) {  // 卖家身份 - 默认最长60秒
            ownerType = "SHOP";
            minDuration = 60000;
        }

        // The local minDuration is only the fallback for the maximum; videoParams.maxDuration wins
        // when isHasMaxDuration is set. For example, a KOL with no explicit maximum sends
        // maxDuration "60000". The minDuration parameter sent always comes from videoParams, and a
        // null videoUsage is sent as "ugc_video".
        int maxDuration = videoParams.isHasMaxDuration?videoParams.maxDuration:minDuration;
        new Nav.NavBuilder(this).url("http://native.m.zalnotra.com/videoShoot")
                .appendQueryParameter("videoUsage", videoParams.videoUsage==null?"ugc_video":videoParams.videoUsage)
                .appendQueryParameter("ownerType", ownerType)
                .appendQueryParameter("minDuration", String.valueOf(videoParams.minDuration))
                .appendQueryParameter("maxDuration", String.valueOf(maxDuration))
                .appendQueryParameter("ratio", String.valueOf(videoParams.ratio))
                .thenExtra()
                .putBoolean("showDialog", viewModel.getShowDialog().getValue() == null? false: viewModel.getShowDialog().getValue())
                .build().startForResult(REQUEST_CODE_VIDEO_SHOOT);
    }

    private void gotoSelectProduct() {
        SpmUtils.sendClick("sv_post_detail", "video_select_product_click", null);
        // The current selection, possibly null, is passed so the picker starts from it.
        // KEY_PROCESS 0 is the product step, versus 1 for hashtags, and the result returns under
        // REQUEST_CODE_SELECT_PRODUCT.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("KEY_SELECTED_SET", viewModel.getProducts().getValue());
        bundle.putInt("KEY_PROCESS", 0);
        bundle.putInt("KEY_MAX_COUNT", videoParams.maxProudcts);
        new Nav.NavBuilder(this).url("http://native.m.zalnotra.com/video/product")
                .thenExtra()
                .putExtras(bundle)
                .build().startForResult(REQUEST_CODE_SELECT_PRODUCT);
    }

    private void gotoSelectHashTag() {

        // Opens the same picker page in its hashtag step, giving it the chosen hashtags and the
        // product list. Without products, a tip is shown instead and nothing opens.
        if(viewModel.getProducts().getValue() != null
                && viewModel.getProducts().getValue().size()>0){
            SpmUtils.sendClick("sv_post_detail", "video_select_hashTag_click", null);
            //第二阶段：选择话题
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("KEY_SELECTED_SET", viewModel.getHashTags().getValue());
            bundle.putParcelableArrayList("KEY_EXTRACT_INFO", viewModel.getProducts().getValue());
            bundle.putInt("KEY_PROCESS", 1);
            bundle.putInt("KEY_MAX_COUNT", videoParams.maxProudcts);
            new Nav.NavBuilder(this).url("http://native.m.zalnotra.com/video/product")
                    .thenExtra()
                    .putExtras(bundle)
                    .build().startForResult(REQUEST_CODE_SELECT_HASHTAG);
        } else {
            showTipsAlert(getString(R.string.vp_kol_not_select_product_first));
        }
    }

    private void handleDeleteVideo() {
        SpmUtils.sendClick("sv_post_detail", "video_removed", null);
        // Only confirmation with button -1 removes the video. The null model then brings back the
        // upload placeholder and marks the video as missing.
        DeleteVideoAlert deleteAlert = new DeleteVideoAlert();
        deleteAlert.setCallback(new VideoCommonDialog.DialogCallback()
        {
            @Override
            public void onBtnClick(int button)
            {
                if (-1 == button){
                    viewModel.updateVideoModel(null);
                }
            }
        });
        deleteAlert.show(getSupportFragmentManager(), null);
    }

    private void submit() {
        // When the post is incomplete, only the first missing item is reported, checked in the
        // order description, video, products. For example, with validSum 12 (video and product
        // bits set), 2 & 12 is 0 and 4 & 12 is 4, so the missing-video tip is shown. When the post
        // is complete, the outcome arrives through the getResult observer.
        if (validStateTester.test()) {
            viewModel.submit();
        } else {
            String errorTip = "";
            if (validStateTester.validateItem(ValidStateTester.VALID_KEY_DESCRIPTION)){
                errorTip = getString(R.string.vp_kol_not_finish_content);
            } else if (validStateTester.validateItem(ValidStateTester.VALID_KEY_VIDEO)){
                errorTip = getString(R.string.vp_kol_not_upload_vedio);
            } else if (validStateTester.validateItem(ValidStateTester.VALID_KEY_SELECT_PRODUCT)){
                errorTip = getString(R.string.vp_kol_not_finish_select_product);
            } else{
                errorTip = getString(R.string.vp_kol_not_finish_select_hash_tag);
            }
            showTipsAlert(errorTip);
        }
    }

    private void cancel(final Runnable runnable) {
        // Shows the quit confirmation. The runnable runs only for button -1, and a null runnable
        // makes confirming a no-op.
        QuitPostAlert quitAlert = new QuitPostAlert();
        quitAlert.setCallback(new VideoCommonDialog.DialogCallback()
        {
            @Override
            public void onBtnClick(int button)
            {
                if (-1 == button){
                    if (runnable != null)
                        runnable.run();
                }
            }
        });
        quitAlert.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @UiThread
    private void refreshSubmitState() {
        if (validStateTester.test()) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }

    }

    /**
     * Required items are kept as bits that stay set while the item is missing, so validSum 0 means
     * the post is ready to submit. The bits are description 2, video 4 and product 8; their OR is
     * 14, the value of totalSum.
     */
    public class ValidStateTester {

        private static final int VALID_KEY_DESCRIPTION = 0x00000002;
        private static final int VALID_KEY_VIDEO = 0x00000004;
        private static final int VALID_KEY_SELECT_PRODUCT = 0x00000008;
        private int totalSum = 14;
        private int validSum = 0;

        private ValidStateTester() {
        }

        private boolean test() {
            return validSum == 0;
        }

        /**
         * Setting or clearing a bit is idempotent, so observers can report the same state
         * repeatedly without miscounting.
         */
        private void turnOnValidSum(int key) {
            validSum |= key;
        }

        private void turnOffValidSum(int key) {
            validSum &= ~key;
        }

        /**
         * True when the item's bit is set, meaning the item is missing; masking with totalSum
         * ignores any bit outside the three keys. For example, validSum 6 gives true for key 4 and
         * false for key 8.
         */
        private boolean validateItem(int key){
            return (key & (validSum & totalSum)) > 0x0;
        }
    }

}
