package lib.windmill.support.container.page.util;

import android.content.Context;

import com.taobao.windmill.AssetTextReader;

import java.io.IOException;

/**
 * Reads a text asset the container ships; null when there is none.
 */
public class AssetUtils {

    public static String readAsset(String name, Context context) {
        try {
            // Any IOException from the reader, such as for a missing asset, gives null.
            return AssetTextReader.readText(context, name);
        } catch (IOException e) {
            return null;
        }
    }
}
