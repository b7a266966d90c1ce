package com.global.seller.center.foundation.plugin.offline;

// Orders plugins by sort index; a missing index makes the pair compare equal.
public class PluginLazada extends PluginEntity implements Comparable<PluginLazada>{

    @Override
    public int compareTo(PluginLazada o) {
        long otherIndex;
        long ownIndex;
        try {
            otherIndex = o.getSortindex();
            ownIndex = getSortindex();
        } catch (Exception e) {
            return 0;
        }
        // Subtracting and then casting to int can overflow and flip the sign when the indexes
        // differ by more than the int range. Unboxing a null index throws NullPointerException,
        // which the catch above turns into 0.
        return (int) (ownIndex - otherIndex);
    }
}
