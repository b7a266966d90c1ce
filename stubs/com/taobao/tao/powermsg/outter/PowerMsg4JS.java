// Stand-in for the maker's push-message SDK (outside code): its JS-page module "powermsg"; no methods of it are
// called from the app.
package com.taobao.tao.powermsg.outter;

import com.taobao.weex.common.WXModule;

public class PowerMsg4JS extends WXModule {
}
