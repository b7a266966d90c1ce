/*
 * Drives the create-or-edit live screen. After submit shows loading, a chain of asynchronous steps
 * runs in a fixed order: cover, second cover, jfy cover, then the image-info url. Each step
 * uploads its image only when the value is a local path starting with "/", and passes the returned
 * url forward as it calls the next step. createLive then edits the live held in liveItem or
 * creates a new one. Any upload failure, cancel or request failure reports to the view and
 * dismisses loading, which ends the chain. reqLastLive separately fetches the latest live and its
 * bound products to prefill the view.
 */
package com.zalnotra.live.anchor.presenter.create;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.AnchorLiveActivity;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.event.LazadaEventBus;
import com.zalnotra.live.anchor.event.OnForeshowCreatedEvent;
import com.zalnotra.live.anchor.event.OnLiveCreatedEvent;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.ProductItem;
import com.zalnotra.live.anchor.network.LiveNetService;
import com.zalnotra.live.anchor.network.Request;
import com.zalnotra.live.anchor.utils.LazResourceHelper;
import com.zalnotra.live.anchor.view.create.ICreateView;
import com.zalnotra.live.anchor.view.imageselector.IImageSelectorResultView;
import com.zalnotra.live.common.LazCountryHelper;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.zalnotra.live.uploader.ILazAusListener;
import com.zalnotra.live.uploader.LazAusManager;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.EnvModeEnum;

public class CreatePresenterImpl extends AbstractPresenter<ICreateView> implements ICreatePresenter {

    public static class LazMemberBizType {
        public static final String DAILY_BIZ_TYPE = "lzd-staging-sg-member";

        public static final String ONLINE_PATTERN = "lzd-live-%s-member";

        /**
         * Picks the upload biz type from the country and the environment. An empty country code
         * falls back to the default code. ONLINE and PREPARE fill the pattern, so a code of "sg"
         * gives "lzd-live-sg-member", while every other environment uses the fixed staging type
         * whatever the country.
         */
        public static String getBizType() {
            String countryCode = getCountryCode();

            if (TextUtils.isEmpty(countryCode)) {
                countryCode = LazCountryHelper.getDefaultCountryCode();
            }
            int env = LazLivePushSDKRuntime.getInstance().getILivePushProvider().getEnvCode();
            if (env == EnvModeEnum.ONLINE.getEnvMode() || env == EnvModeEnum.PREPARE.getEnvMode()) {
                return String.format(ONLINE_PATTERN, countryCode);
            } else {
                return DAILY_BIZ_TYPE;
            }
        }

        /**
         * Any Throwable from the lookup gives an empty string, which getBizType then replaces with
         * the default country code.
         */
        public static String getCountryCode() {
            try {
                return I18NMgt.getInstance(LazGlobal.sApplication).getENVCountry().getCode();
            } catch (Throwable th) {
                return "";
            }
        }
    }

    /**
     * Set only through setupItem and read by createLive; when it is non-null with isEdit true,
     * submit edits this live instead of creating one.
     */
    public LiveItem liveItem;
    /**
     * Fixed at construction and forwarded both to the create request and to AnchorLiveActivity
     * navigation.
     */
    public boolean isNeedApprove;

    public CreatePresenterImpl(ICreateView view, boolean isNeedApprove) {
        super(view);
        this.isNeedApprove = isNeedApprove;
    }

    @Override
    public LiveItem getCurrentLiveItem() {
        return liveItem;
    }

