package shared.store.builder.page;

import com.sc.lazada.bean.GlobalDataBean;

/**
 * The store page being edited: its page-wide settings and the shop's link, name and logo, shared by
 * the editor screen and the module pickers.
 */
public class StorePageData {

    /**
     * One instance for the whole process; values stay until set again, so a new page must
     * overwrite them.
     */
    private static final StorePageData sInstance = new StorePageData();

    private GlobalDataBean globalData;
    private String shopUrl;
    private String shopName;
    private String shopLogo;

    public static StorePageData getInstance() {
        return sInstance;
    }

    public GlobalDataBean getGlobalData() {
        return globalData;
    }

    public void setGlobalData(GlobalDataBean globalData) {
        this.globalData = globalData;
    }

    /**
     * The help link is the page settings' appDomain, null until global data is set.
     */
    public String getHelpUrl() {
        return globalData != null ? globalData.appDomain : null;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }
}
