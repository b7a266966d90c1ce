// Stand-in for the maker's file uploader SDK (outside code), under the obfuscated name its callers use: the
// dependency an uploader instance is set up with (its environment).
package c.y.b;

import android.content.Context;

import com.uploader.export.IUploaderDependency;

public class a_2 implements IUploaderDependency {
    private final b_2 environment;

    public a_2(Context context, b_2 environment) {
        this.environment = environment;
    }
}
