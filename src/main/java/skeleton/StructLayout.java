package skeleton;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Byte layout of a native record: the offset of each field by its id, and the record's length.
 */
public class StructLayout {
    /**
     * Keyed by field id, in the order the fields were first added; read-only.
     */
    public final Map<Integer, Integer> offsets;
    public final int stride;

    StructLayout(Map<Integer, Integer> offsets, int stride) {
        // build() passes its own copy, so later changes to the builder never reach a built layout.
        this.offsets = Collections.unmodifiableMap(offsets);
        this.stride = stride;
    }

    public static class Builder {
        private final Map<Integer, Integer> offsets = new LinkedHashMap<>();
        /**
         * Zero unless setStride is called.
         */
        private int stride;

        public Builder addInt(int id, int offset) {
            // A repeated id keeps its first place in the order but takes the new offset.
            offsets.put(id, offset);
            return this;
        }

        /**
         * Only the offset is kept; the field's type is not recorded.
         */
        public Builder addInt4(int id, int offset) {
            return addInt(id, offset);
        }

        public Builder addFloat(int id, int offset) {
            return addInt(id, offset);
        }

        public Builder addFloat4(int id, int offset) {
            return addInt(id, offset);
        }

        /** An array of {@code count} float pairs starting at {@code offset}. */
        public Builder addFloat2Array(int id, int count, int offset) {
            // count is not recorded; only the array's start offset is.
            return addInt(id, offset);
        }

        public Builder setStride(int stride) {
            this.stride = stride;
            return this;
        }

        public StructLayout build() {
            return new StructLayout(new LinkedHashMap<>(offsets), stride);
        }
    }
}
