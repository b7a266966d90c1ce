// Stand-in for the path router library (outside code): routes come from the @Route annotations
// of the activities the manifest declares (read once, at the first navigation); services are
// looked up in the app's service registry.
package com.alibaba.android.arouter.launcher;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.framework.service.core.manager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class ARouter {

    private static final ARouter INSTANCE = new ARouter();

    private Map<String, Class<?>> routes;

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * ARouter finds the service in its provider index generated at build time, while this stub
     * asks the app's ServiceManager.
     */
    public <T> T navigation(Class<? extends T> service) {
        return ServiceManager.getInstance().getService(service);
    }

    public synchronized Class<?> findRoute(Context context, String path) {
        if (routes == null) {
            routes = new HashMap<>();
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info.activities != null) {
                    for (ActivityInfo activity : info.activities) {
                        try {
                            Class<?> cls = Class.forName(activity.name, false, context.getClassLoader());
                            Route route = cls.getAnnotation(Route.class);
                            if (route != null) {
                                routes.put(route.path(), cls);
                            }
                        } catch (Throwable ignored) {
                            // a declared activity that is not in the build has no route
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return routes.get(path);
    }
}
