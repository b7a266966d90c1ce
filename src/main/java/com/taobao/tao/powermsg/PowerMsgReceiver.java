/*
 * Broadcast receiver that starts the messaging stack when an intent's "key" extra equals "init" in
 * any case, and registers the script-facing modules on every broadcast. Startup keeps a fixed
 * order: command manager init, then one handler object registered as both router handler and
 * listener, then a monitor registration, then channel connections chosen by the environment value,
 * and the router start last.
 */
package com.taobao.tao.powermsg;

import channel.ChannelOneConnection;
import channel.ChannelOneHandler;
import channel.ChannelZeroConnection;
import channel.ChannelZeroHandler;
import report.MonitorReporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.tao.messagekit.base.ConfigManager;
import com.taobao.tao.messagekit.base.MsgRouter;
import com.taobao.tao.messagekit.base.monitor.IMonitorInfo;
import com.taobao.tao.messagekit.base.monitor.MonitorManager;
import com.taobao.tao.messagekit.base.network.ConnectionRegistry;
import com.taobao.tao.messagekit.core.MsgEnvironment;
import com.taobao.tao.powermsg.outter.PowerMsg4JS;
import com.taobao.tao.powermsg.outter.PowerMsg4WW;
import com.taobao.weex.WXSDKEngine;

public class PowerMsgReceiver extends BroadcastReceiver {
    public static final String TAG = "MESSAGES_PMReceiver";
    /**
     * Registers the name "powermsg" with the Weex engine first and then the WindVane plugin
     * manager. It returns false if either call throws; an Error is swallowed without a trace, and
     * a Weex registration that succeeded stays in place if the WindVane one fails.
     */
    public static boolean register2JS() {
        try {
            WXSDKEngine.registerModule("powermsg", PowerMsg4JS.class);
            WVPluginManager.registerPlugin("powermsg", PowerMsg4WW.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
        }
        return false;
    }

    public final void initMessaging() {
        PowerMsgService.getInstance().getCommandManager().init();
        PowerMsgHandler handler = new PowerMsgHandler();
        MsgRouter.getInstance().registerHandler(handler);
        MsgRouter.getInstance().registerListener(handler);

        // Report filtering and the default upload time are delegated to PowerMsgService. Uploading
        // is on only when config "monitor_all" is 1, which is also the value used when it is
        // unset.
        MsgRouter.getInstance().getMonitorManager().register(new MonitorManager.MonitorRegistration(2, new MonitorReporter(), new MonitorManager.IMonitorConfig() {
            @Override
            public boolean shouldReport(IMonitorInfo info, long receiverCount) {
                return PowerMsgService.shouldReport(info,receiverCount);
            }

            @Override
            public long uploadDefaultTime() {
                return PowerMsgService.uploadDefaultTime();
            }

            @Override
            public boolean uploadOpen() {
                return 1 == ConfigManager.getInt("monitor_all",1);
            }
        }));

        // -1 sets up both channels, 0 and 1 only the matching one
        if ( MsgEnvironment.environment == -1 || MsgEnvironment.environment == 0) {

            ConnectionRegistry.registerConnection(0, new ChannelZeroConnection());
            ConnectionRegistry.registerHandler(0, new ChannelZeroHandler());
        }
        if ( MsgEnvironment.environment == -1 || MsgEnvironment.environment == 1) {
            ConnectionRegistry.registerConnection(1, new ChannelOneConnection());
            ConnectionRegistry.registerHandler(1, new ChannelOneHandler());
        }
        // Runs after all registrations; an environment other than -1, 0 or 1 starts the router
        // with no channel registered.
        MsgRouter.getInstance().start();

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        if ("init".equalsIgnoreCase(intent.getStringExtra("key"))){
            initMessaging();
        }
        // Runs on every broadcast, with or without init, so each repeat broadcast registers again.
        register2JS();
    }
}
