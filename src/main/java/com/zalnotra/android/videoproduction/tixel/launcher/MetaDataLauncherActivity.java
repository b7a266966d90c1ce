/*
 * Takes its launcher entries from the manifest rather than code. It reads the string meta-data
 * "data" of this activity's own entry, loads that class, and instantiates it as an ObjectFactory1.
 * It then calls create with this activity to get the NamedProvider array. Lookup and factory
 * failures end in AssertionError.
 */
package com.zalnotra.android.videoproduction.tixel.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalnotra.android.videoproduction.tixel.inject.NamedProvider;
import com.zalnotra.android.videoproduction.tixel.inject.ObjectFactory1;

public class MetaDataLauncherActivity extends AbstractLauncherActivity {
    private static final String META_DATA_KEY_DATA = "data";

    private Bundle getMetaData() {
        ComponentName cn = getIntent().getComponent();

        PackageManager pm = getPackageManager();
        ActivityInfo ai = null;
        try {
            // Without GET_META_DATA the returned metaData is null. Failing to find the activity's
            // own component is treated as impossible.
            ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }

        return ai.metaData;
    }

    @Override
    public NamedProvider[] getLauncherData() {
        Bundle metaData = getMetaData();

        // The value must be the fully qualified name of a class that has an accessible no-argument
        // constructor and implements ObjectFactory1<Context, NamedProvider[]>.
        String instantiatableClass = metaData.getString(META_DATA_KEY_DATA);
        Class<?> c = null;

        try {
            c = getClass().getClassLoader().loadClass(instantiatableClass);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }

        ObjectFactory1<Context, NamedProvider[]> factory = null;
        try {
            factory = (ObjectFactory1<Context, NamedProvider[]>)c.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            // Any exception thrown by the factory, or by a null factory left after a failed
            // instantiation, is rethrown as an AssertionError.
            return factory.create(this);
        } catch (Throwable t) {
            throw new AssertionError(t);
        }
    }
}
