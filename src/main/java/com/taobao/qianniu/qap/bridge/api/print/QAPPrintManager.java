/*
 * Sends HTML, PDF and image content from bridge calls to the Android print framework and reports
 * the outcome through a CallbackContext as QAP_SUCCESS or QAP_FAILURE. Each public entry point
 * switches on a data-type string. Inline data is printed directly and local paths are read from
 * disk. URLs are either loaded into an off-screen WebView (HTML) or downloaded with QAPDownloader
 * into a "qap" folder under the storage directory, then printed as a local file. HTML ends in
 * createPrintJob, PDFs are streamed by the inner PrintFileAdapter, and images go through
 * PrintHelper; the last WebView print job is kept in a field so a second one is refused while it
 * is active.
 */
package com.taobao.qianniu.qap.bridge.api.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.print.PrintHelper;

import common.qap.runtime.base.bridge.BridgeResult;
import common.qap.runtime.base.util.FileUtils;
import common.qap.runtime.base.util.LogUtils;
import common.qap.runtime.base.util.NameUtils;

import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.plugin.download.QAPDownloader;
import com.taobao.qianniu.qap.plugin.download.UpdateCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QAPPrintManager {
    public static final String TAG = "QAPPrintManager";
    /**
     * Used to obtain the print system service, build WebViews and PrintHelpers, and resolve the
     * private cache and database directories in configureWebView.
     */
    public Context context;
    /**
     * Holds only jobs started by createPrintJob; PDF and image jobs are not stored here, so the
     * busy check covers WebView prints alone.
     */
    public PrintJob printJob;
    /**
     * Bound to the main looper, so file-based PDF and image printing posted through it always runs
     * on the UI thread, even when triggered from a download callback.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public QAPPrintManager(Context context) {
        this.context = context;
    }

    /**
     * The callback is told QAP_SUCCESS as soon as the print service returns a job, which means the
     * print dialog was opened, not that anything was printed. A null return is the only failure
     * reported here.
     */
    private void printPdfFile(String str, final CallbackContext callbackContext) {
        final String str2 = str;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // "print" is the value of Context.PRINT_SERVICE.
                PrintManager printManager = (PrintManager) QAPPrintManager.this.context.getSystemService("print");
                PrintFileAdapter adapter = new PrintFileAdapter();
                adapter.setFilePath(str2);
                // The returned job is only checked for null and is not kept in the printJob field.
                if (printManager.print(" Document", adapter, null) != null) {
                    CallbackContext callbackContext2 = callbackContext;
                    if (callbackContext2 != null) {
                        BridgeResult result = new BridgeResult();
                        result.setCode("QAP_SUCCESS");
                        callbackContext2.success(result);
                        return;
                    }
                    return;
                }
                CallbackContext callbackContext3 = callbackContext;
                if (callbackContext3 != null) {
                    BridgeResult result2 = new BridgeResult();
                    result2.setMessage("print job is null");
                    result2.setCode("QAP_FAILURE");
                    callbackContext3.fail(result2);
                }
            }
        });
    }

    /**
     * Printing waits for the page load: the WebViewClient starts the print job from
     * onPageFinished, and load errors are reported from onReceivedError.
     */
    private void printUrl(String str, final CallbackContext callbackContext) {
        WebView webView = new WebView(this.context);
        configureWebView(webView, this.context);
        String str2 = str;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView2, String str3) {
                // Returning false lets the WebView follow redirects and navigations itself instead
                // of handing them to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView2, String url) {
                LogUtils.info(QAPPrintManager.TAG, "page finished loading " + url);
                QAPPrintManager.printWebView(QAPPrintManager.this, webView2, callbackContext);
            }

            @Override
            public void onReceivedError(WebView webView2, int i, String str3, String str4) {
                super.onReceivedError(webView2, i, str3, str4);
                CallbackContext callbackContext2 = callbackContext;
                if (callbackContext2 != null) {
                    BridgeResult result = new BridgeResult();
                    result.setMessage(str3);
                    result.setCode("QAP_FAILURE");
                    callbackContext2.fail(result);
                }
            }
        });
        webView.loadUrl(str2);
    }

    /**
     * A new job is refused while the previous one is in the created state (state value 1 is
     * PrintJobInfo.STATE_CREATED) or is blocked, queued or started. Once it has completed, failed
     * or been cancelled, a new job replaces it in the field.
     */
    private void createPrintJob(WebView webView, CallbackContext callbackContext) {
        PrintJob printJob = this.printJob;
        if (printJob != null && (printJob.getInfo().getState() == 1 || this.printJob.isBlocked() || this.printJob.isQueued() || this.printJob.isStarted())) {
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setMessage("already has a print job ");
                result.setCode("QAP_FAILURE");
                callbackContext.fail(result);
                return;
            }
            return;
        }
        // Prints the WebView through its own document adapter with default print attributes, so
        // the user picks paper size and other options in the system dialog.
        this.printJob = ((PrintManager) this.context.getSystemService("print")).print(" Document", webView.createPrintDocumentAdapter(), new PrintAttributes.Builder().build());
        if (this.printJob != null) {
            if (callbackContext != null) {
                BridgeResult result2 = new BridgeResult();
                result2.setCode("QAP_SUCCESS");
                callbackContext.success(result2);
                return;
            }
            return;
        }
        if (callbackContext != null) {
            BridgeResult result3 = new BridgeResult();
            result3.setMessage("print job is null");
            result3.setCode("QAP_FAILURE");
            callbackContext.fail(result3);
        }
    }

    /**
     * The first argument is passed through to the downloader only; the second selects how the
     * third is read: "base64" for encoded image bytes, "localpath" for a file path, "url" for a
     * remote image to download first. Any other type fails with an "unknown data type" message
     * when a callback is given.
     */
    public void printImage(String str, String str2, String str3, final CallbackContext callbackContext) {
        if (TextUtils.equals(str2, "base64")) {
            // Flag 0 is Base64.DEFAULT. Unlike the file and URL branches, this branch runs on the
            // calling thread rather than being posted to the main handler.
            byte[] decoded = Base64.decode(str3, 0);
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            PrintHelper printHelper = new PrintHelper(this.context);
            // Scale mode 1 is PrintHelper.SCALE_MODE_FIT, which keeps the whole image on the page
            // rather than cropping it to fill.
            printHelper.setScaleMode(1);
            printHelper.printBitmap("image_print", decodeByteArray);
            // Success is reported right after printBitmap returns, without waiting for the user to
            // finish the print dialog.
            if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setCode("QAP_SUCCESS");
                callbackContext.success(result);
                return;
            }
            return;
        }
        if (TextUtils.equals(str2, "localpath")) {
            printImageFile(str3, callbackContext);
        } else if (TextUtils.equals(str2, "url")) {
            // The file is saved in a "qap" folder under the storage directory, under a name
            // derived from the URL by NameUtils.toFileName. The success callback hands the saved
            // path to printLocalImage, which queues the same PrintHelper printing used for local
            // paths.
            QAPDownloader.getInstane().download(this.context, str, str3, "", FileUtils.getStorageDir().getAbsolutePath() + File.separator + "qap", NameUtils.toFileName(str3), new UpdateCallback() {
                @Override
                public void onDownloadStart() {
                }

                @Override
                public void onDownloadSuccess(File file) {
                    QAPPrintManager.printLocalImage(QAPPrintManager.this, file.getAbsolutePath(), callbackContext);
                }

                @Override
                public void onUnzipSuccess(File file) {
                }

                @Override
                public void onDownloadFail(String str4, String str5) {
                    CallbackContext callbackContext2 = callbackContext;
                    if (callbackContext2 != null) {
                        BridgeResult result2 = new BridgeResult();
                        result2.setMessage("printImage: file downloadPackage failed:" + str4);
                        result2.setCode("QAP_FAILURE");
                        callbackContext2.fail(result2);
                    }
                    // The log line is written whether or not a callback was supplied.
                    Log.d(QAPPrintManager.TAG, "printImage: file downloadPackage failed");
                }

                @Override
                public void onUnzipFail(String str4, String str5) {
                }
            });
        } else if (callbackContext != null) {
            BridgeResult result2 = new BridgeResult();
            result2.setMessage("unknown data type while print image.");
            result2.setCode("QAP_FAILURE");
            callbackContext.fail(result2);
        }
    }

    /**
     * The file is decoded inside the posted runnable, so the decode happens on the main thread;
     * success is reported once printBitmap has been called.
     */
    private void printImageFile(final String str, final CallbackContext callbackContext) {
        final String str2 = str;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PrintHelper printHelper = new PrintHelper(QAPPrintManager.this.context);
                printHelper.setScaleMode(1);
                printHelper.printBitmap("image_print", BitmapFactory.decodeFile(str2));
                CallbackContext callbackContext2 = callbackContext;
                if (callbackContext2 != null) {
                    BridgeResult result = new BridgeResult();
                    result.setCode("QAP_SUCCESS");
                    callbackContext2.success(result);
                }
            }
        });
    }

    /**
     * The first argument selects the source: "string" for inline HTML, "url" for a page to load,
     * "localpath" for a file whose text is read and printed as inline HTML. Every failure branch
     * here calls callbackContext.fail directly, so callers must pass a non-null callback.
     */
    public void printHtml(String str, String str2, final CallbackContext callbackContext) {
        // Printing a WebView through createPrintDocumentAdapter needs API 19, so older devices
        // fail immediately.
        if (Build.VERSION.SDK_INT < 19) {
            BridgeResult result = new BridgeResult();
            result.setMessage("api not support");
            result.setCode("QAP_FAILURE");
            callbackContext.fail(result);
            return;
        }
        if (TextUtils.equals(str, "string")) {
            printHtmlString(str2, callbackContext);
            return;
        }
        if (TextUtils.equals(str, "url")) {
            printUrl(str2, callbackContext);
            return;
        }
        if (TextUtils.equals(str, "localpath")) {
            try {
                // The whole file is read into a string first, so relative links inside it are not
                // resolved against the file's folder; the HTML is loaded with a null base URL.
                printHtmlString(FileUtils.readFileToString(new File(str2)), callbackContext);
            } catch (IOException e) {
                e.printStackTrace();
                BridgeResult result2 = new BridgeResult();
                result2.setMessage(e.getMessage());
                result2.setCode("QAP_FAILURE");
                callbackContext.fail(result2);
            }
        } else {
            BridgeResult result3 = new BridgeResult();
            result3.setMessage("unknown data type while print html");
            result3.setCode("QAP_FAILURE");
            callbackContext.fail(result3);
        }
    }

    /**
     * The third argument selects the source: "localpath" prints the file at the second argument,
     * and "url" downloads from that address first. The first argument is passed through to the
     * downloader only. The API 19 check is applied only to the local-path branch; a downloaded
     * file goes straight to printLocalPdf.
     */
    public void printPdf(String str, String str2, String str3, final CallbackContext callbackContext) {
        if (TextUtils.equals(str3, "localpath")) {
            if (Build.VERSION.SDK_INT >= 19) {
                printPdfFile(str2, callbackContext);
            } else if (callbackContext != null) {
                BridgeResult result = new BridgeResult();
                result.setMessage("api not support");
                result.setCode("QAP_FAILURE");
                callbackContext.fail(result);
            }
        } else if (TextUtils.equals(str3, "url")) {
            // Uses the same download folder and naming scheme as printImage, so an image and a PDF
            // from the same URL would map to the same file name.
            QAPDownloader.getInstane().download(this.context, str, str2, "", FileUtils.getStorageDir().getAbsolutePath() + File.separator + "qap", NameUtils.toFileName(str2), new UpdateCallback() {
                @Override
                public void onDownloadStart() {
                }

                @Override
                public void onDownloadSuccess(File file) {
                    QAPPrintManager.printLocalPdf(QAPPrintManager.this, file.getAbsolutePath(), callbackContext);
                }

                @Override
                public void onUnzipSuccess(File file) {
                }

                @Override
                public void onDownloadFail(String str4, String str5) {
                    CallbackContext callbackContext2 = callbackContext;
                    if (callbackContext2 != null) {
                        BridgeResult result2 = new BridgeResult();
                        result2.setMessage("printIpdf: file downloadPackage failed:" + str4);
                        result2.setCode("QAP_FAILURE");
                        callbackContext2.fail(result2);
                    }
                }

                @Override
                public void onUnzipFail(String str4, String str5) {
                }
            });
        } else if (callbackContext != null) {
            BridgeResult result2 = new BridgeResult();
            result2.setMessage("unknown data type while print pdf");
            result2.setCode("QAP_FAILURE");
            callbackContext.fail(result2);
        }
    }

    /**
     * Same flow as printUrl, but the markup is loaded from memory, so onPageFinished fires once
     * the inline document has rendered.
     */
    private void printHtmlString(String str, final CallbackContext callbackContext) {
        WebView webView = new WebView(this.context);
        configureWebView(webView, this.context);
        final String str2 = str;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView2, String str3) {
                return false;
            }

            @Override
            public void onPageFinished(WebView webView2, String url) {
                LogUtils.info(QAPPrintManager.TAG, "page finished loading " + url);
                QAPPrintManager.printWebView(QAPPrintManager.this, webView2, callbackContext);
            }

            @Override
            public void onReceivedError(WebView webView2, int i, String str3, String str4) {
                super.onReceivedError(webView2, i, str3, str4);
                CallbackContext callbackContext2 = callbackContext;
                if (callbackContext2 != null) {
                    BridgeResult result = new BridgeResult();
                    result.setMessage(str3);
                    result.setCode("QAP_FAILURE");
                    callbackContext2.fail(result);
                }
            }
        });
        // A null base URL makes the document load as about:blank, so only absolute URLs inside the
        // HTML can fetch resources.
        webView.loadDataWithBaseURL(null, str2, "text/HTML", "UTF-8", null);
    }

    /**
     * Applies one shared WebView setup for both HTML paths: JavaScript, DOM storage, app cache and
     * database storage in private app directories, file and content access, cookies including
     * third-party ones, and a touch listener that keeps the view focusable.
     */
    public void configureWebView(WebView webView, Context context) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Style 0 is View.SCROLLBARS_INSIDE_OVERLAY; cache mode -1 is WebSettings.LOAD_DEFAULT.
        webView.setScrollBarStyle(0);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(-1);
        settings.setLoadsImagesAutomatically(true);
        try {
            // A NullPointerException from this call is swallowed, so setup continues even if
            // JavaScript cannot be enabled.
            settings.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
        }
        settings.setSavePassword(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // getDir mode 0 is Context.MODE_PRIVATE; the directory is created if it does not exist.
        settings.setAppCachePath(context.getDir("cache", 0).getPath());
        // 8388608 bytes is 8 × 1024 × 1024, an 8 MiB app cache limit.
        settings.setAppCacheMaxSize(8388608L);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(-1);
        settings.setDatabaseEnabled(true);
        String path = context.getDir("database", 0).getPath();
        settings.setDatabasePath(path);
        settings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW, but the later call with 2
            // (MIXED_CONTENT_COMPATIBILITY_MODE) overrides it, so the WebView ends up in
            // compatibility mode on API 21 and above.
            settings.setMixedContentMode(0);
        }
        settings.setTextZoom(100);
        settings.setGeolocationEnabled(true);
        // Geolocation data shares the same private database directory set above.
        settings.setGeolocationDatabasePath(path);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(2);
        }
        // Remove the JavaScript interfaces that older WebView versions expose by default
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Third-party cookie acceptance is set per WebView and only exists from API 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view2, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // Actions 0 and 1 are ACTION_DOWN and ACTION_UP. Focus is requested on those if
                // the view lacks it, and false is always returned, so the WebView still handles
                // the touch itself.
                if ((action == 0 || action == 1) && !view2.hasFocus()) {
                    view2.requestFocus();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Static forwarder taking the manager explicitly so the WebViewClient callbacks can reach the
     * private createPrintJob.
     */
    public static void printWebView(QAPPrintManager qAPPrintManager, WebView webView, CallbackContext callbackContext) {
        qAPPrintManager.createPrintJob(webView, callbackContext);
    }

    /**
     * Static forwarder used by the PDF download callback to reach the private printPdfFile, which
     * posts the print to the main handler.
     */
    public static void printLocalPdf(QAPPrintManager qAPPrintManager, String str, CallbackContext callbackContext) {
        qAPPrintManager.printPdfFile(str, callbackContext);
    }

    /**
     * Static forwarder used by the image download callback to reach the private printImageFile.
     */
    public static void printLocalImage(QAPPrintManager qAPPrintManager, String str, CallbackContext callbackContext) {
        qAPPrintManager.printImageFile(str, callbackContext);
    }

    /**
     * Supplies a ready-made PDF file to the print framework: layout reports a single document
     * without a page count, and write copies the file's bytes unchanged into the descriptor the
     * framework provides.
     */
    public class PrintFileAdapter extends PrintDocumentAdapter {
        /**
         * Must be set through setFilePath before the print framework calls onWrite; a missing file
         * surfaces there as onWriteFailed.
         */
        public String filePath;

        public PrintFileAdapter() {
        }

        public void setFilePath(String str) {
            this.filePath = str;
        }

        /**
         * Uses integer division before Math.ceil: with a base count of 1, 1 / 4 and 1 / 6 are both
         * 0, so the result is 0 for portrait and landscape alike.
         */
        private int computePageCount(PrintAttributes printAttributes) {
            return (int) Math.ceil(getBaseCount() / (printAttributes.getMediaSize().isPortrait() ? 4 : 6));
        }

        private int getBaseCount() {
            return 1;
        }

        @Override
        public void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes2, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback layoutResultCallback, Bundle bundle) {
            // A cancelled layout must be reported with onLayoutCancelled so the framework stops
            // waiting for this adapter.
            if (cancellationSignal.isCanceled()) {
                if (Build.VERSION.SDK_INT >= 19) {
                    layoutResultCallback.onLayoutCancelled();
                    return;
                }
                return;
            }
            computePageCount(printAttributes2);
            PrintDocumentInfo printDocumentInfo = null;
            if (Build.VERSION.SDK_INT >= 19) {
                // The name is a fixed label and the content type 0 is CONTENT_TYPE_DOCUMENT; no
                // page count is set, so the framework treats it as unknown.
                printDocumentInfo = new PrintDocumentInfo.Builder("Name of file").setContentType(0).build();
            }
            if (Build.VERSION.SDK_INT >= 19) {
                // Passing true tells the framework the layout changed, so it will always call
                // onWrite to fetch the content again.
                layoutResultCallback.onLayoutFinished(printDocumentInfo, true);
            }
        }

        @Override
        public void onWrite(PageRange[] pageRangeArr, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback writeResultCallback) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(new File(this.filePath));
                outputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    // FileInputStream.read returns -1 at end of file, ending the copy loop; the
                    // 1024-byte buffer only sets the chunk size.
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(bArr, 0, read);
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT >= 19) {
                    writeResultCallback.onWriteFailed(e.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT >= 19) {
                    writeResultCallback.onWriteFailed(e.getMessage());
                }
            } finally {
                try {
                    // Both streams are closed here on success and failure; a close error is only
                    // logged and does not change the result already reported.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
