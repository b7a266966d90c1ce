// Stand-in for the maker's native template engine (outside code; the engine router under its full name, as
// the demo screen holds it): the same router the views take.
package lib.ui.render.engine;

import com.taobao.android.dinamicx.DXEngineConfig;

public class DXEngineRouter extends c.w.i.g0.h0 {

    public DXEngineRouter(DXEngineConfig config) {
        super(config);
    }
}
