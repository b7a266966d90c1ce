// Stand-in for the mini-app engine (outside code): the engine's cache of its own framework scripts, by name, kept
// in the app's files folder ("triver_resource/NAME"); null when the engine has not fetched one.
package com.alibaba.triver.kit.api.cache;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ResourceCache {
    public static File getCacheFile(String name) {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        return new File(new File(context.getFilesDir(), "triver_resource"), name);
    }

    public static String readResource(String name) {
        File file = getCacheFile(name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
