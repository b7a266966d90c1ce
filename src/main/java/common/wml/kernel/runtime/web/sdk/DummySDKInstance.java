package common.wml.kernel.runtime.web.sdk;

import android.content.Context;

import com.taobao.windmill.rt.app.IDummyInstance;

import java.util.UUID;

/**
 * The page-less instance a web runtime answers its worker's bridge calls with.
 */
public class DummySDKInstance implements IDummyInstance {
    public final Context context;
    public final String instanceId = "dummy_" + UUID.randomUUID();

    public DummySDKInstance(Context context) {
        this.context = context;
    }

    @Override
    public String getInstanceId() {
        return instanceId;
    }
}
