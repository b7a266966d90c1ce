package com.zalnotra.easysections;

/**
 * Knows which provider makes the rows of each model class, and which made each view type.
 */
public interface ISectionManager {

    <T> void register(Class<T> modelClass, SectionViewHolderProvider<T> provider);

    <T> SectionViewHolderProvider<T> getProvider(T model);

    /**
     * Looks up a provider by a view type that was earlier handed out for some model.
     */
    SectionViewHolderProvider<?> getProviderByViewType(int viewType);
}
