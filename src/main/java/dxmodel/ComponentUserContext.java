package dxmodel;

import com.taobao.android.dinamicx.l0_2;

import java.lang.ref.WeakReference;

/**
 * Handed to DX handlers with an event: the component whose view fired it.
 */
public class ComponentUserContext extends l0_2 {

    public final WeakReference<ComponentModel> componentRef;

    public ComponentUserContext(ComponentModel component) {
        // Weak, so a kept context doesn't hold a dropped component alive; get() may return null.
        this.componentRef = new WeakReference<>(component);
    }
}
