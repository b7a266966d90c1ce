/*
 * Builds a QAPURIProcessor that, when process() runs, starts a URI-launched page in the given
 * activity with the url as its page value and the space id attached.
 */
package sdk.qap.runtime.core.uri;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.debug.QAPURIProcessor;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;

import qap.sdk.plugin.core.log.ErrorLog;

/** Makes the processor that opens a debug page url (a JS-page bundle url) in the page host. */
public class QAPUriProcessorFactory {

    public QAPURIProcessor createProcessor(final String spaceId, final Activity activity, final String url) {
        // No processor is made for a null or empty url, so callers must handle null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new QAPURIProcessor() {
            @Override
            public boolean process() {
                QAPAppPageIntent intent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_URI);
                intent.setSpaceId(spaceId);
                intent.setPageValue(url);
                // Any exception from the launch is logged with the url and reported as false
                // instead of thrown.
                try {
                    QAP.getInstance().startPage(activity, intent);
                    return true;
                } catch (Exception e) {
                    ErrorLog.logException("QAPUriProcessor", "open " + url + " failed", e);
                    return false;
                }
            }
        };
    }
}
