package lib.mini.triver.runtime.api.monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * One monitoring record of a mini app (a launch, a page, an API call, a preload): what the app monitor proxy turns into
 * dimensions (app, page, versions, stage, error) and measures (status, extras' cost and memory).
 */
public class MonitorRecord {
    public String appId;
    public String page;
    public String errorCode;
    public String errorMsg;
    /**
     * False unless it is set.
     */
    public boolean isFirstPage;
    public String stage;
    public String newStage;
    public String deployVersion;
    public String developVersion;
    public String templateId;
    public String templateVersion;
    /** 1.0 for success, 0.0 for failure. */
    public double status;
    /**
     * Created empty for each record, so extras can be put without a null check.
     */
    public Map<String, Object> extras = new HashMap<>();
}
