/*
 * Models a product shown in the anchor's live room, as parsed by fastjson and passed between
 * Android components as a Parcelable. Identity rests on auctionId alone, so lists and sets treat
 * two items with the same auctionId as one product whatever their other fields hold. The display
 * getters prefer flash-sale or campaign data when it is present and fall back to the plain fields
 * otherwise. toShareGood and fromShareGood map the item to and from a TBLiveMessage.ShareGood,
 * carrying only the title, ID, formatted discount price, detail URL, image and flash-sale info.
 */
package com.zalnotra.live.anchor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zalnotra.live.R;
import com.zalnotra.live.powermsg.TBLiveMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductItem implements Parcelable {

    /**
     * 商品ID
     */
    public long auctionId;

    /**
     * 品牌ID 可能为0
     */
    public long brandId;

    /**
     * 类目ID
     */
    public long categoryId;

    /**
     * 折后价
     */
    public float discountPrice;

    /**
     * 格式化的打折价
     */
    public String discountPriceFormatted;

    /**
     * 商品图片
     */
    public String imageUrl;

    /**
     * 手机端链接
     */
    public String mobileUrl;

    /**
     * 商品详情页
     */
    public String pdpUrl;

    /**
     * 原价
     */
    public float price;

    /**
     * 格式化的原价
     */
    public String priceFormatted;

    /**
     * 评分
     */
    public float rating;

    /**
     * 评论数
     */
    public int reviews;

    /**
     * 卖家ID
     */
    public long sellerId;

    /**
     * 店铺ID
     */
    public long shopId;

    /**
     * 商品标记
     */
    public String showItemFlag;

    /**
     * SKU信息
     */
    public String sku;

    /**
     * SKU ID
     */
    public long skuId;

    /**
     * 商品标题
     */
    public String title;

    /**
     * 近期累计售出数量
     */
    public int volumePayOrdPrdQtyStd;

    /**
     * 后台分组信息
     */
    public List<Integer> categories;

    /**
     * 是否被选中
     */
    public boolean selected;

    /**
     * Not written to the parcel, so an item rebuilt from a Parcel has isNew false; the
     * isNew(boolean) builder sets it.
     */
    public transient boolean isNew = false;  //标记是否是新出现的宝贝

    /**
     * Non-null only when the JSON carries flashSaleProduct; isFlashSale, getTitle, getImageUrl and
     * getPdpUrl all branch on it.
     */
    @JSONField(name = "flashSaleProduct")
    public FlashSaleInfo flashSaleInfo = null;

    /**
     * Non-null marks a campaign item, which switches both formatted-price getters to the
     * campaign's own prices.
     */
    @JSONField(name = "campaignProduct")
    public CampaignProduct campaignProduct = null;

    @JSONField(name = "vouchers")
    public ArrayList<VoucherItem> vouchers;

    public ProductItem() {
    }

    // 商品以 auctionId 判断是否相同
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ProductItem that = (ProductItem) obj;
        // Only auctionId is compared; price, title, selection and flash-sale data play no part, so
        // an updated copy of a product still equals the old one.
        if (this.auctionId != that.auctionId) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ID into 32 bits by XOR of its halves, in step with equals; for
        // auctionId 4294967301 (2^32 + 5) the high half 1 XOR the low half 5 leaves 4 after the
        // int cast.
        return (int) (auctionId ^ (auctionId >>> 32));
    }

    public boolean isFlashSale() {
        return flashSaleInfo != null;
    }

    public boolean isCampaignProduct() {
        return campaignProduct != null;
    }

    /**
     * True only when a campaign product exists and reports itself as a flash sale; a plain
     * flashSaleInfo does not count here.
     */
    public boolean isCompainFlashSale(){
        return campaignProduct != null && campaignProduct.isFlashSale();
    }
    public CharSequence getTitle(Context context) {
        if (isFlashSale()) {
            String itemTitle = flashSaleInfo.itemTitle;
            // Prefers the flash-sale title and falls back to the item title when that one is null
            // or empty.
            if (TextUtils.isEmpty(itemTitle)) itemTitle = this.title;
            // The first five characters, "Flash", are covered by the label image below, and the
            // two spaces keep a gap between the image and the title.
            Spannable spannable = new SpannableString("Flash  " + itemTitle);
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.icon_flash_sale_label, ImageSpan.ALIGN_BOTTOM);
            spannable.setSpan(imageSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return this.title;
    }

    public String getOriginPriceFormatted() {
        // For a non-campaign item both this and getPromotionPriceFormatted return
        // discountPriceFormatted, so the two prices show the same text.
        return isCampaignProduct() ? campaignProduct.itemPriceFormatted : discountPriceFormatted;
    }

    public String getPromotionPriceFormatted() {
        return isCampaignProduct() ? campaignProduct.promotionPriceFormatted : discountPriceFormatted;
    }

    public String getImageUrl(){
        // The flash-sale image wins only when it is non-empty; otherwise imageUrl is used, and
        // getPdpUrl follows the same rule for the link.
        if (flashSaleInfo != null && !TextUtils.isEmpty(flashSaleInfo.itemImg)) {
            return flashSaleInfo.itemImg;
        }
        return imageUrl;
    }

    public String getPdpUrl(){
        if (flashSaleInfo != null && !TextUtils.isEmpty(flashSaleInfo.itemUrl)) {
            return flashSaleInfo.itemUrl;
        }
        return pdpUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in ProductItem(Parcel) exactly, since a
        // Parcel stores no field names; a new field has to go in at the same place in both.
        dest.writeLong(this.auctionId);
        dest.writeLong(this.brandId);
        dest.writeLong(this.categoryId);
        dest.writeFloat(this.discountPrice);
        dest.writeString(this.discountPriceFormatted);
        dest.writeString(this.imageUrl);
        dest.writeString(this.mobileUrl);
        dest.writeString(this.pdpUrl);
        dest.writeFloat(this.price);
        dest.writeString(this.priceFormatted);
        dest.writeFloat(this.rating);
        dest.writeInt(this.reviews);
        dest.writeLong(this.sellerId);
        dest.writeLong(this.shopId);
        dest.writeString(this.showItemFlag);
        dest.writeString(this.sku);
        dest.writeLong(this.skuId);
        dest.writeString(this.title);
        dest.writeInt(this.volumePayOrdPrdQtyStd);
        dest.writeList(this.categories);
        // The boolean travels as one byte, 1 or 0, and is decoded by comparing the byte with 0.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.flashSaleInfo, flags);
        dest.writeParcelable(this.campaignProduct, flags);
        dest.writeTypedList(vouchers);
    }

    public ProductItem(Parcel in) {
        this.auctionId = in.readLong();
        this.brandId = in.readLong();
        this.categoryId = in.readLong();
        this.discountPrice = in.readFloat();
        this.discountPriceFormatted = in.readString();
        this.imageUrl = in.readString();
        this.mobileUrl = in.readString();
        this.pdpUrl = in.readString();
        this.price = in.readFloat();
        this.priceFormatted = in.readString();
        this.rating = in.readFloat();
        this.reviews = in.readInt();
        this.sellerId = in.readLong();
        this.shopId = in.readLong();
        this.showItemFlag = in.readString();
        this.sku = in.readString();
        this.skuId = in.readLong();
        this.title = in.readString();
        this.volumePayOrdPrdQtyStd = in.readInt();
        // readList fills an existing list, so one is created first and categories is non-null
        // after unparceling.
        this.categories = new ArrayList<Integer>();
        in.readList(this.categories, Integer.class.getClassLoader());
        this.selected = in.readByte() != 0;
        this.flashSaleInfo = in.readParcelable(FlashSaleInfo.class.getClassLoader());
        this.campaignProduct = in.readParcelable(CampaignProduct.class.getClassLoader());
        this.vouchers = in.createTypedArrayList(VoucherItem.CREATOR);
    }

    public static final Parcelable.Creator<ProductItem> CREATOR = new Parcelable.Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel source) {
            return new ProductItem(source);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };

    // Converts to a TBLiveMessage.ShareGood
    public TBLiveMessage.ShareGood toShareGood() {
        TBLiveMessage.ShareGood shareGood = new TBLiveMessage.ShareGood();
        // Only the plain fields are copied, not the flash-sale title, image or URL, nor campaign
        // or voucher data.
        shareGood.itemName = title;
        shareGood.itemId = String.valueOf(auctionId);
        shareGood.itemPrice = discountPriceFormatted;
        shareGood.itemUrl = pdpUrl;
        shareGood.itemPic = imageUrl;
        // ShareGood has no field for flash-sale info, so it is sent as a JSON string under the
        // extendVal key "flashSaleInfo", which fromShareGood parses back.
        if (flashSaleInfo != null) {
            if (shareGood.extendVal == null) shareGood.extendVal = new HashMap<>();
            shareGood.extendVal.put("flashSaleInfo",JSON.toJSONString(flashSaleInfo));
        }
        return shareGood;
    }

    /**
     * Sets the transient isNew mark and returns this item so the call can be chained.
     */
    public ProductItem isNew(boolean isNew) {
        this.isNew = isNew;
        return this;
    }
    public static ProductItem fromShareGood(TBLiveMessage.ShareGood shareGood) {
        ProductItem item = new ProductItem();
        item.title = shareGood.itemName;
        item.discountPriceFormatted = shareGood.itemPrice;
        // itemId must be a decimal long string, as toShareGood writes it; anything else, or null,
        // makes Long.valueOf throw NumberFormatException.
        item.auctionId = Long.valueOf(shareGood.itemId);
        item.imageUrl = shareGood.itemPic;
        item.pdpUrl = shareGood.itemUrl;
        Map<String, String> extendVal = shareGood.extendVal;
        if (extendVal != null) {
            String flashSaleInfoString = extendVal.get("flashSaleInfo");
            // A missing or empty entry leaves flashSaleInfo null, so the rebuilt item is not a
            // flash sale.
            if (!TextUtils.isEmpty(flashSaleInfoString)) {
                item.flashSaleInfo = JSON.parseObject(flashSaleInfoString, FlashSaleInfo.class);
            }
        }
        return item;
    }
}
