package dxevent;

/**
 * The action a template event names (for example "openPage"), as the growth handlers receive it.
 */
public class VoucherParams {

    /**
     * May be null; toString then shows "VoucherParams{null}".
     */
    public final String action;

    public VoucherParams(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "VoucherParams{" + action + "}";
    }
}
