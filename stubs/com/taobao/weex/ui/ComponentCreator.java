// Stand-in for the maker's JS page engine (outside code): makes a component of one type.
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

public interface ComponentCreator {
    WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData)
            throws IllegalAccessException, InvocationTargetException, InstantiationException;
}
