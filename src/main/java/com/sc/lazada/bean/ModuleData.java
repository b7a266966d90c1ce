/*
 * Payload of one module, with fields for different module kinds: titles and limits, categories, a
 * voucher dialog, product lists, shop header data, tabs and images. Text that varies by language
 * uses MultiLanguage.
 */
package com.sc.lazada.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleData implements Serializable {
    public MultiLanguage<String> moduleTitle;
    public String displayTitle;
    public String sort;
    public String limit;

    public DialogData dialog;

    //category[] data
    public ArrayList<CatList> catList;

    public class DialogData implements Serializable{
        public ArrayList<VoucherItem> selectedVouchers;
    }

    //product[] list
    public ArrayList<ItemBean> productsList;
    public ProductFilter productFilter;

    /**
     * Products may arrive directly in productsList or nested here; the three-column save writes
     * this nested form.
     */
    public class ProductFilter implements Serializable{
        public ArrayList<ItemBean> productsList;
    }

    public boolean manualFlag;

    public MultiLanguage<String> shopLogo;
    public MultiLanguage<String> shopName;
    public MultiPlatform shopNavDefaultImg;
    public String followUserNumber;

    public ArrayList<Tab> tabs;
    public ImageUrl wirelessImageList;

    public class ImageUrl implements Serializable{
        public MultiLanguage<String> imageUrl;
    }


}
