/*
 * Registers a QAP plugin app whose JSON gives its key, version and one default page. It then reads
 * the app back through QAPAppManager by space and id, and finds it through QAP.a_5() by space and
 * page url. The content provider is created under the host's authority before any registration, so
 * storage calls made under that authority have a provider to reach.
 */
package com.taobao.qianniu.qap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sc.lazada.R;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.data.source.local.QAPContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QAPAppRegistryTest {

    /** The concrete provider the host declares (it only has to exist). */
    public static class HostProvider extends QAPContentProvider {
        @Override
        public void init() {
        }
    }

    @Test
    public void registeredAppIsStoredAndFoundByItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAP.b(app);
        // Robolectric registers the provider under the authority read from the host's string
        // resource.
        Robolectric.buildContentProvider(HostProvider.class).create(app.getString(R.string.qap__authority));

        QAPApp plugin = new QAPApp();
        plugin.setSpaceId("space");
        plugin.setId("42");
        plugin.setAppType("QAP");
        plugin.setQAPJson("{\"appKey\":\"orders\",\"version\":\"1.2\",\"pages\":[{\"default\":true,\"url\":\"qap:///list.js\"}]}");
        QAP.a_5().a(plugin);

        QAPApp stored = QAPAppManager.getInstance().queryApp("space", "42");
        assertEquals("orders", stored.getAppKey());
        assertEquals("1.2", stored.getVersionName());
        assertEquals("42", QAP.a_5().a("space", "qap:///list.js").getId());
        // A url that no stored page declares comes back as null.
        assertNull(QAP.a_5().a("space", "qap:///missing.js"));
    }
}
