// Stand-in for the path router library (outside code): marker of a service interface that
// ARouter.navigation(Class) looks up.
package com.alibaba.android.arouter.facade.template;

public interface IProvider {
}
