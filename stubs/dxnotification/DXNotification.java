// Stand-in for the maker's native template engine (outside code; obfuscated name of its notification):
// tells listeners which templates became ready (finished) or got a newer version (updated) and which
// failed; items carry what the engine has for its host (the form the demo screen reads), others the rest.
package dxnotification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

import lib.ui.render.engine.notification.DXNotificationItem;

public class DXNotification extends j10.b_2 {
    public final List<DXTemplateItem> finishedItems = new ArrayList<>();
    public final List<DXTemplateItem> updatedItems = new ArrayList<>();
    public final List<DXTemplateItem> failedItems = new ArrayList<>();
    public final List<DXNotificationItem> items = new ArrayList<>();
    public final List<DXNotificationItem> others = new ArrayList<>();
}
