package com.zalnotra.easysections;

import java.util.HashMap;
import java.util.Map;

/**
 * The plain section manager: providers by model class; a view type is remembered with the provider
 * that gave it.
 */
public class SectionManager implements ISectionManager {
    private final Map<Class<?>, SectionViewHolderProvider<?>> providers = new HashMap<>();
    private final Map<Integer, SectionViewHolderProvider<?>> byViewType = new HashMap<>();

    @Override
    public <T> void register(Class<T> modelClass, SectionViewHolderProvider<T> provider) {
        // A second registration for the same class replaces the first.
        providers.put(modelClass, provider);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> SectionViewHolderProvider<T> getProvider(T model) {
        // Walks up the superclasses, nearest first, so a subclass's own provider wins. Interfaces
        // are not searched.
        for (Class<?> type = model.getClass(); type != null; type = type.getSuperclass()) {
            SectionViewHolderProvider<?> provider = providers.get(type);
            if (provider != null) {
                return (SectionViewHolderProvider<T>) provider;
            }
        }
        throw new IllegalArgumentException("no section provider for " + model.getClass().getName());
    }

    @Override
    public SectionViewHolderProvider<?> getProviderByViewType(int viewType) {
        // Null until some viewTypeOf call has returned this type.
        return byViewType.get(viewType);
    }

    /** The view type of a model's row, remembered for making its holder. */
    public <T> int viewTypeOf(T model) {
        SectionViewHolderProvider<T> provider = getProvider(model);
        int viewType = provider.provideItemViewType(model);
        // If two providers give the same view type, the one asked last owns it.
        byViewType.put(viewType, provider);
        return viewType;
    }
}
