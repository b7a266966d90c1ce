package com.zalnotra.msg.ui.bases;

import java.util.Map;

/**
 * The conversation a chat screen was opened for, as its caller passes it in JSON: the partner's
 * account id and type, the session id and the session's data.
 */
public class CommonIntentData {
    /**
     * Any field missing from the caller's JSON stays null.
     */
    public String accountId;
    public String accountType;
    public String sessionId;
    public Map<String, Object> sessionData;

    public String getAccountId() {
        return accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Map<String, Object> getSessionData() {
        return sessionData;
    }
}
