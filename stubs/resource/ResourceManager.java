// Stand-in for the maker's resource manager (outside code): downloads packaged scripts by resource id. There is no
// resource server here: a request gets no packages, and the callback, when given, hears that with null.
package resource;

import android.content.Context;

public class ResourceManager {

    public interface Callback {
        void onResult(ResourceRequest request, Object resource);
    }

    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public void getResource(Context context, ResourceRequest request, Callback callback) {
        if (callback != null) {
            callback.onResult(request, null);
        }
    }
}
