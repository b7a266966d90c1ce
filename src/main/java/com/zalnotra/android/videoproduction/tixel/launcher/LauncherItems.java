/*
 * Static helpers that build launcher entries for LauncherFragment. Each entry is a
 * DefaultNamedProvider that pairs a display name with an ObjectFactory1. When an entry is tapped,
 * the factory turns the fragment's Context into an Intent (explicit, fixed, or ACTION_VIEW on a
 * URI) or into a new Fragment instance. Overloads without a name derive one from the class name,
 * the intent's component, or its action.
 */
package com.zalnotra.android.videoproduction.tixel.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.zalnotra.android.videoproduction.tixel.inject.DefaultNamedProvider;
import com.zalnotra.android.videoproduction.tixel.inject.NamedProvider;
import com.zalnotra.android.videoproduction.tixel.inject.ObjectFactory1;

import java.util.Objects;

public class LauncherItems {

    public static NamedProvider activity(Intent intent) {
        ComponentName cn = intent.getComponent();
        // An explicit intent is named by its component's short class name, and an implicit one by
        // its action string; if both are absent, the name is null.
        String defaultName = cn != null ? cn.getShortClassName() : intent.getAction();

        return activity(defaultName, intent);
    }

    public static NamedProvider uri(String uri, Context c, int resId) {
        // The first argument becomes the entry's name, and the resource string, trimmed of
        // surrounding whitespace, is what gets parsed as the URI.
        return uri(uri, c.getString(resId).trim());
    }

    public static NamedProvider uri(String name, String uri) {
        return uri(name, Uri.parse(uri));
    }

    public static NamedProvider<ObjectFactory1<Context, Intent>> activity(Class<? extends Activity> clazz) {
        return activity(clazz.getName(), clazz);
    }

    public static NamedProvider<ObjectFactory1<Context, Intent>> activity(String name, final Intent intent) {
        Objects.requireNonNull(intent);
        return new DefaultNamedProvider<ObjectFactory1<Context, Intent>>(name, new ObjectFactory1<Context, Intent>() {
            @Override
            public Intent create(Context c) {
                // The same Intent object is returned on every tap, and the context is not used.
                return intent;
            }
        });
    }

    public static NamedProvider<ObjectFactory1<Context, Intent>> activity(String name, final Class<? extends Activity> clazz) {
        ObjectFactory1<Context, Intent> f = new ObjectFactory1<Context, Intent>() {
            @Override
            public Intent create(Context c) {
                // A new explicit intent is built on each call, using the caller's context.
                return new Intent(c, clazz);
            }
        };

        return new DefaultNamedProvider<>(name, f);
    }

    public static NamedProvider<ObjectFactory1<Context, Fragment>> fragment(Class<? extends Fragment> clazz) {
        return fragment(clazz.getName(), clazz);
    }

    public static NamedProvider<ObjectFactory1<Context, Fragment>> fragment(String name, final Class<? extends Fragment> clazz) {
        Objects.requireNonNull(clazz);

        ObjectFactory1<Context, Fragment> f = new ObjectFactory1<Context, Fragment>() {
            @Override
            public Fragment create(Context c) {
                try {
                    // The class needs an accessible no-argument constructor; if instantiation
                    // fails, the stack trace is printed and null is returned.
                    return clazz.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        return new DefaultNamedProvider<>(name, f);
    }

    public static NamedProvider<ObjectFactory1<Context, Intent>> uri(String name, final Uri uri) {
        ObjectFactory1<Context, Intent> f = new ObjectFactory1<Context, Intent>() {
            @Override
            public Intent create(Context c) {
                // No component is set, so the system picks whichever activity handles viewing the
                // URI.
                return new Intent().setAction(Intent.ACTION_VIEW).setData(uri);
            }
        };

        return new DefaultNamedProvider<>(name, f);
    }
}
