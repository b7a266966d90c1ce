package common.kit.android.app.home.popup;

import java.io.Serializable;

/**
 * The home page business popup: parsed from the popup API's "model".
 */
public class PopUpData implements Serializable {

    /**
     * The fields stay public and are named as the model's keys. Serializable lets the whole popup
     * travel as one extra.
     */
    public String id;

    public String title;

    public String imageUrl;

    public String url;
}
