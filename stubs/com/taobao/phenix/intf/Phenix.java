// Stand-in for the maker's image loader (outside code): loads local images only (file paths,
// file://, content://, asset and res schemes of SchemeInfo); a network URL has no server behind it
// here, so its load fails and the view keeps its placeholder.
package com.taobao.phenix.intf;

import android.content.Context;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();
    private Context context;

    public static Phenix instance() {
        return INSTANCE;
    }

    public Phenix with(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    public Context applicationContext() {
        if (context == null) {
            try {
                // The app's own context when the host did not call with(); set once.
                Class<?> at = Class.forName("android.app.ActivityThread");
                Object app = at.getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }

    public PhenixCreator load(String moduleName, String url) {
        return new PhenixCreator(this, url);
    }

    public boolean cancel(PhenixTicket ticket) {
        return ticket != null && ticket.cancel();
    }
}
