/*
 * Backs the chat settings screen: fetches the partner's profile and adds or removes the partner on
 * the block list. Each call first resolves its API name through the host's remote-API table, then
 * builds a request map and sends it on connection type 1. Answers reach the view set through
 * setView, and only if one is attached when the answer arrives; otherwise they are dropped.
 */
package im.message.kit.ui.chatsetting;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.msg.ui.chatsetting.IChatSetting;
import com.zalnotra.msg.ui.chatsetting.bean.ProfileInfo;
import com.zalnotra.msg.ui.chatsetting.black.BlackListAddRequest;
import com.zalnotra.msg.ui.chatsetting.black.BlackListDeleteRequest;
import com.zalnotra.msg.ui.chatsetting.colortags.mtopreq.GetUserProfileRequest;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.util.Env;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Loads the conversation partner's profile for the chat settings screen and puts the partner on
 * or takes them off the block list. Each API name can be replaced by the host's remote API of the
 * same key.
 */
public class ChatSettingPresenter implements IChatSetting.IChatSettingPresenter {
    /**
     * Used when the remote-API table has no non-empty entry for the matching key.
     */
    static final String API_PROFILE = "mtop.im.ae.receiver.app.seller.buyer.profile";
    static final String API_BLACK_ADD = "mtop.im.ae.receiver.app.seller.blacklist.add";
    static final String API_BLACK_DELETE = "mtop.im.ae.receiver.app.seller.blacklist.delete";

    private IChatSetting.IChatSettingView view;

    @Override
    public void setView(IChatSetting.IChatSettingView view) {
        this.view = view;
    }

    /** The answer's data holds the profile under ProfileInfo's field names. */
    @Override
    public void remoteGetProfileInfo(final ProfileInfo profile) {
        GetUserProfileRequest request = new GetUserProfileRequest();
        request.setAPI_NAME(apiName("chatting_setting_profile_api_key", API_PROFILE));
        request.setUserId(profile.getUserId());
        // The account type is fixed, so every profile is requested as a buyer account.
        request.setAccountType("AE_BUYER");
        send(request.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(int statusCode, Map<String, Object> resultMap) {
                // A null result map, a missing responseData or any status other than 200 leaves
                // the view as it was, so a failed fetch shows no change.
                Object data = resultMap == null ? null : resultMap.get("responseData");
                if (statusCode == HttpURLConnection.HTTP_OK && data instanceof JSONObject && view != null) {
                    // The JSON data is mapped onto ProfileInfo field by field.
                    view.refreshView(((JSONObject) data).toJavaObject(ProfileInfo.class));
                }
            }
        });
    }

    @Override
    public void remoteSetUserBlackOn(String friendId, String friendAccountType) {
        BlackListAddRequest request = new BlackListAddRequest();
        request.setAPI_NAME(apiName("chatting_setting_black_add_api_key", API_BLACK_ADD));
        // Only the block-list calls carry the access key and token from Env; the profile request
        // does not.
        request.accessKey = Env.getMtopAccessKey();
        request.accessToken = Env.getMtopAccessToken();
        request.setUserId(friendId);
        request.setUserType(friendAccountType);
        send(request.toRequestMap(), blackListener(true));
    }

    @Override
    public void remoteSetUserBlackOff(String friendId, String friendAccountType) {
        BlackListDeleteRequest request = new BlackListDeleteRequest();
        request.setAPI_NAME(apiName("chatting_setting_black_delete_api_key", API_BLACK_DELETE));
        request.accessKey = Env.getMtopAccessKey();
        request.accessToken = Env.getMtopAccessToken();
        request.setUserId(friendId);
        request.setUserType(friendAccountType);
        send(request.toRequestMap(), blackListener(false));
    }

    /** A failed call tells the view the state it had before. */
    private IResultListener blackListener(final boolean black) {
        return new IResultListener() {
            @Override
            public void onResult(int statusCode, Map<String, Object> resultMap) {
                if (view != null) {
                    // For a block request, status 200 reports true and a status such as 500
                    // reports false; an unblock request reports the reverse of both.
                    view.onUserBlack(statusCode == HttpURLConnection.HTTP_OK ? black : !black);
                }
            }
        };
    }

    private static String apiName(String key, String fallback) {
        // A configured value of any type is used through toString; with no
        // "chatting_setting_profile_api_key" entry, for example, the profile call falls back to
        // API_PROFILE.
        Object name = ConfigManager.getInstance().getEnvParamsProvider().getRemoteApis().get(key);
        return name == null || TextUtils.isEmpty(name.toString()) ? fallback : name.toString();
    }

    private static void send(Map<String, Object> request, IResultListener listener) {
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(request, listener);
    }
}
