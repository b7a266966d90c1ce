package dxmodel;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.dx.viewmodel.DXBasicViewModel;

/**
 * One component of a DX page: the section it came from (also the name of its template) and its
 * fields, which the template binds.
 */
public class ComponentModel {

    public final String key;
    public final DXBasicViewModel viewModel;
    private JSONObject fields;
    private int version;

    public ComponentModel(String key, JSONObject fields, DXBasicViewModel viewModel) {
        this.key = key;
        this.fields = fields;
        this.viewModel = viewModel;
    }

    /**
     * The same object is returned, not a copy. Edits made in place should be followed by
     * notifyFieldsChanged.
     */
    public JSONObject getFields() {
        return fields;
    }

    /** Marks the fields as edited in place, so the next render binds them again. */
    public void notifyFieldsChanged() {
        // Only the counter changes here; views show the new fields once they are rendered again,
        // e.g. through DXEngine.refreshComponent.
        version++;
    }

    public int getVersion() {
        return version;
    }
}
