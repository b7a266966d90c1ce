// Stand-in for the maker's file uploader SDK (outside code): its global setup (context, server environments and
// the dependency of each uploader instance).
package com.uploader.export;

import android.content.Context;
import android.util.SparseArray;

public final class UploaderGlobal {
    private static Context context;
    private static final SparseArray<EnvironmentElement> elements = new SparseArray<>();
    private static final SparseArray<IUploaderDependency> dependencies = new SparseArray<>();

    private UploaderGlobal() {
    }

    public static synchronized void setContext(Context value) {
        context = value.getApplicationContext();
    }

    public static synchronized Context retrieveContext() {
        return context;
    }

    public static synchronized void putElement(EnvironmentElement element) {
        elements.put(element.environment, element);
    }

    public static synchronized void putDependency(IUploaderDependency dependency) {
        dependencies.put(0, dependency);
    }

    public static synchronized IUploaderDependency getDependency(int instanceType) {
        return dependencies.get(instanceType);
    }
}
