// Stand-in for the maker's data-prefetch SDK (outside code): how one prefetch lookup went.
package com.taobao.weaver.prefetch;

public class PerformanceData {

    public enum PFResult {
        HIT(0, "hit"), MISS(1, "no prefetched data"), FAIL(2, "prefetch request failed"), EXCEPT(3, "exception");

        private final int code;
        private final String msg;

        PFResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    private String url;
    private PFResult result = PFResult.MISS;
    private String handler = "mtop";
    private long requestTime;
    private long readTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public PFResult getStatus() {
        return result;
    }

    public void setResult(PFResult result) {
        this.result = result;
    }

    public String getHandler() {
        return handler;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }
}
