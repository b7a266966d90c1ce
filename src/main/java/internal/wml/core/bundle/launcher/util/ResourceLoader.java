package internal.wml.core.bundle.launcher.util;

import android.content.Context;

import com.taobao.windmill.AssetTextReader;

import java.io.IOException;

/**
 * Reads a worker script the container ships (an asset of that name); null when it ships none.
 */
public class ResourceLoader {

    public static String loadScript(Context context, String name, String appUrl) {
        try {
            // Any IOException, not only a missing asset, gives null.
            return AssetTextReader.readText(context, name);
        } catch (IOException e) {
            return null;
        }
    }
}
