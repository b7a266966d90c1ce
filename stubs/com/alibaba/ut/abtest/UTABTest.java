// Stand-in for the maker's A/B test SDK (outside code). There is no experiment server: a user is in no experiment,
// so every module has no variations and callers keep their defaults.
package com.alibaba.ut.abtest;

public final class UTABTest {
    private UTABTest() {
    }

    public static VariationSet activate(String component, String module) {
        return new VariationSet();
    }

    public static class VariationSet {
        public Variation getVariation(String name) {
            return null;
        }
    }
}
