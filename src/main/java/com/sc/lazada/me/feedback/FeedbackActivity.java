/*
 * Collects a feedback text and up to six photos, then sends them to the server. The title-bar
 * submit action is enabled only while the text length is between 10 and 2000. Photos reach
 * selectedPhotos and the grid adapter through onActivityResult, from a picker and from a preview
 * screen. Submitting uploads any photos on a background task, then posts the text, the device id
 * and the uploaded photo URLs in one request. With photos and no Wi-Fi, a confirmation dialog
 * comes first, and results go back to the UI thread, where success sets RESULT_OK and closes the
 * screen.
 */
package com.sc.lazada.me.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.framework.service.core.manager.ServiceManager;
import common.kit.app.base.middleware.core.env.AppEnv;
import common.kit.app.base.middleware.core.util.StringUtil;
import common.kit.app.base.middleware.log.EventLog;
import common.kit.app.base.middleware.net.FileUploader;
import common.kit.app.base.middleware.net.NetworkStatus;
import common.kit.app.base.middleware.net.UploadResult;
import com.global.seller.center.middleware.thread.TaskExecutor;
import com.taobao.qui.component.titlebar.TextAction;
import com.global.seller.center.globalui.toast.ToastUtil;
import common.res.app.values.R;

import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.image.api.IImageService;
import com.global.seller.center.foundation.plugin.module.photopicker.PhotoPicker;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends AbsBaseActivity implements FeedbackPhotoGridAdapter.Callback {

    /**
     * Request codes given to the photo picker and the image preview; onActivityResult tells the
     * two results apart by them.
     */
    public static final int REQUEST_PICK_PHOTO = 1;
    public static final int REQUEST_UNSELECT_PHOTO = 2;

    /**
     * Inclusive bounds for enabling submit, so 10 or 2000 characters enable it while 9 or 2001
     * disable it.
     */
    public static final int MIN_CONTENT_LENGTH = 10;
    public static final int MAX_CONTENT_LENGTH = 2000;
    /**
     * Cap given both to the picker and to the grid adapter.
     */
    public static final int MAX_PHOTO_COUNT = 6;

    /**
     * Local paths of the chosen photos, replaced wholesale by each picker result and shrunk by
     * each preview unselect; whether it is empty decides both the Wi-Fi check and whether anything
     * is uploaded.
     */
    public ArrayList<String> selectedPhotos = new ArrayList<>();
    public FeedbackPhotoGridAdapter photoAdapter;
    public EditText contentEdit;

    public TextView countText;
    public TextAction submitAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lyt_feedback);

        initActionBar();
        initView();
    }

    private void initActionBar() {
        setupStatusBar();
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Assigned here because initView, which runs after this method, attaches its text watcher
        // to this field.
        contentEdit = findViewById(R.id.et_content);

        // Both dialog buttons share this listener; only confirm goes on to the upload, while
        // cancel leaves the screen as it was.
        DialogImp.DialogImpListener listener = new DialogImp.DialogImpListener() {
            @Override
            public void onConfirm(DialogImp helper) {
                helper.dismiss();
                uploadFeedback();
            }

            @Override
            public void onCancel(DialogImp helper) {
                // do nothing
            }
        };
        // shown when photos would be uploaded without Wi-Fi
        final DialogImp dialog = new DialogImp.Builder().setContent(getString(R.string.lazada_me_uploadnowifitips))
                .setNegativeButton(getString(R.string.lazada_feedback_cancel), listener)
                .setPositiveButton(getString(R.string.lazada_feedback_confirm), listener)
                .create(this);
        // Photos plus a non-Wi-Fi connection go through the confirmation dialog; text-only
        // feedback, or any feedback on Wi-Fi, uploads at once.
        submitAction = new TextAction(getString(R.string.lazada_feedback_submit_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPhotos != null && selectedPhotos.size() > 0 && !NetworkStatus.isWifi(FeedbackActivity.this)) {
                    dialog.show();
                } else {
                    uploadFeedback();
                }
            }
        });
        titleBar.addRightAction(submitAction);
        // Starts disabled and dimmed because the text is empty until the watcher first fires.
        submitAction.setEnabled(false);
        submitAction.setTextColor(getResources().getColor(R.color.qn_80ffffff));
    }

    private void initView() {
        countText = findViewById(R.id.txt_count);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit; for example 9 characters show 9/2000 in grey with submit
                // disabled, and 2001 show red and also disable submit.
                int countLen = s.length();
                countText.setText(countLen + "/" + MAX_CONTENT_LENGTH);

                int countTextColor = getResources().getColor(R.color.qn_8e969c);
                countTextColor = countLen > MAX_CONTENT_LENGTH ? getResources().getColor(R.color.qn_ff0000) : countTextColor;
                countText.setTextColor(countTextColor);

                boolean isEnable = countLen >= MIN_CONTENT_LENGTH && countLen <= MAX_CONTENT_LENGTH;
                submitAction.setEnabled(isEnable);
                int actionTextColor = isEnable ? getResources().getColor(R.color.qn_ffffff) : getResources().getColor(R.color.qn_80ffffff);
                submitAction.setTextColor(actionTextColor);
            }
        });

        RecyclerView picGrid = findViewById(R.id.grid_picture);
        // Four columns; the adapter starts with no photos and gets MAX_PHOTO_COUNT as its cap.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        picGrid.setLayoutManager(layoutManager);
        photoAdapter = new FeedbackPhotoGridAdapter(this, this, null, MAX_PHOTO_COUNT);
        picGrid.setAdapter(photoAdapter);
    }


    @Override
    public void finish() {
        // Hides the soft keyboard from the text field when the screen closes, both from the back
        // action and after a successful submit.
        super.finish();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void appendPicture() {
        // Passes the current selection so the picker opens with it pre-selected; its result then
        // replaces the whole list.
        PhotoPicker.from(this)
                .pickMode(1)
                .rowCount(3)
                .maxCount(MAX_PHOTO_COUNT)
                .setSelected(selectedPhotos)
                .startForResult(REQUEST_PICK_PHOTO);
    }

    @Override
    public void previewPicture(final String url) {
        // Opens the preview under REQUEST_UNSELECT_PHOTO, so a photo removed there comes back as a
        // path to drop.
        ServiceManager.getInstance().getService(IImageService.class).preview(this, REQUEST_UNSELECT_PHOTO, url, true, false, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the selection untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                // The returned list replaces selectedPhotos entirely and goes straight to the
                // adapter.
                selectedPhotos = data.getStringArrayListExtra("k_photo_list");
                photoAdapter.setPhotos(selectedPhotos);
                break;
            case REQUEST_UNSELECT_PHOTO: {
                String url = data.getStringExtra("k_unselected_path");
                // Removes the first entry equal to the returned path; a path not in the list
                // changes nothing.
                selectedPhotos.remove(url);
                photoAdapter.setPhotos(selectedPhotos);
            }
            break;
        }
    }

    private void uploadFeedback() {
        showProgress();
        // Builds one comma-separated string of prefixed paths for the uploader, so photos a and b
        // give prefixed a, a comma, then prefixed b; with no photos the string stays empty and
        // nothing is uploaded.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedPhotos.size(); i++) {
            sb.append("http://jdylocal?").append(selectedPhotos.get(i));
            if (i < selectedPhotos.size() - 1) {
                sb.append(",");
            }
        }

        final String photoUrls  = sb.toString();
        // Network work runs off the UI thread, and every UI change below is posted back with
        // runOnUiThread and skipped once the activity is finishing.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                if (StringUtil.isNotBlank(photoUrls)) {
                    List<UploadResult> uploadResults = FileUploader.uploadFiles(photoUrls, "lsa-feedback-", true);
                    // Null or empty upload results stop the whole submission with a failure toast,
                    // so the text is never sent without its photos.
                    if (uploadResults != null && uploadResults.size() > 0) {
                        JSONArray jsonArray = new JSONArray();
                        for (UploadResult result : uploadResults) {
                            jsonArray.put(result.url);
                        }
                        // Uploaded URLs go as one JSON array string under the urls key, which is
                        // absent when no photos were chosen.
                        map.put("urls", jsonArray.toString());
                    } else {
                        FeedbackActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                hideProgress();
                                ToastUtil.showRes(FeedbackActivity.this, R.string.lazada_feedback_fail);
                            }
                        });
                        return;
                    }
                }

                map.put("utdId", UTDevice.getUtdid(AppEnv.getContext()));
                map.put("source", "Android");
                map.put("content", contentEdit.getText().toString());
                // Sent only after uploadFiles has returned, because it runs later on the same
                // background task.
                NetUtil.request("mtop.lazada.lsms.feedback.upload", map, new AbsMtopListener() {
                    @Override
                    public void onResponseError(String errorCode, String errorMsg, JSONObject mtopResp) {
                        FeedbackActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                hideProgress();
                                ToastUtil.showRes(FeedbackActivity.this, R.string.lazada_feedback_fail);
                                // A failure keeps the screen open so the user can submit again,
                                // and only records RESULT_CANCELED.
                                setResult(RESULT_CANCELED);
                            }
                        });
                    }

                    @Override
                    public void onResponseSuccess(String apiName, String v, JSONObject mtopResp) {
                        Log.d("upload-", "onResponseSuccess: " + mtopResp.toString());
                        FeedbackActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                hideProgress();
                                ToastUtil.showRes(FeedbackActivity.this, R.string.lazada_feedback_success);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                });
            }
        }, "uploadFeedback");

        // Runs right after the task is scheduled, before the upload outcome is known.
        EventLog.record("", contentEdit.getText().toString());
    }

}
