/*
 * Serializable paging state holding the current page, the page size, the total, a next-page flag
 * and a page parameter name. Setters store values as given, so nothing keeps total, pageSize,
 * current and hasNextPage consistent with each other. Whoever fills the object must keep them in
 * step.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;

public class Pagination implements Serializable {
    private long current;
    private boolean hasNextPage;
    private String pageParam;
    private long pageSize;
    private long total;

    public long getCurrent() {
        return current;
    }

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public String getPageParam() {
        return pageParam;
    }

    public long getPageSize() {
        return pageSize;
    }

    public long getTotal() {
        return total;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setPageParam(String pageParam) {
        this.pageParam = pageParam;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
