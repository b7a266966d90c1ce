// Stand-in for the DinamicX template engine (outside code): tells listeners which templates became
// ready (finished) or got a newer version (updated) and which failed.
package dxnotification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

public class DXNotification extends j10.b_2 {
    public final List<DXTemplateItem> finishedItems = new ArrayList<>();
    public final List<DXTemplateItem> updatedItems = new ArrayList<>();
    public final List<DXTemplateItem> failedItems = new ArrayList<>();
}
