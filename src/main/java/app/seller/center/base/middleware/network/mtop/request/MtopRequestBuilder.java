package app.seller.center.base.middleware.network.mtop.request;

import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

/**
 * Describes one mtop request and builds the source an Observable runs it from: the parsed
 * response is emitted once, an error response ends the stream with an error.
 */
public class MtopRequestBuilder<T> {

    /** Reads the value a request stands for out of the response data. */
    public interface Parser<T> {
        T parse(JSONObject data);
    }

    private String api;
    private String version = NetUtil.DEFAULT_VERSION;
    private final Map<String, String> params = new HashMap<>();
    private Parser<T> parser;
    private boolean needLogin;

    public MtopRequestBuilder<T> api(String api) {
        this.api = api;
        return this;
    }

    public MtopRequestBuilder<T> version(String version) {
        this.version = version;
        return this;
    }

    public MtopRequestBuilder<T> param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public MtopRequestBuilder<T> parser(Parser<T> parser) {
        this.parser = parser;
        return this;
    }

    public MtopRequestBuilder<T> needLogin(boolean needLogin) {
        this.needLogin = needLogin;
        return this;
    }

    public ObservableOnSubscribe<T> build() {
        final String api = this.api;
        final String version = this.version;
        final Map<String, String> params = new HashMap<>(this.params);
        final Parser<T> parser = this.parser;
        final boolean needLogin = this.needLogin;
        return new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) {
                NetUtil.request(api, version, false, needLogin, params, false, false, false, 0, null, new AbsMtopListener() {
                    @Override
                    public void onResponseSuccess(String retCode, String retMsg, JSONObject dataJson) {
                        T value = parser == null ? null : parser.parse(dataJson);
                        if (value != null) {
                            emitter.onNext(value);
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onResponseError(String retCode, String retMsg, JSONObject dataJson) {
                        emitter.tryOnError(new Exception(api + ": " + retCode + " " + retMsg));
                    }
                });
            }
        };
    }
}
