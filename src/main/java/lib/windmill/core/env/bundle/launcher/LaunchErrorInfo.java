package lib.windmill.core.env.bundle.launcher;

import com.taobao.windmill.bundle.container.core.AppInfoModel;

/**
 * What the launch error page shows: title, message, retry text, the error's code and detail, and the
 * app info when there is one (its downgrade url and button).
 */
public class LaunchErrorInfo {
    /**
     * Left null, retryText and appInfo are filled by AppLauncher.onJobError; title, message and
     * detail only for a JobError.
     */
    public String title;
    public String message;
    public String retryText;
    public String errorCode;
    public String errorDetail;
    public AppInfoModel appInfo;
}
