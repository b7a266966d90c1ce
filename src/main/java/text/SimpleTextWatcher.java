package text;

/**
 * The do-nothing TextWatcher under this name (see app.seller.core.product.text.SimpleTextWatcher).
 */
public class SimpleTextWatcher extends app.seller.core.product.text.SimpleTextWatcher {
}
