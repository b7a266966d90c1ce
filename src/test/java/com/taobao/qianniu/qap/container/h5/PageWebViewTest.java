/*
 * Opens an H5 page in the QAP container and drives its QAPUCWebView through the clients
 * Robolectric keeps on the web view shadow. The @Before method opens the URL, waits for the
 * started intent, hosts it in QAPCustomActivity, and finds the web view inside the
 * QAPContainerPage fragment. The tests cover the SSL error dialog, the file chooser round trip and
 * prompt-based bridge calls. The SSL test overwrites the static WXEnvironment.sApplication, so
 * @After puts back the reference saved in @Before.
 */
package com.taobao.qianniu.qap.container.h5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.global.seller.center.foundation.plugin.QAPInstance;
import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomActivity;
import com.global.seller.center.foundation.plugin.we.QAPContainerPage;
import com.sc.lazada.R;
import com.taobao.weex.WXEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PageWebViewTest {
    /**
     * Saved so that tests which replace the static application do not leak it into other tests.
     */
    private Application weexApplication;
    private QAPCustomActivity activity;
    private QAPUCWebView web;

    @Before
    public void openAnH5Page() throws Exception {
        weexApplication = WXEnvironment.sApplication;
        Application app = RuntimeEnvironment.getApplication();
        QAPInstance.getInstance().openCommonUrlPageWithTitle(app, "https://localhost/upload.html", "Upload");
        Intent page = null;
        // Up to 100 rounds of 20 ms, idling the main looper, until the page's activity is started.
        for (int i = 0; i < 100 && page == null; i++) { // the page opens once the runtime is ready
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        activity = Robolectric.buildActivity(QAPCustomActivity.class,
                new Intent(app, QAPCustomActivity.class).putExtras(page.getExtras())).setup().get();
        // The first fragment is the container page, and child 0 of its view container is the web
        // view.
        web = (QAPUCWebView) ((QAPContainerPage) activity.getSupportFragmentManager().getFragments().get(0)).viewContainer.getChildAt(0);
    }

    @After
    public void restoreTheWeexEnvironment() {
        WXEnvironment.sApplication = weexApplication;
    }

    @Test
    public void sslErrorIsShownAndThePageGoesOnOnlyWhenTheUserContinues() {
        // a debug build with the JS-page environment set up: only there is the user asked
        WXEnvironment.sApplication = RuntimeEnvironment.getApplication();
        // The flag is set on the same ApplicationInfo that WXEnvironment now points at, so the
        // client sees a debuggable build.
        WXEnvironment.sApplication.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        final boolean[] proceeded = new boolean[1];
        // Records proceed() and ignores cancel(), so proceeded tells whether the page went on.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        };
        SslCertificate certificate = new SslCertificate("localhost", "Test CA", "2020-01-01", "2030-01-01");
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, certificate, "https://localhost/upload.html"));
        // The dialog fragment is added through a transaction, and idling commits it so that
        // findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();

        SSLErrorDialogFragment dialog = (SSLErrorDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SSLErrorDialog");
        assertTrue(dialog.getDialog().isShowing());
        // Showing the dialog alone does not let the page proceed.
        assertTrue(!proceeded[0]);
        dialog.getDialog().findViewById(R.id.btn_continue).performClick();
        assertTrue(proceeded[0]);
    }

    @Test
    public void fileInputGetsTheFilePickedInTheChooser() {
        // Holds the Uri array handed to the page's callback, or stays null if nothing is
        // delivered.
        final Uri[][] picked = new Uri[1][];
        // These params describe a single-file picker for images with capture off. The null title
        // and hint leave the client to build its own chooser.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
        // Returning true means the client took over the callback, which then gets the chooser's
        // result.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, params));

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The wrapped intent inside the chooser keeps the page's accept type as its MIME type.
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri file = Uri.parse("content://media/external/images/1");
        // This delivers RESULT_OK with the picked Uri to the activity's onActivityResult, from
        // which it reaches the callback as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void pageScriptCallsTheBridgeThroughAPrompt() {
        ((android.text.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).setText("TRACK-88412");
        final String[] returned = new String[1];
        // The receiver fires when the client confirms the prompt and captures the string answered
        // to the page.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult done) {
                returned[0] = ((JsPromptResult) done).getStringResult();
            }
        });
        // a call with no token is synchronous, answered as the prompt's value
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, "https://localhost/upload.html",
                "qap://LocalStorage/setItemSync?" + Uri.encode("{\"key\":\"k\",\"value\":\"v\"}"), "", result));
        assertTrue(returned[0], returned[0].contains("QAP_SUCCESS"));
        // an asynchronous call's answer comes to the page as an event named by the call's token
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "https://localhost/upload.html",
                "qap://ClipBoardPlugin:cb7/getString?{}", "", result);
        shadowOf(Looper.getMainLooper()).idle();
        // The answer reaches the page as script evaluated on the web view, which names the token
        // 'cb7' and carries the clipboard text.
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("'cb7'") && script.contains("TRACK-88412"));
    }
}
