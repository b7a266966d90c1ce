// Stand-in for the mini-app JS engine's native bindings (outside code): the objects a widget's script sees of its app.
// No script runs here, so nothing is bound.
package jsbinding;

import com.alibaba.ariver.app.api.App;
import com.alipay.mobile.jsengine.v8.V8;

public class V8Bindings {
    public static void bind(V8 runtime, App app) {
    }
}
