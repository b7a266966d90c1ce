package shared.store.builder.module;

import android.app.Activity;
import android.content.Intent;

import com.sc.lazada.bean.ComponentBean;
import com.sc.lazada.component.BaseComponent;

/**
 * Opens the picker screen of a module; the module's type is the request code the editor routes the
 * result back by.
 */
class ModulePicker {

    static void open(BaseComponent<ComponentBean> component, Class<? extends Activity> screen) {
        // The component's context must be an Activity, or the cast below throws
        // ClassCastException.
        Intent intent = new Intent(component.context, screen);
        intent.putExtra("type", component.getClass().getSimpleName());
        // The picker gets the module's class name and its widget id, null when no data is set.
        intent.putExtra("widgetId", component.getData() != null ? component.getData().widgetId : null);
        ((Activity) component.context).startActivityForResult(intent, component.getType());
    }
}
