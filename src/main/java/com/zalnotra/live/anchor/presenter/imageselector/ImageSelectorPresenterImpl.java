/*
 * Lets the user pick an image through the PissarroService camera-or-album picker and passes each
 * picked image's path and size to the view. select creates the service on first use and builds a
 * picker config. It uses the expected width and height to decide whether the picker gets an aspect
 * ratio or the presenter checks and resizes each result itself, and keeps that choice in needCrop
 * for the completion callback. Picked images are processed on an IO thread and reported on the
 * main thread, either as a selection carrying the caller's tag or as a NOT_FIT state. onDestroy
 * releases the service so the next select builds a new one.
 */
package com.zalnotra.live.anchor.presenter.imageselector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.view.imageselector.IImageSelectorResultView;
import com.zalnotra.live.utils.ImageFileUtils;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.PissarroService;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ImageSelectorPresenterImpl extends AbstractPresenter<IImageSelectorResultView>
    implements IImageSelectorPresenter {

    // 最小宽度
    public static final int MIN_WITH = 702;
    // 最大高度
    public static final int MAX_HEIGHT = 5000;
    /**
     * Created on the first select and reused after that; onDestroy nulls it so a later select
     * builds a fresh one.
     */
    public PissarroService pissarroService;
    /**
     * Set by each select: true when no positive expected size was given, so every picked image is
     * checked against MIN_WITH and MAX_HEIGHT; read later by the completion callback.
     */
    public boolean needCrop;

    public ImageSelectorPresenterImpl(IImageSelectorResultView view) {
        super(view);
    }

    @Override
    public void onDestroy() {
        // The null check makes a repeated onDestroy, or one before any select, do nothing.
        if (null != pissarroService) {
            pissarroService.onDestory();
            pissarroService = null;
        }
    }

    @Override
    public void select(final Object tag, int expectWidth, int expectHeight) {
        // The service needs the view's context, so it is built here on demand rather than in the
        // constructor.
        if (null == pissarroService) {
            pissarroService = new PissarroService(getView().getContext());
        }
        Config.b_2 cfg = new Config.b_2().g(false).c(1).a(2).b(false).c(false);
        cfg.d(false);
        // Both sides must be positive for the picker to get an aspect ratio, so 750 and 1000 give
        // 750:1000 and skip the later size check; a zero or negative value in either goes to the
        // else branch and turns the check on.
        if (expectWidth > 0 && expectHeight > 0) {
            AspectRatio sto = new AspectRatio(expectWidth, expectHeight);
            cfg.a(sto).a(true);
            needCrop = false;
        } else {
            cfg.a(false);
            needCrop = true;
        }
        // The no-argument a() turns the builder into the Config handed to the picker.
        Config config = cfg.a();
        pissarroService.openCameraOrAlbum(config, new Callback() {
            @Override
            public void onComplete(List<Image> list) {
                // Each picked Image becomes one ImageInfo whose url is its file path; decoding and
                // resizing run on the IO scheduler, and results are delivered on the main thread
                // where the view is touched.
                Observable.fromIterable(list)
                    .flatMapMaybe(new Function<Image, MaybeSource<IImageSelectorResultView.ImageInfo>>() {
                        @Override
                        public MaybeSource<IImageSelectorResultView.ImageInfo> apply(Image image) throws Exception {
                            String path = image.getPath();
                            IImageSelectorResultView.ImageInfo imageInfo = new IImageSelectorResultView.ImageInfo();
                            imageInfo.url = path;
                            if (needCrop) {
                                BitmapFactory.Options op = new BitmapFactory.Options();
                                op.inJustDecodeBounds = true;//Get the width and height of the picture, but do not load the picture into memory
                                BitmapFactory.decodeFile(path, op);
                                int w = op.outWidth;
                                int h = op.outHeight;
                                // Worked cases with the bounds 702 and 5000: 1404x2000 fits and is
                                // resized to width 702; 702x3000 fits and keeps its size with no
                                // rewrite; 600x800 is too narrow and 800x6000 too tall, so both
                                // are marked NOT_FIT.
                                boolean fit = (w >= MIN_WITH && h <= MAX_HEIGHT);
                                if (fit) {
                                    if (w != MIN_WITH) {
                                        // The resized bitmap's own dimensions are reported rather
                                        // than the decoded ones, and the bitmap is saved back to
                                        // the same path that url already holds.
                                        Bitmap compressBmp = ImageFileUtils.compressWithTargetWidth(path, MIN_WITH);
                                        imageInfo.width = compressBmp.getWidth();
                                        imageInfo.height = compressBmp.getHeight();
                                        ImageFileUtils.saveFile(compressBmp, path);
                                    } else {
                                        imageInfo.width = w;
                                        imageInfo.height = h;
                                    }
                                } else {
                                    // A rejected image carries only the NOT_FIT ordinal; its width
                                    // and height stay unset.
                                    imageInfo.state = IImageSelectorResultView.ImageSelectState.NOT_FIT.ordinal();
                                    return Maybe.just(imageInfo);
                                }
                            }
                            return Maybe.just(imageInfo);
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IImageSelectorResultView.ImageInfo>() {
                        @Override
                        public void accept(IImageSelectorResultView.ImageInfo imageInfo) throws Exception {
                            if (null != imageInfo) {
                                // A rejected image reports just the state, with no tag or path;
                                // any other image goes to onImageSelected with the tag captured by
                                // select.
                                if (imageInfo.state == IImageSelectorResultView.ImageSelectState.NOT_FIT.ordinal()) {
                                    getView().imageSelectedResult(IImageSelectorResultView.ImageSelectState.NOT_FIT.ordinal());
                                } else {
                                    getView().onImageSelected(tag, imageInfo.url, imageInfo);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed compress or save ends the stream without a result.
                        }
                    });

            }

            // Cancelling the picker reports nothing to the view.
            @Override
            public void onCancel() {

            }
        });
    }

}
