package com.global.seller.center.business.feed.newitems.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the new-arrival product list; attachInfo is the cursor handed back to ask for the
 * following page.
 */
public class ProductItem implements Serializable {

    private String attachInfo;
    private boolean pageEnd;
    private int totalPage;
    private List<ItemBean> model;

    /**
     * get request param of attach info
     */
    public String getAttachInfo() {
        // Sent unchanged as the attachInfo parameter of the next load-more request.
        return attachInfo;
    }

    /**
     * get response Model list
     */
    public List<ItemBean> getModel() {
        // May be null, in which case the presenter ignores the whole response.
        return model;
    }

    /**
     * get response data TotalPage
     */
    public int getTotalPage() {
       return totalPage;
   }

    /**
     * get response pageEnd
     */
    public boolean isPageEnd() {
       return pageEnd;
   }


    /**
     * set attach Info for next page product list
     */
    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    /**
     * set response model
     */
    public void setModel(List<ItemBean> model) {
        this.model = model;
    }

    /**
     * set response pageEnd
     */
    public void setPageEnd(boolean pageEnd) {
       this.pageEnd = pageEnd;
   }

    /**
     * set response totalPage
     */
    public void setTotalPage(int totalPage) {
       this.totalPage = totalPage;
   }
}