    @Override
    public void reqLastLive() {
        getView().onShowLoading();
        LiveNetService.loadLastestLive(new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Expects data to hold liveDetail and liveBindProducts; each product entry is
                // mapped to a ProductItem in order.
                JSONObject result = response.getJSONObject("data");
                LiveItem item = result.getObject("liveDetail", LiveItem.class);
                // Forcing isEdit to false means that if this item is later passed to setupItem,
                // createLive takes the create path rather than editing the old live.
                item.isEdit = false;
                JSONArray goods = result.getJSONArray("liveBindProducts");
                List<ProductItem> items = new ArrayList<>();
                for (int i = 0; i < goods.size(); i++) {
                    items.add(goods.getObject(i, ProductItem.class));
                }
                getView().onDismissLoading();
                getView().onReqLastLive(item, items);
            }

            @Override
            public void onFailure() {
                getView().onDismissLoading();
            }
        });
    }

    @Override
    public void setupItem(LiveItem item) {
        this.liveItem = item;
    }

    /**
     * Loading stays shown until a failure, cancel or submit result dismisses it. isSlimCvode and
     * channelId move from before title here to the end of the argument list that every upload step
     * uses.
     */
    @Override
    public void submit(String cover, String secondCover, String jfyCover, IImageSelectorResultView.ImageInfo imageInfo, boolean isSlimCvode, int channelId,
        String title, String desc, long warmUpTime, String schedule, ArrayList<ProductItem> selectProducts) {
        getView().onShowLoading();
        uploadCover(cover, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCvode, channelId);
    }

    /**
     * The first step of the chain. A cover that does not start with "/" counts as already uploaded
     * and is passed on unchanged, including an empty string. Otherwise it is uploaded and its url
     * replaces the path.
     */
    private void uploadCover(final String cover, final String secondCover, final String jfyCover, final IImageSelectorResultView.ImageInfo imageInfo,
                             final String title, final String desc, final long warmUpTime,
                             final String schedule, final ArrayList<ProductItem> selectProducts, final boolean isSlimCode, final int channelId) {

        // 已上传
        if (!cover.startsWith("/")) {
            // Routes to the next step that has work. An empty second cover skips to the jfy cover,
            // an empty jfy cover skips to the image info, and a null image info goes straight to
            // createLive.
            if (TextUtils.isEmpty(secondCover)) {
                if (TextUtils.isEmpty(jfyCover)) {
                    if (imageInfo == null) {
                        createLive(cover, secondCover, jfyCover, null, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                    } else {
                        uploadIpCover(cover, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                    }
                } else {
                    uploadJfyCover(cover, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                }
            } else {
                uploadSecondCover(cover, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
            }
            // Without this return the already uploaded cover would also be sent to the uploader.
            return;
        }

        // Every upload in the chain uses the same biz type, recomputed for each call.
        LazAusManager.uploadFile(LazMemberBizType.getBizType(), cover, new ILazAusListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                getView().onSubmitFailure(LazResourceHelper.getString(R.string.live_create_upload_image_error));
                getView().onDismissLoading();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String url) {
                // Same routing as the no-upload branch, but with the uploaded url in place of the
                // local cover path.
                if (TextUtils.isEmpty(secondCover)) {
                    if (TextUtils.isEmpty(jfyCover)) {
                        if (imageInfo == null) {
                            createLive(url, secondCover, jfyCover, null, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                        } else {
                            uploadIpCover(url, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                        }
                    } else {
                        uploadJfyCover(url, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                    }
                } else {
                    uploadSecondCover(url, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);

                }
            }

            @Override
            public void onCancel() {
                // A cancel reports the literal "cancel" instead of the localized upload error used
                // by onFailure.
                getView().onSubmitFailure("cancel");
                getView().onDismissLoading();
            }
        });
    }

    /**
     * Reached only with a non-empty second cover. A value not starting with "/" is kept as it is;
     * a local path is uploaded first. Either way, routing continues to the jfy cover or the image
     * info.
     */
    private void uploadSecondCover(final String cover, final String secondCover, final String jfyCover, final IImageSelectorResultView.ImageInfo imageInfo,
                                   final String title, final String desc, final long warmUpTime, final String schedule,
                                   final ArrayList<ProductItem> selectProducts, final boolean isSlimCode, final int channelId) {
        // 已上传
        if (!secondCover.startsWith("/")) {
            if (TextUtils.isEmpty(jfyCover)) {
                if (imageInfo == null) {
                    createLive(cover, secondCover, jfyCover, null, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                } else {
                    uploadIpCover(cover, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                }
            } else {
                uploadJfyCover(cover, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
            }
            return;
        }

        // 上传
        LazAusManager.uploadFile(LazMemberBizType.getBizType(), secondCover, new ILazAusListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                getView().onSubmitFailure(LazResourceHelper.getString(R.string.live_create_upload_image_error));
                getView().onDismissLoading();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String url) {
                // The uploaded url takes the second-cover slot, while the cover from the earlier
                // step is carried through unchanged.
                if (TextUtils.isEmpty(jfyCover)) {
                    if (imageInfo == null) {
                        createLive(cover, url, jfyCover, null, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                    } else {
                        uploadIpCover(cover, url, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                    }
                } else {
                    uploadJfyCover(cover, url, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                }
            }

            @Override
            public void onCancel() {
                getView().onSubmitFailure("cancel");
                getView().onDismissLoading();
            }
        });
    }

    /**
     * Reached only with a non-empty jfy cover. It is uploaded when it starts with "/", then
     * control goes to the image info when present, or to createLive.
     */
    public void uploadJfyCover(final String cover, final String secondCover, final String jfyCover, final IImageSelectorResultView.ImageInfo imageInfo, final String title, final String desc, final long warmUpTime, final String schedule
            , final ArrayList<ProductItem> selectProducts, final boolean isSlimCode, final int channelId) {
        // 已上传
        if (!jfyCover.startsWith("/")) {
            if (imageInfo == null) {
                createLive(cover, secondCover, jfyCover, null, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
            } else {
                uploadIpCover(cover, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
            }
            return;
        }
        // 上传
        LazAusManager.uploadFile(LazMemberBizType.getBizType(), jfyCover, new ILazAusListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                getView().onSubmitFailure(LazResourceHelper.getString(R.string.live_create_upload_image_error));
                getView().onDismissLoading();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String url) {
                // The uploaded url replaces the jfy path; both earlier covers pass through as
                // already resolved.
                if (imageInfo == null) {
                    createLive(cover, secondCover, url, null, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                } else {
                    uploadIpCover(cover, secondCover, url, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
                }
            }

            @Override
            public void onCancel() {
                getView().onSubmitFailure("cancel");
                getView().onDismissLoading();
            }
        });
    }

    /**
     * The last upload step, entered only when image info was supplied.
     */
    private void uploadIpCover(final String cover, final String secondCover, final String jfyCover, final IImageSelectorResultView.ImageInfo imageInfo, final String title
            , final String desc, final long warmUpTime, final String schedule, final ArrayList<ProductItem> selectProducts, final boolean isSlimCode, final int channelId) {
        // A missing image info or an empty url fails the whole submit here rather than creating a
        // live without it.
        if (imageInfo == null || TextUtils.isEmpty(imageInfo.url)) {
            getView().onSubmitFailure(LazResourceHelper.getString(R.string.live_create_upload_image_error));
            getView().onDismissLoading();
            return;
        }
        // 已上传
        if (!imageInfo.url.startsWith("/")) {
            // A url not starting with "/" is treated as already uploaded and sent as it is.
            createLive(cover, secondCover, jfyCover, imageInfo, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
            return;
        }
        // 上传
        LazAusManager.uploadFile(LazMemberBizType.getBizType(), imageInfo.url, new ILazAusListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                getView().onSubmitFailure(LazResourceHelper.getString(R.string.live_create_upload_image_error));
                getView().onDismissLoading();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String url) {
                // This is the same object the caller passed in, not a copy, so the caller's
                // ImageInfo now holds the remote url.
                IImageSelectorResultView.ImageInfo ipItem = imageInfo;
                ipItem.url = url;
                createLive(cover, secondCover, jfyCover, ipItem, title, desc, warmUpTime, schedule, selectProducts, isSlimCode, channelId);
            }

            @Override
            public void onCancel() {
                getView().onSubmitFailure("cancel");
                getView().onDismissLoading();
            }
        });
    }

    /**
     * Runs only after every local image has been uploaded, so all image arguments are remote urls
     * or were left as given.
     */
    private void createLive(String cover, String secondCover, String jfyCover, IImageSelectorResultView.ImageInfo imageInfo, String title, String desc, final long warmUpTime,
                            String schedule, ArrayList<ProductItem> selectProducts, boolean isSlimCode, int channelId) {
        // edit

        if (liveItem != null && liveItem.isEdit) {
            // The edit request uses the stored live's uuid and does not send selectProducts; the
            // create path below is the only one that submits products.
            LiveNetService.editLive(liveItem.uuid, title, cover, secondCover, jfyCover, imageInfo, isSlimCode, schedule, desc, warmUpTime, channelId, new Request.NetworkListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    LazadaEventBus.obtain().post(new OnLiveCreatedEvent());
                    getView().onDismissLoading();
                    // Edit success hands back the stored liveItem rather than anything parsed from
                    // the response.
                    getView().onSubmitSuccess(liveItem);
                }

                @Override
                public void onFailure() {
                    getView().onSubmitFailure("Fail to edit live");
                    getView().onDismissLoading();
                }
            });
            return;
        }

        // create
        LiveNetService.createNewLive(title, cover, secondCover, jfyCover, imageInfo, isSlimCode, schedule, desc, warmUpTime, selectProducts, channelId, isNeedApprove, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // warmUpTime above 0 marks a scheduled preview. For example, 3600 posts
                // OnForeshowCreatedEvent and stays on this screen, while 0 posts
                // OnLiveCreatedEvent and opens the live room.
                LazadaEventBus.obtain().post(warmUpTime > 0 ? new OnForeshowCreatedEvent() : new OnLiveCreatedEvent());
                JSONObject data = response.getJSONObject("data");
                // Re-parses the data object through its JSON text to build the new LiveItem that
                // is returned to the view.
                final LiveItem item = JSON.parseObject(data.toJSONString(), LiveItem.class);
                if (warmUpTime <= 0) {
                    // Navigation starts before onSubmitSuccess and before loading is dismissed.
                    AnchorLiveActivity.navigation(getView().getContext(), item, isNeedApprove);
                }
                getView().onSubmitSuccess(item);
                getView().onDismissLoading();
            }

            @Override
            public void onFailure() {
                getView().onSubmitFailure(LazResourceHelper.getString(R.string.live_create_submit_fail));
                getView().onDismissLoading();
            }
        });
    }

}
