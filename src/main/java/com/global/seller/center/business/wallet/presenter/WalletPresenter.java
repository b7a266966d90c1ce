package com.global.seller.center.business.wallet.presenter;

import com.global.seller.center.middleware.net.mtop.rxjava2.MtopRequestBuilder;
import com.global.seller.center.middleware.net.mtop.rxjava2.parser.IResponseParser;
import com.global.seller.center.middleware.ui.mvp.BasePresenter;
import com.global.seller.center.middleware.ui.mvp.IView;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the wallet presenters: sends one signed-in gateway call and shows its parsed result (or
 * its error) on the attached view; a view detached meanwhile is told nothing.
 */
public abstract class WalletPresenter<T> extends BasePresenter<IView<T>> {

    public static final String API_ENTRY = "mtop.lazada.lsms.wallet.entry";
    public static final String API_TRANSACTION_LIST = "mtop.lazada.lsms.wallet.transaction.list";
    public static final String API_TRANSACTION_DETAIL = "mtop.lazada.lsms.wallet.transaction.detail";
    public static final String API_WITHDRAW = "mtop.lazada.lsms.wallet.withdraw";
    public static final String API_AUTO_WITHDRAW_GET = "mtop.lazada.lsms.wallet.autowithdraw.get";
    public static final String API_AUTO_WITHDRAW_SWITCH = "mtop.lazada.lsms.wallet.autowithdraw.switch";
    public static final String API_ACTIVATE_STEP = "mtop.lazada.lsms.wallet.activate.step";
    public static final String API_ACTIVATE = "mtop.lazada.lsms.wallet.activate";

    public Disposable disposable;

    protected void request(String api, Map<String, String> params, IResponseParser<T> parser, boolean useCache) {
        disposable = Observable.create(new MtopRequestBuilder<T>().apiName(api).params(params).parser(parser)
                .needSession(true).useCache(useCache).build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T result) {
                        if (getView() != null) {
                            onResult(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        if (getView() != null) {
                            onError(error);
                        }
                    }
                });
    }

    /** Shows a result on the view; presenters that keep state take it here first. */
    protected void onResult(T result) {
        getView().showSuccessPage(result);
    }

    /** Shows an error on the view; presenters that keep state take it here first. */
    protected void onError(Throwable error) {
        getView().showErrorPage(error);
    }

    /** Stops the call on the way and lets go of the view. */
    public void destroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        detachView();
    }
}
