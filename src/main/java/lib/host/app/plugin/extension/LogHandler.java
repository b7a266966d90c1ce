/*
 * Installs an adapter on the plugin runtime's config that forwards its debug, info, warning and
 * error log calls to LZDLogBase at the same level. When there is no config, nothing is installed.
 */
package lib.host.app.plugin.extension;

import android.app.Application;

import com.global.seller.center.middleware.log.LZDLogBase;
import com.taobao.qianniu.qap.QAPConfig;
import com.taobao.qianniu.qap.adapter.IQAPLogAdapter;

import lib.host.app.plugin.registry.HostPlugin;
import qap.common.runtime.core.QAPGlobalContext;

/**
 * Sends the plugin runtime's log to the app's log.
 */
public class LogHandler implements HostPlugin {

    @Override
    public void install(Application application) {
        QAPConfig config = QAPGlobalContext.getInstance().getConfig();
        if (config == null) {
            return;
        }
        config.logAdapter = new IQAPLogAdapter() {
            @Override
            public void d(String tag, String msg, String pattern) {
                // The pattern argument is dropped, so only tag and message reach the app's log;
                // the other three levels do the same.
                LZDLogBase.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg, String pattern) {
                LZDLogBase.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg, String pattern) {
                LZDLogBase.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg, String pattern) {
                LZDLogBase.e(tag, msg);
            }
        };
    }
}
