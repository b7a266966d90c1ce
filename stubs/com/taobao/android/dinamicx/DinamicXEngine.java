// Stand-in for the maker's native template engine (outside code). No template renderer is rebuilt:
// every template is available at once (nothing is downloaded) and renders to a DXRootView that shows
// the bound data as text. Event handlers, data parsers and widgets are kept by id or by name, and a
// call by name or id reaches the one registered under it with the given arguments.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dxnotification.DXNotification;

public class DinamicXEngine {
    protected final DXEngineConfig config;
    private final Map<Long, AbsDXEventHandler> eventHandlers = new HashMap<>();
    private final Map<Long, IDXDataParser> dataParsers = new HashMap<>();
    private final Map<Long, IDXBuilderWidgetNode> widgets = new HashMap<>();
    private final List<IDXNotificationListener> listeners = new ArrayList<>();
    private final Map<String, DXTemplateItem> templates = new HashMap<>();

    public DinamicXEngine(DXEngineConfig config) {
        this.config = config;
    }

    public DXEngineConfig getConfig() {
        return config;
    }

    /** The id a name stands for when something is registered or called by name (64-bit FNV-1a). */
    public static long nameToId(String name) {
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < name.length(); i++) {
            hash ^= name.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    public boolean registerEventHandler(long eventId, AbsDXEventHandler handler) {
        if (handler == null) {
            return false;
        }
        eventHandlers.put(eventId, handler);
        return true;
    }

    public boolean registerEventHandler(String eventName, AbsDXEventHandler handler) {
        return registerEventHandler(nameToId(eventName), handler);
    }

    public boolean registerDataParser(long parserId, IDXDataParser parser) {
        if (parser == null) {
            return false;
        }
        dataParsers.put(parserId, parser);
        return true;
    }

    public boolean registerDataParser(String parserName, IDXDataParser parser) {
        return registerDataParser(nameToId(parserName), parser);
    }

    public boolean registerWidget(long widgetId, IDXBuilderWidgetNode builder) {
        if (builder == null) {
            return false;
        }
        widgets.put(widgetId, builder);
        return true;
    }

    public boolean registerWidget(String widgetName, IDXBuilderWidgetNode builder) {
        return registerWidget(nameToId(widgetName), builder);
    }

    public void registerNotificationListener(IDXNotificationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Fires the event registered under this name at the handler, as a template tap would: the
     * handler first gets prepareBindEventWithArgs, then handleEvent. False when none is registered.
     */
    public boolean postEvent(String eventName, Object[] args, Context context, View view, Object data) {
        return postEvent(nameToId(eventName), eventName, args, context, view, data);
    }

    public boolean postEvent(long eventId, Object[] args, Context context, View view, Object data) {
        return postEvent(eventId, null, args, context, view, data);
    }

    private boolean postEvent(long eventId, String eventName, Object[] args, Context context, View view, Object data) {
        AbsDXEventHandler handler = eventHandlers.get(eventId);
        if (handler == null) {
            return false;
        }
        Object[] safeArgs = args == null ? new Object[0] : args;
        c.w.i.g0.x runtimeContext = newRuntimeContext(context, view, data);
        handler.prepareBindEventWithArgs(safeArgs, runtimeContext);
        handler.handleEvent(new d.x.h.h0.x0.k.b_2(eventId, eventName), safeArgs, runtimeContext);
        return true;
    }

    /** Calls the data parser registered under this name; its answer is returned. */
    public Object evalDataParser(String parserName, Object[] args, Context context) {
        IDXDataParser parser = dataParsers.get(nameToId(parserName));
        if (parser == null) {
            throw new IllegalArgumentException("no data parser " + parserName);
        }
        return parser.evalWithArgs(args == null ? new Object[0] : args, newRuntimeContext(context, null, null));
    }

    /** Builds the widget registered under this name and renders it with the given data. */
    public View buildWidget(String widgetName, Context context, Object data) {
        IDXBuilderWidgetNode builder = widgets.get(nameToId(widgetName));
        if (builder == null) {
            return null;
        }
        return builder.build(data).createAndRender(context, data);
    }

    protected c.w.i.g0.x newRuntimeContext(Context context, View view, Object data) {
        DXRootView root = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof DXRootView) {
                root = (DXRootView) v;
                break;
            }
        }
        if (data == null && root != null) {
            data = root.data;
        }
        return new c.w.i.g0.x(context, view, root, data, null);
    }

    /** The template as this engine has it, or null. Every template is available here. */
    public DXTemplateItem fetchTemplate(DXTemplateItem item) {
        if (item == null || item.a == null) {
            return null;
        }
        DXTemplateItem known = templates.get(item.a);
        if (known == null || known.b < item.b) {
            templates.put(item.a, item);
            known = item;
        }
        return known;
    }

    /** Makes the templates available and tells the listeners (on the main thread) they are ready. */
    public void downLoadTemplates(List<? extends DXTemplateItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        final DXNotification notification = new DXNotification();
        for (DXTemplateItem item : items) {
            if (item == null || item.a == null) {
                continue;
            }
            fetchTemplate(item);
            notification.finishedItems.add(item);
        }
        if (notification.finishedItems.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IDXNotificationListener listener : new ArrayList<>(listeners)) {
                listener.onNotificationListener(notification);
            }
        });
    }

    /** Tells the listeners (on the main thread) what the engine has for its host. */
    public void notifyListeners(final DXNotification info) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IDXNotificationListener listener : new ArrayList<>(listeners)) {
                listener.onNotificationListener(info);
            }
        });
    }

    public DXRootView createView(Context context, ViewGroup parent, DXTemplateItem item) {
        if (context == null || fetchTemplate(item) == null) {
            return null;
        }
        DXRootView view = new DXRootView(context);
        view.templateItem = item;
        return view;
    }

    public DXError renderTemplate(DXRootView rootView, Object data) {
        if (rootView == null) {
            DXError error = new DXError(config == null ? null : config.bizType);
            error.c.add("no root view");
            return error;
        }
        rootView.data = data;
        rootView.textView.setText(toText(data, ""));
        return null;
    }

    static String toText(Object data, String indent) {
        StringBuilder sb = new StringBuilder();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                Object v = e.getValue();
                if (v instanceof Map || v instanceof Collection) {
                    sb.append(indent).append(e.getKey()).append(":\n").append(toText(v, indent + "  "));
                } else {
                    sb.append(indent).append(e.getKey()).append(": ").append(v).append('\n');
                }
            }
        } else if (data instanceof Collection) {
            int i = 0;
            for (Object v : (Collection<?>) data) {
                if (v instanceof Map || v instanceof Collection) {
                    sb.append(indent).append('[').append(i).append("]:\n").append(toText(v, indent + "  "));
                } else {
                    sb.append(indent).append('[').append(i).append("]: ").append(v).append('\n');
                }
                i++;
            }
        } else if (data != null && data.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(data); i++) {
                list.add(Array.get(data, i));
            }
            sb.append(toText(list, indent));
        } else if (data != null) {
            sb.append(indent).append(data).append('\n');
        }
        return sb.toString();
    }
}
