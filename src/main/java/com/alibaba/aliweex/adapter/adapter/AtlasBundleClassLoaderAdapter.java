/*
 * Resolves Weex component and module classes by querying the package manager for a service whose
 * intent action equals the requested name, limited to the app's own package. The first matching
 * service's class name is loaded with this class's own class loader and instantiated as a getter,
 * which supplies the actual class. Each lookup tries the primary name, then the fallback name,
 * then defers to the base adapter.
 */
package com.alibaba.aliweex.adapter.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.ClassLoaderAdapter;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IExternalComponentGetter;
import com.taobao.weex.ui.IExternalModuleGetter;
import com.taobao.weex.ui.component.WXComponent;

import java.util.List;

public class AtlasBundleClassLoaderAdapter extends ClassLoaderAdapter {

  /**
   * Returns null when the instance, its context or the name is missing, when no service matches,
   * or when loading, casting or instantiating the getter throws; failures are only printed.
   */
  private Class<? extends WXComponent> getExternalComponentClass(String name, WXSDKInstance instance) {
    if (instance == null) {
      return null;
    }
    Context ctx = instance.getContext();
    if (ctx != null && !TextUtils.isEmpty(name)) {
      Intent intent = new Intent(name);
      intent.setPackage(ctx.getPackageName());
      List<ResolveInfo> resolveInfos = ctx.getPackageManager().queryIntentServices(intent, 4);
      if (resolveInfos != null && !resolveInfos.isEmpty()) {
        // Only the first resolved service is used when several match.
        ResolveInfo info = (ResolveInfo) resolveInfos.get(0);
        ServiceInfo serviceInfo = info.serviceInfo;
        if (serviceInfo != null) {
          if (serviceInfo.name != null) {
            try {
              // The service class needs a public no-argument constructor and must implement the
              // getter interface, or the throwable is caught below.
              IExternalComponentGetter externalComponentGetter = (IExternalComponentGetter) this.getClass().getClassLoader().loadClass(serviceInfo.name).newInstance();
              return externalComponentGetter.getExternalComponentClass(name, instance);
            } catch (Throwable throwable) {
              throwable.printStackTrace();
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Same lookup as the component variant, but it takes a context directly, so a null context alone
   * yields null.
   */
  private Class<? extends WXModule> getExternalModuleClass(String name, Context ctx) {
    if (ctx != null && !TextUtils.isEmpty(name)) {
      Intent intent = new Intent(name);
      intent.setPackage(ctx.getPackageName());
      List<ResolveInfo> resolveInfos = ctx.getPackageManager().queryIntentServices(intent, 4);
      if (resolveInfos != null && !resolveInfos.isEmpty()) {
        ResolveInfo info = (ResolveInfo) resolveInfos.get(0);
        ServiceInfo serviceInfo = info.serviceInfo;
        if (serviceInfo != null) {
          if (serviceInfo.name != null) {
            try {
              IExternalModuleGetter externalModuleGetter = (IExternalModuleGetter) this.getClass().getClassLoader().loadClass(serviceInfo.name).newInstance();
              return externalModuleGetter.getExternalModuleClass(name, ctx);
            } catch (Throwable throwable) {
              throwable.printStackTrace();
            }
          }
        }
      }
    }
    return null;
  }

  public Class<? extends WXComponent> getComponentClass(String name, String fallbackName, WXSDKInstance instance) {
    Class<? extends WXComponent> ret = getExternalComponentClass(name, instance);
    if (ret != null) {
      return ret;
    } else {
      ret = getExternalComponentClass(fallbackName, instance);
      // When neither name resolves, the superclass receives the original name and fallback.
      return ret != null ? ret : super.getComponentClass(name, fallbackName, instance);
    }
  }

  public Class<? extends WXModule> getModuleClass(String name, String fallbackName, Context ctx) {
    Class<? extends WXModule> ret = getExternalModuleClass(name, ctx);
    if (ret != null) {
      return ret;
    } else {
      ret = getExternalModuleClass(fallbackName, ctx);
      return ret != null ? ret : super.getModuleClass(name, fallbackName, ctx);
    }
  }
}
