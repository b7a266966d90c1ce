/*
 * Wraps the gateway's check, add and remove favourite clients behind one Boolean listener: each
 * public method builds a client for the app id with a shared adapter, which passes a success value
 * straight through and turns a failed gateway response into its return code and message.
 */
package favor.client.follow.request.api;

import com.alibaba.triver.kit.api.common.IRequestListener;
import com.taobao.windmill.bundle.network.MtopRequestListener;
import com.taobao.windmill.bundle.network.request.favor.AddFavorClient;
import com.taobao.windmill.bundle.network.request.favor.CheckFavorClient;
import com.taobao.windmill.bundle.network.request.favor.RemoveFavorClient;

import commons.windmill.base.runtime.network.request.favor.FavorParams;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Follows, unfollows and checks the following of a mini app through the gateway's favourite APIs; a failure
 * carries the gateway's code and message.
 */
public class FollowRequestClient {

    public static void checkFollowStatus(String appId, IRequestListener<Boolean> listener) {
        new CheckFavorClient(new FavorParams(appId), answer(listener)).request();
    }

    public static void addFollow(String appId, IRequestListener<Boolean> listener) {
        new AddFavorClient(new FavorParams(appId), answer(listener)).request();
    }

    public static void removeFollow(String appId, IRequestListener<Boolean> listener) {
        new RemoveFavorClient(new FavorParams(appId), answer(listener)).request();
    }

    /**
     * The listener is called without a null check, so it must be given; a null response reaches it
     * as a failure with a null code and a null message.
     */
    private static MtopRequestListener<Boolean> answer(final IRequestListener<Boolean> listener) {
        return new MtopRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(MtopResponse response) {
                listener.onFailure(response == null ? null : response.getRetCode(), response == null ? null : response.getRetMsg());
            }
        };
    }
}
