/*
 * Asks the server for a live room's skin by topic and anchor id. The answer reaches the listener
 * given to the constructor as a ThemeResponse, whose data maps string keys to string values.
 */
package lib.live.sdk.base.business.theme;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.a_2;
import com.taobao.taolive.sdk.business.skin.SkinUpdateRequest;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Fetches a room's skin (SkinUpdateRequest); the answer's data is the theme's key-value map.
 */
public class ThemeBusiness {
    private final IRemoteBaseListener listener;

    public ThemeBusiness(IRemoteBaseListener listener) {
        this.listener = listener;
    }

    public void queryTheme(String topic, String anchorId) {
        SkinUpdateRequest request = new SkinUpdateRequest();
        request.topic = topic;
        request.anchorId = anchorId;
        // The same listener is registered on every query, so the answers to several queries all
        // reach one listener.
        a_2.v1(request).registerListener(listener).startRequest(ThemeResponse.class);
    }

    public static class ThemeResponse extends BaseOutDo {
        private HashMap<String, String> data;

        public void setData(HashMap<String, String> data) {
            this.data = data;
        }

        @Override
        public HashMap<String, String> getData() {
            return data;
        }
    }
}
