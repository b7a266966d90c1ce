// Stand-in for the maker's JS page engine (outside code): the base of every component: its attributes.
package com.taobao.weex.ui.component.basic;

import android.view.View;

import java.util.Map;

public abstract class WXBasicComponent<T extends View> {

    public abstract Map<String, Object> getAttrs();
}
