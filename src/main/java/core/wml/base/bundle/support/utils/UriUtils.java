package core.wml.base.bundle.support.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.core.AppCodeModel;

/**
 * Builds the url of a page of a mini app: the app's own url with its "page" (and "query") set.
 */
public class UriUtils {

    public static Uri buildPageUri(AppCodeModel appCode, String pagePath, String query) {
        if (appCode == null || TextUtils.isEmpty(appCode.orgUrl)) {
            return null;
        }
        Uri app = Uri.parse(appCode.orgUrl);
        // All params are cleared, then re-added except page and query. Old values of those two
        // never survive. For example, "a=1&page=old" with path "home" becomes "a=1&page=home".
        Uri.Builder builder = app.buildUpon().clearQuery();
        for (String name : app.getQueryParameterNames()) {
            if (!"page".equals(name) && !"query".equals(name)) {
                // Only the first value of a repeated name is kept.
                builder.appendQueryParameter(name, app.getQueryParameter(name));
            }
        }
        // An empty path or query leaves that param out.
        if (!TextUtils.isEmpty(pagePath)) {
            builder.appendQueryParameter("page", pagePath);
        }
        if (!TextUtils.isEmpty(query)) {
            builder.appendQueryParameter("query", query);
        }
        return builder.build();
    }
}
