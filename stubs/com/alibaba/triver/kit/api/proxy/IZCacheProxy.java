// Stand-in for the mini-app engine (outside code): the extension points through which the engine finds a mini app's
// offline package (its folder path), updates and drops it, in the main process and, remotely, in another.
package com.alibaba.triver.kit.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface IZCacheProxy {
    interface ZCachePoint extends Extension {
        void onInitialized();

        void onFinalized();

        String getMiniAppFilePath(String packName, String packInfo);
    }

    interface ZCachePointRemote extends Extension {
        String getMiniAppFilePathRemote(String packName, String packInfo);

        void removeAZCacheRemote(String packName);

        void syncSubProcessConfig();

        Bundle updatePackRemote(String packName, String version, int timeout);
    }
}
