package app.news.feature.content.listener;

/**
 * Asked by a news category tab to load one page of its content.
 */
public interface ContentLoadListener {
    /**
     * categoryId picks the tab; page says which page of its content to load.
     */
    void loadContent(long categoryId, int page, boolean isRefresh);
}
