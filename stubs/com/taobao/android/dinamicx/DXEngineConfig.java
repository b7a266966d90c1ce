// Stand-in for the maker's native template engine (outside code): settings of one engine.
package com.taobao.android.dinamicx;

public class DXEngineConfig {
    public final String bizType;
    public final int downgradeType;

    DXEngineConfig(String bizType, int downgradeType) {
        this.bizType = bizType;
        this.downgradeType = downgradeType;
    }

    public String getBizType() {
        return bizType;
    }

    /** Builder in the form most callers use: x(downgradeType), r() builds. */
    public static class b_2 {
        private final String bizType;
        private int downgradeType;

        public b_2(String bizType) {
            this.bizType = bizType;
        }

        public b_2 x(int downgradeType) {
            this.downgradeType = downgradeType;
            return this;
        }

        public DXEngineConfig r() {
            return new DXEngineConfig(bizType, downgradeType);
        }
    }

    /** Builder in the form the demo screen uses: a(downgradeType), a() builds. */
    public static class Builder {
        private final String bizType;
        private int downgradeType;

        public Builder(String bizType) {
            this.bizType = bizType;
        }

        public Builder a(int downgradeType) {
            this.downgradeType = downgradeType;
            return this;
        }

        public DXEngineConfig a() {
            return new DXEngineConfig(bizType, downgradeType);
        }
    }
}
