package widgeterror;

/**
 * Why a widget could not be shown: a code, a message, and the action its host may offer (e.g.
 * "refresh" for an error a retry may mend).
 */
public class WidgetError {
    public String errorCode;
    public String errorMsg;
    /**
     * The constructor leaves this null; set it afterwards when the host should offer an action.
     */
    public String errorAction;

    public WidgetError(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
