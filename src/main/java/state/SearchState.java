package state;

/**
 * A query typed on one tab and what it matched, kept while the user looks at another tab.
 */
public class SearchState<Q, O> {

    /**
     * Set once at construction; nothing stops either being null.
     */
    private final Q query;
    private final O options;

    public SearchState(Q query, O options) {
        this.query = query;
        this.options = options;
    }

    public Q getQuery() {
        return query;
    }

    public O getOptions() {
        return options;
    }
}
