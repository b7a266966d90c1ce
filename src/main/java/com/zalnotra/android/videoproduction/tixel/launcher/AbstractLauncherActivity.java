/*
 * Hosts the launcher screen and supplies its entries. On first creation it adds a LauncherFragment
 * to the content area, and that fragment then asks this activity, through locate, for the
 * NamedProvider array from getLauncherData.
 */
package com.zalnotra.android.videoproduction.tixel.launcher;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnotra.android.videoproduction.tixel.inject.NamedProvider;
import com.zalnotra.android.videoproduction.tixel.inject.ObjectLocator;

public abstract class AbstractLauncherActivity extends AppCompatActivity implements ObjectLocator<Context> {

    /**
     * Subclasses return the launcher entries here; locate calls this each time it is asked for the
     * array.
     */
    public abstract NamedProvider[] getLauncherData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh start adds the fragment: after recreation the fragment manager restores the
        // existing one, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, new LauncherFragment())
                    .commit();
        }
    }

    @Override
    public <T> T locate(Context context, Class<T> type) {
        // NamedProvider[] is the only type answered; the context argument is ignored and any other
        // type yields null.
        if (type == NamedProvider[].class) {
            NamedProvider[] data = getLauncherData();
            return type.cast(data);
        }

        return null;
    }

}
