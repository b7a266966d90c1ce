package search;

import com.sc.lazada.addproduct.bean.PropertyOptions;

import java.util.List;

/**
 * A search typed on one tab and the options it matched, kept while the user looks at another tab.
 */
public class SearchState {

    private final String keyword;
    /**
     * The list is kept as given, not copied, so later changes to it show here.
     */
    private final List<PropertyOptions> options;

    public SearchState(String keyword, List<PropertyOptions> options) {
        this.keyword = keyword;
        this.options = options;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<PropertyOptions> getOptions() {
        return options;
    }
}
