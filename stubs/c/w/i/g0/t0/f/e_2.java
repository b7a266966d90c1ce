// Stand-in for the maker's native template engine (outside code; the template item under the name the
// older views use): c() is its URL.
package c.w.i.g0.t0.f;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class e_2 extends DXTemplateItem {

    public String c() {
        return c;
    }
}
