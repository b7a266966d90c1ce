// Stand-in for the maker's API gateway client's remote login (outside code, obfuscated name kept as callers use it):
// a(mtop, userInfo, showLoginUI, context) asks the app's login adapter to sign in again.
package c.w.e0.d.f;

import com.taobao.tao.remotebusiness.login.IRemoteLoginAdapter;
import com.taobao.tao.remotebusiness.login.d;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import mtopsdk.mtop.intf.Mtop;

public class d_2 {
    public static void a(Mtop mtop, String userInfo, boolean showLoginUI, Object context) {
        IRemoteLoginAdapter adapter = d.getLoginImpl();
        if (adapter == null || adapter.isLogining()) {
            return;
        }
        adapter.login(new onLoginListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFail() {
            }
        }, showLoginUI);
    }
}
