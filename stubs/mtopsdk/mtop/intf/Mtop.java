// Stand-in for the maker's API gateway client (outside code): a named client instance (INNER, OPEN, ...) with its
// environment and login session; requests built on it go to the local Gateway.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class Mtop {
    public static final String DEFAULT_ID = "INNER";
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final String instanceId;
    private final Config config = new Config();
    private final Map<String, String[]> sessions = new HashMap<>();

    private Mtop(String instanceId, String ttid) {
        this.instanceId = instanceId;
        this.config.e = ttid;
    }

    public static Mtop instance(Context context) {
        return instance(null, context, null);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    /**
     * The context argument is ignored in this stub, whereas the public client uses it to set up a
     * newly created instance.
     */
    public static synchronized Mtop instance(String instanceId, Context context, String ttid) {
        String id = instanceId == null ? DEFAULT_ID : instanceId;
        Mtop mtop = INSTANCES.get(id);
        if (mtop == null) {
            mtop = new Mtop(id, ttid);
            INSTANCES.put(id, mtop);
        } else if (ttid != null) {
            mtop.config.e = ttid;
        }
        return mtop;
    }

    public static Mtop a(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop a(String instanceId, Context context, String ttid) {
        return instance(instanceId, context, ttid);
    }

    /** The instance id. */
    public String b() {
        return instanceId;
    }

    /** The instance's settings. */
    public Config a_5() {
        return config;
    }

    public Mtop K(EnvModeEnum envMode) {
        config.envMode = envMode;
        return this;
    }

    public Mtop a(EnvModeEnum envMode) {
        return K(envMode);
    }

    public synchronized void setLoginSession(String userInfo, String sid, String userId) {
        sessions.put(userInfo == null ? "" : userInfo, new String[]{sid, userId});
    }

    public void y(String userInfo, String sid, String userId) {
        setLoginSession(userInfo, sid, userId);
    }

    public synchronized void clearLoginSession(String userInfo) {
        sessions.remove(userInfo == null ? "" : userInfo);
    }

    public void w(String userInfo) {
        clearLoginSession(userInfo);
    }

    public synchronized String getSid(String userInfo) {
        String[] s = sessions.get(userInfo == null ? "" : userInfo);
        return s == null ? null : s[0];
    }

    public static class Config {
        /** ttid (channel id). */
        public String e;
        public EnvModeEnum envMode = EnvModeEnum.ONLINE;
        /** Gateway host for each environment. */
        public final Domains a_25 = new Domains();
    }

    public static class Domains {
        /** The gateway stand-in answers every environment; its host is the setting gateway.host. */
        public String a(EnvModeEnum envMode) {
            return System.getProperty("gateway.host", "localhost");
        }
    }
}
