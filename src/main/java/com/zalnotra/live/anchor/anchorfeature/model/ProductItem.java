/*
 * Represents a product shown in a live session, combining base catalog fields with optional
 * flash-sale and campaign data that change what is displayed. The getters for title, image, link
 * and prices pick the flash-sale or campaign value when one is present, and otherwise fall back to
 * the base fields. The class converts to and from TBLiveMessage.ShareGood, passing flash-sale data
 * as JSON under the extendVal key "flashSaleInfo". It is also parceled in full. Identity for
 * equals and hashCode rests on auctionId alone.
 */
package com.zalnotra.live.anchor.anchorfeature.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zalnotra.live.anchor.R;
import com.zalnotra.live.powermsg.TBLiveMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductItem implements Parcelable {

    public long auctionId;
    public long brandId;
    public long categoryId;
    public float discountPrice;
    public String discountPriceFormatted;
    public String imageUrl;
    public String mobileUrl;
    public String pdpUrl;
    public float price;
    public String priceFormatted;
    public float rating;
    public int reviews;
    public long sellerId;
    public long shopId;
    public String showItemFlag;
    public String sku;
    public long skuId;
    public String title;
    public int volumePayOrdPrdQtyStd;
    public List<Integer> categories;
    public boolean selected;

    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel always has isNew set to false.
     */
    public transient boolean isNew = false;

    @JSONField(name = "vouchers")
    public ArrayList<VoucherItem> vouchers;

    // 全网特卖商品携带的额外信息
    @JSONField(name = "flashSaleProduct")
    public FlashSaleInfo flashSaleInfo = null;

    @JSONField(name = "campaignProduct")
    public CampaignProduct campaignProduct = null;

    /**
     * Setter that returns this, so the call can be chained where the item is created or looked up.
     */
    public ProductItem isNew(boolean isNew) {
        this.isNew = isNew;
        return this;
    }

    public boolean isFlashSale() {
        return flashSaleInfo != null;
    }

    public boolean isCampaignProduct() {
        return campaignProduct != null;
    }

    /**
     * True only when a campaign product exists and its type is FLASH_SALE. An item whose
     * flash-sale data sits in flashSaleInfo does not count here.
     */
    public boolean isCompainFlashSale() {
        return campaignProduct != null && campaignProduct.isFlashSale();
    }

    /**
     * For flash-sale items, prefixes the title with "Flash  " and covers the first five characters
     * (the word) with an icon span, leaving two spaces as a gap. For example, the item title
     * "Shoes" gives "Flash  Shoes" with indices 0 to 5 drawn as the icon. The flash-sale title is
     * used unless it is empty, in which case the base title is used. Other items return the plain
     * title.
     */
    public CharSequence getTitle(Context context) {

        if(isFlashSale()) {
            String itemTitle = flashSaleInfo.itemTitle;
            if(TextUtils.isEmpty(itemTitle)) {
                itemTitle = title;
            }

            String titleBase = "Flash  ";
            Spannable titleSpannable = new SpannableString(titleBase + itemTitle);
            ImageSpan flashSaleSpan = new ImageSpan(context, R.drawable.icon_flash_sale_label, ImageSpan.ALIGN_BOTTOM);
            titleSpannable.setSpan(flashSaleSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return titleSpannable;
        }else {
            return title;
        }
    }

    /**
     * Prefers the flash-sale image when flash-sale data exists and its image is non-empty,
     * otherwise returns imageUrl. getPdpUrl follows the same rule for the link.
     */
    public String getImageUrl() {
        if(this.flashSaleInfo != null
                && !TextUtils.isEmpty(this.flashSaleInfo.itemImg)) {
            return this.flashSaleInfo.itemImg;
        }
        return imageUrl;
    }

    public String getPdpUrl() {
        if(this.flashSaleInfo != null
                && !TextUtils.isEmpty(this.flashSaleInfo.itemUrl)) {
            return this.flashSaleInfo.itemUrl;
        }
        return pdpUrl;
    }

    /**
     * Fills only title, price text, id, image and link from the share message. itemId is parsed
     * with Long.valueOf, so a null or non-numeric id throws NumberFormatException. Flash-sale data
     * is restored only when extendVal holds a non-empty "flashSaleInfo" JSON string.
     */
    public static ProductItem fromShareGood(TBLiveMessage.ShareGood shareGood) {
        ProductItem productItem = new ProductItem();
        productItem.title = shareGood.itemName;
        productItem.discountPriceFormatted = shareGood.itemPrice;
        productItem.auctionId = Long.valueOf(shareGood.itemId);
        productItem.imageUrl = shareGood.itemPic;
        productItem.pdpUrl = shareGood.itemUrl;

        Map<String, String> extendVal = shareGood.extendVal;
        if(extendVal != null) {
            String flashSaleInfoJson = extendVal.get("flashSaleInfo");
            if(!TextUtils.isEmpty(flashSaleInfoJson)) {
                productItem.flashSaleInfo = JSON.parseObject(flashSaleInfoJson, FlashSaleInfo.class);
            }
        }


        return productItem;
    }

    public ProductItem() {
    }

    /**
     * The inverse of fromShareGood: it sets the same five fields and, for flash-sale items, adds
     * the JSON of flashSaleInfo under "flashSaleInfo". Campaign data, vouchers and the numeric
     * prices are not carried over.
     */
    public TBLiveMessage.ShareGood toShareGood() {
        TBLiveMessage.ShareGood shareGood = new TBLiveMessage.ShareGood();
        shareGood.itemName = title;
        shareGood.itemId = String.valueOf(auctionId);
        shareGood.itemPrice = discountPriceFormatted;
        shareGood.itemUrl = pdpUrl;
        shareGood.itemPic = imageUrl;
        if(flashSaleInfo != null) {
            if(shareGood.extendVal == null) {
                shareGood.extendVal = new HashMap<>();
            }
            shareGood.extendVal.put("flashSaleInfo", JSON.toJSONString(flashSaleInfo));
        }

        return shareGood;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.auctionId);
        parcel.writeLong(this.brandId);
        parcel.writeLong(this.categoryId);
        parcel.writeFloat(this.discountPrice);
        parcel.writeString(this.discountPriceFormatted);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.mobileUrl);
        parcel.writeString(this.pdpUrl);
        parcel.writeFloat(this.price);
        parcel.writeString(this.priceFormatted);
        parcel.writeFloat(this.rating);
        parcel.writeInt(this.reviews);
        parcel.writeLong(this.sellerId);
        parcel.writeLong(this.shopId);
        parcel.writeString(this.showItemFlag);
        parcel.writeString(this.sku);
        parcel.writeLong(this.skuId);
        parcel.writeString(this.title);
        parcel.writeInt(this.volumePayOrdPrdQtyStd);
        parcel.writeList(this.categories);
        parcel.writeByte((byte) (this.selected ? 1 : 0));
        parcel.writeParcelable(this.flashSaleInfo, i);
        parcel.writeParcelable(this.campaignProduct, i);
        parcel.writeTypedList(this.vouchers);
    }

    public ProductItem(Parcel parcel) {
        this.auctionId = parcel.readLong();
        this.brandId = parcel.readLong();
        this.categoryId = parcel.readLong();
        this.discountPrice = parcel.readFloat();
        this.discountPriceFormatted = parcel.readString();
        this.imageUrl = parcel.readString();
        this.mobileUrl = parcel.readString();
        this.pdpUrl = parcel.readString();
        this.price = parcel.readFloat();
        this.priceFormatted = parcel.readString();
        this.rating = parcel.readFloat();
        this.reviews = parcel.readInt();
        this.sellerId = parcel.readLong();
        this.shopId = parcel.readLong();
        this.showItemFlag = parcel.readString();
        this.sku = parcel.readString();
        this.skuId = parcel.readLong();
        this.title = parcel.readString();
        this.volumePayOrdPrdQtyStd = parcel.readInt();
        // The list is created before readList fills it in place, so categories is never null after
        // unparceling.
        this.categories = new ArrayList();
        parcel.readList(this.categories, Integer.class.getClassLoader());
        this.selected = parcel.readByte() != 0;
        this.flashSaleInfo = parcel.readParcelable(FlashSaleInfo.class.getClassLoader());
        this.campaignProduct = parcel.readParcelable(CampaignProduct.class.getClassLoader());
        this.vouchers = parcel.createTypedArrayList(VoucherItem.CREATOR);
    }

    public static final Parcelable.Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel parcel) {
            return new ProductItem(parcel);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            ProductItem that = (ProductItem)o;
            return this.auctionId == that.auctionId;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high half into its low half. For example,
        // auctionId 1 gives 1 ^ 0 = 1. auctionId 4294967297 (2^32 + 1) gives 4294967297 ^ 1 =
        // 2^32, which truncates to 0.
        return (int)(this.auctionId ^ this.auctionId >>> 32);
    }

    /**
     * Campaign items report the campaign's original price text. Other items fall back to
     * discountPriceFormatted, so for them both price getters return the same string.
     */
    public String getOriginPriceFormatted() {
        if(isCampaignProduct()) {
            return campaignProduct.itemPriceFormatted;
        }
        return discountPriceFormatted;
    }

    public String getPromotionPriceFormatted() {
        if(isCampaignProduct()) {
            return campaignProduct.promotionPriceFormatted;
        }
        return discountPriceFormatted;
    }
}
