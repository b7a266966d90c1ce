/*
 * Encodes and decodes eight protocol-buffer message classes on the nano runtime, alongside six int
 * codes that four of the class comments also quote. Every class follows one cycle. The constructor
 * calls clear() to set defaults and mark the cached size unknown. computeSerializedSize() and
 * writeTo() walk the fields in the same field-number order and skip values at their defaults.
 * mergeFrom() reads tags until the input ends or an unknown field stops it. ShareGoodsListMsg
 * nests ShareGood as a repeated field and uses ShareGood's empty array as its default list, and
 * all classes share one library lock for their lazily built empty arrays.
 */
package com.zalnotra.live.powermsg;

import android.text.TextUtils;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * Acts only as a namespace. By Java rules the int fields are implicitly public static final
 * constants and the nested classes are implicitly public static, so callers write
 * TBLiveMessage.JoinNotify without an outer instance.
 */
public interface TBLiveMessage {
    /**
     * Subtype codes. Four of them match the numbers quoted in the class comments of JoinNotify,
     * ShareGoodsListMsg, CloseGoodsShowCaseMsg and EndEditItemMsg. No code in these classes reads
     * the constants, so any dispatch on them happens in callers.
     */
    int SubType_CloseGoodsShowCase = 10009;
    int SubType_EndEditItem = 10011;
    int SubType_JoinNotify = 10005;
    int SubType_None = 0;
    int SubType_ShareGoodsList = 10008;
    int SubType_TradeShow = 10010;

    /**
     * subType = 10005
     */
    final class JoinNotify extends MessageNano {
        /**
         * One cached zero-length array per class, created at most once and then returned to every
         * caller of emptyArray().
         */
        private static volatile JoinNotify[] _emptyArray;
        /**
         * Gives callers a shared zero-length array to use as the default of a repeated field, as
         * ShareGoodsListMsg.clear() does, so resetting a list allocates nothing. A zero-length
         * array has no slots, so sharing it cannot carry elements from one message to another.
         */
        public static JoinNotify[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The volatile field lets threads that skip the lock see the finished array. The
                // second null check stops two threads that both passed the first one from each
                // creating an array. Every message class here locks on the same object, InternalNano.LAZY_INIT_LOCK.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new JoinNotify[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, written as an int32 varint. clear() and an absent field both leave 0, and 0 is
         * never written, so a reader cannot tell an explicit 0 from a missing value.
         */
        public int totalCount;

        /**
         * Field 2, with the same encoding and the same zero rule as totalCount.
         */
        public int onlineCount;

        /**
         * Field 3, a string-to-string map that stays null until the first entry is parsed or a
         * caller assigns one. Sizing and writing skip it while it is null.
         */
        public Map<String, String> addUsers;

        /**
         * Field 4, an int64 varint. For example, 300 costs 1 tag byte plus 2 varint bytes, 3 bytes
         * in total.
         */
        public long pageViewCount;

        /**
         * Routes initialization through clear(), so the constructor and later resets produce
         * identical defaults.
         */
        public JoinNotify() {
            clear();
        }

        /**
         * Resets every field to the value that serialization omits and returns this so calls can
         * be chained. The map reference is dropped rather than emptied, so a map that a caller
         * still holds keeps its entries.
         */
        public JoinNotify clear() {
            totalCount = 0;
            onlineCount = 0;
            addUsers = null;
            pageViewCount = 0;
            // A negative cachedSize tells MessageNano.getCachedSize() to recompute, so a size
            // cached before the reset is never reused.
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int serialization = super.computeSerializedSize();
            if (totalCount != 0) {
                serialization += CodedOutputByteBufferNano.computeInt32Size(1, totalCount);
            }
            if (onlineCount != 0) {
                serialization += CodedOutputByteBufferNano.computeInt32Size(2, onlineCount);
            }
            if (addUsers != null) {
                // Each map entry is counted as its own length-delimited record under field 3. A
                // non-null map with no entries adds nothing.
                serialization += InternalNano.computeMapFieldSize(addUsers, 3, 9, 9);
            }
            if (pageViewCount != 0) {
                serialization += CodedOutputByteBufferNano.computeInt64Size(4, pageViewCount);
            }
            return serialization;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes fields in ascending field number, with the same skip conditions as
            // computeSerializedSize(). If the two ever disagree, the buffer sized by toByteArray()
            // would not match the bytes written.
            if (totalCount != 0) {
                output.writeInt32(1, totalCount);
            }
            if (onlineCount != 0) {
                output.writeInt32(2, onlineCount);
            }
            if (addUsers != null) {
                InternalNano.serializeMapField(output, addUsers, 3, 9, 9);
            }
            if (pageViewCount != 0) {
                output.writeInt64(4, pageViewCount);
            }
            // Base-class output goes last, after every declared field.
            super.writeTo(output);
        }

        @Override
        public JoinNotify mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Obtained once per parse and handed to every mergeMapEntry call, which creates the
            // map only when the first field-3 entry arrives.
            MapFactories.MapFactory input_addUsers_mapFactory = MapFactories.getMapFactory();

            // Handles one field per iteration. A scalar field seen twice keeps the later value,
            // while map entries accumulate into the existing map.
            while (true) {
                int tag = 0;
                // Returns 0 once the input or the current length limit is used up, which ends the
                // loop through case 0.
                tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    // A tag is the field number shifted left by 3, plus the wire type. Field 1 as
                    // a varint (type 0) gives 1 << 3 | 0 = 8.
                    case 8:
                        totalCount = input.readInt32();
                        break;
                    case 16:
                        onlineCount = input.readInt32();
                        break;
                    // Field 3 is length-delimited (type 2), so its tag is 3 << 3 | 2 = 26. Each
                    // occurrence carries one entry whose key and value use tags 10 and 18, fields
                    // 1 and 2 of the entry. A repeated key replaces the earlier value.
                    case 26:
                        addUsers = InternalNano.mergeMapEntry(
                                input, addUsers,
                                input_addUsers_mapFactory, 9, 9,
                                null,
                                10, 18);
                        break;
                    // Field 4 as a varint: 4 << 3 = 32.
                    case 32:
                        pageViewCount = input.readInt64();
                        break;
                    // Any other tag goes to WireFormatNano.parseUnknownField. A false result stops the parse with no exception,
                    // and the fields read so far are kept.
                    default: {
                        // The skipped field's bytes are discarded, not stored, so re-serializing
                        // this message drops any field the class does not declare.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses into a fresh instance so no earlier values leak in. Reading stops at the end of
         * the stream's current limit.
         */
        public static JoinNotify parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new JoinNotify().mergeFrom(input);
        }

        /**
         * Wraps the byte array in a coded input and parses all of it. Malformed data surfaces as
         * InvalidProtocolBufferNanoException rather than as a bare IOException.
         */
        public static JoinNotify parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return mergeFrom(new JoinNotify(), data);
        }
    }

    /**
     * 直播间渲染商品内容
     * subType = 10008
     */
    final class ShareGoodsListMsg extends MessageNano {
        private static volatile ShareGoodsListMsg[] _emptyArray;
        public static ShareGoodsListMsg[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareGoodsListMsg[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, an int32 varint that is omitted when 0.
         */
        public int goodsIndex;

        /**
         * Field 2, repeated ShareGood messages. clear() sets it to the shared empty array, but the
         * field is public, so sizing, writing and parsing all tolerate null. Null elements are
         * skipped on output, so they disappear after a round trip.
         */
        public ShareGood[] goodsList;

        /**
         * Field 3, read under tag 24 (3 << 3 | 0).
         */
        public int totalCount;

        public ShareGoodsListMsg() {
            clear();
        }

        public ShareGoodsListMsg clear() {
            goodsIndex = 0;
            // Uses ShareGood's cached empty array, so a cleared list is never null and costs no
            // allocation.
            goodsList = ShareGood.emptyArray();
            totalCount = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int serialization = super.computeSerializedSize();
            if (goodsIndex != 0) {
                serialization += CodedOutputByteBufferNano.computeInt32Size(1, goodsIndex);
            }
            // Each non-null element costs its tag, a varint length prefix and its own encoded
            // size. A ShareGood holding only itemId "42" is 4 bytes inside (tag, length and two
            // characters), so it adds 1 + 1 + 4 = 6 bytes here.
            if (goodsList != null && goodsList.length > 0) {
                for (int i = 0; i < goodsList.length; i++) {
                    ShareGood value = goodsList[i];
                    if (value != null) {
                        // computeMessageSize stores the element's size in that element's
                        // cachedSize, and writeTo() relies on that stored value later.
                        serialization += CodedOutputByteBufferNano.computeMessageSize(2, value);
                    }
                }
            }
            if (totalCount != 0) {
                serialization += CodedOutputByteBufferNano.computeInt32Size(3, totalCount);
            }
            return serialization;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (goodsIndex != 0) {
                output.writeInt32(1, goodsIndex);
            }
            if (goodsList != null && goodsList.length > 0) {
                for (int i = 0; i < goodsList.length; i++) {
                    ShareGood value = goodsList[i];
                    if (value != null) {
                        // writeMessage uses the element's cached size as the length prefix.
                        // computeSerializedSize() must therefore run after the last change to any
                        // element and before this call, and toByteArray() keeps that order.
                        output.writeMessage(2, value);
                    }
                }
            }
            if (totalCount != 0) {
                output.writeInt32(3, totalCount);
            }
            super.writeTo(output);
        }

        @Override
        public ShareGoodsListMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = 0;
                tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        goodsIndex = input.readInt32();
                        break;
                    // Field 2, length-delimited: 2 << 3 | 2 = 18.
                    case 18: {
                        // Counts how many consecutive field-2 records start at the tag just read,
                        // then returns the input to that position, so one array is allocated per
                        // run. The count is at least 1. Records separated by other fields form
                        // separate runs, and each run is appended in turn.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Guards against a caller having set goodsList to null.
                        int i_goodsList_length = (goodsList == null) ? 0 : goodsList.length;
                        int newArraySize = i_goodsList_length + arrayLength;
                        ShareGood[] newArray = new ShareGood[newArraySize];
                        if (i_goodsList_length != 0) {
                            // Old elements are copied by reference, not cloned.
                            System.arraycopy(goodsList, 0, newArray, 0, i_goodsList_length);
                        }
                        // Merging appends instead of replacing, so elements already in goodsList
                        // stay in front of the new ones. Each element except the last is followed
                        // by a call to input.readTag(), so that call is made one time fewer than the
                        // number of new elements. Worked example: with 2 existing elements and
                        // arrayLength 3, newArraySize is 5, the loop fills indices 2 and 3, and
                        // index 4 is filled after the loop.
                        for (; i_goodsList_length < newArray.length - 1; i_goodsList_length++) {
                            newArray[i_goodsList_length] = new ShareGood();
                            // Reads a length prefix and limits the input to that many bytes. It
                            // then merges the nested ShareGood, whose own loop ends at tag 0 when
                            // the limit is reached.
                            input.readMessage(newArray[i_goodsList_length]);
                            // The tag read here is the next field-2 tag, which
                            // getRepeatedFieldArrayLength already counted, so its value is not
                            // needed.
                            input.readTag();
                        }
                        // The final slot, index newArraySize - 1, is filled here without the
                        // input.readTag() call that follows every earlier element.
                        newArray[i_goodsList_length] = new ShareGood();
                        input.readMessage(newArray[i_goodsList_length]);
                        // goodsList is replaced only after every new element has parsed. If
                        // readMessage throws, the old array stays in place and the partly filled
                        // one is dropped.
                        goodsList = newArray;
                        break;
                    }
                    case 24:
                        totalCount = input.readInt32();
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static ShareGoodsListMsg parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ShareGoodsListMsg().mergeFrom(input);
        }

        public static ShareGoodsListMsg parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return mergeFrom(new ShareGoodsListMsg(), data);
        }
    }

    /**
     * 直播间每个商品信息内容
     */
    final class ShareGood extends MessageNano {
        private static volatile ShareGood[] _emptyArray;
        public static ShareGood[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareGood[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Fields 1 to 11, declared in this order, are all UTF-8 strings. Their tags run 10, 18, 26
         * and so on up to 90 (field 11: 11 << 3 | 2). Prices, counts and flags are kept as text as
         * well, so no numeric parsing happens here.
         */
        public String itemId;

        public String itemName;

        public String itemPic;

        public String itemPrice;

        public String itemUrl;

        public String buyCount;

        public String itemH5TaokeUrl;

        public String itemIcon;

        public String isDuplicate;

        public String isEdit;

        public String activityIcon;

        /**
         * Field 12, a string-to-string map under tag 98 (12 << 3 | 2). It is null until an entry
         * is parsed or a caller assigns one.
         */
        public Map<String, String> extendVal;

        public ShareGood() {
            clear();
        }

        /**
         * Sets all eleven strings to "" rather than null, which writeTo() depends on, and drops
         * the map reference.
         */
        public ShareGood clear() {
            itemId = "";
            itemName = "";
            itemPic = "";
            itemPrice = "";
            itemUrl = "";
            buyCount = "";
            itemH5TaokeUrl = "";
            itemIcon = "";
            isDuplicate = "";
            isEdit = "";
            activityIcon = "";
            extendVal = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int serialization = super.computeSerializedSize();
            // TextUtils.isEmpty treats null and "" alike, so a null string adds no bytes to the
            // size.
            if (!TextUtils.isEmpty(itemId)) {
                // For "abc" under field 1 this adds 1 tag byte, 1 length byte and 3 data bytes, 5
                // in all. The length counts UTF-8 bytes, so a character outside ASCII takes 2 to 4
                // bytes.
                serialization += CodedOutputByteBufferNano.computeStringSize(1, itemId);
            }
            if (!TextUtils.isEmpty(itemName)) {
                serialization += CodedOutputByteBufferNano.computeStringSize(2, itemName);
            }
            if (!TextUtils.isEmpty(itemPic)) {
                serialization += CodedOutputByteBufferNano.computeStringSize(3, itemPic);
            }
            if (!TextUtils.isEmpty(itemPrice)) {
                serialization += CodedOutputByteBufferNano.computeStringSize(4, itemPrice);
            }
            if (!TextUtils.isEmpty(itemUrl)) {
                serialization += CodedOutputByteBufferNano.computeStringSize(5, itemUrl);
            }
            if (!TextUtils.isEmpty(buyCount)) {
                serialization += CodedOutputByteBufferNano.computeStringSize(6, buyCount);
            }
            if (!TextUtils.isEmpty(itemH5TaokeUrl)) {
                serialization += CodedOutputByteBufferNano.computeStringSize(7, itemH5TaokeUrl);
            }
            if (!TextUtils.isEmpty(itemIcon)) {
                serialization += CodedOutputByteBufferNano.computeStringSize(8, itemIcon);
            }
            if (!TextUtils.isEmpty(isDuplicate)) {
                serialization += CodedOutputByteBufferNano.computeStringSize(9, isDuplicate);
            }
            if (!TextUtils.isEmpty(isEdit)) {
                serialization += CodedOutputByteBufferNano.computeStringSize(10, isEdit);
            }
            if (!TextUtils.isEmpty(activityIcon)) {
                serialization += CodedOutputByteBufferNano.computeStringSize(11, activityIcon);
            }
            if (extendVal != null) {
                serialization += InternalNano.computeMapFieldSize(extendVal, 12, 9, 9);
            }
            return serialization;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Calls equals on each string, so every string field must be non-null before writing
            // or a NullPointerException is thrown. clear() and mergeFrom() only ever store
            // non-null strings.
            if (!itemId.equals("")) {
                output.writeString(1, itemId);
            }
            if (!itemName.equals("")) {
                output.writeString(2, itemName);
            }
            if (!itemPic.equals("")) {
                output.writeString(3, itemPic);
            }
            if (!itemPrice.equals("")) {
                output.writeString(4, itemPrice);
            }
            if (!itemUrl.equals("")) {
                output.writeString(5, itemUrl);
            }
            if (!buyCount.equals("")) {
                output.writeString(6, buyCount);
            }
            if (!itemH5TaokeUrl.equals("")) {
                output.writeString(7, itemH5TaokeUrl);
            }
            if (!itemIcon.equals("")) {
                output.writeString(8, itemIcon);
            }
            if (!isDuplicate.equals("")) {
                output.writeString(9, isDuplicate);
            }
            if (!isEdit.equals("")) {
                output.writeString(10, isEdit);
            }
            if (!activityIcon.equals("")) {
                output.writeString(11, activityIcon);
            }
            if (extendVal != null) {
                // Entries are written in the map's own iteration order, one field-12 record each.
                InternalNano.serializeMapField(output, extendVal, 12, 9, 9);
            }
            super.writeTo(output);
        }

        @Override
        public ShareGood mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // As in JoinNotify, the factory creates extendVal only when the first field-12 entry
            // is read.
            MapFactories.MapFactory input_extendVal_mapFactory = MapFactories.getMapFactory();

            while (true) {
                int tag = 0;
                tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        // readString decodes the length-prefixed bytes as UTF-8. A later
                        // occurrence of the same field overwrites this one.
                        itemId = input.readString();
                        break;
                    case 18:
                        itemName = input.readString();
                        break;
                    case 26:
                        itemPic = input.readString();
                        break;
                    case 34:
                        itemPrice = input.readString();
                        break;
                    case 42:
                        itemUrl = input.readString();
                        break;
                    case 50:
                        buyCount = input.readString();
                        break;
                    case 58:
                        itemH5TaokeUrl = input.readString();
                        break;
                    case 66:
                        itemIcon = input.readString();
                        break;
                    case 74:
                        isDuplicate = input.readString();
                        break;
                    case 82:
                        isEdit = input.readString();
                        break;
                    case 90:
                        activityIcon = input.readString();
                        break;
                    case 98:
                        // Adds one entry per occurrence into the existing map, so entries parsed
                        // earlier are kept.
                        extendVal = InternalNano.mergeMapEntry(
                                input, extendVal,
                                input_extendVal_mapFactory, 9, 9,
                                null,
                                10, 18);
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static ShareGood parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ShareGood().mergeFrom(input);
        }

        public static ShareGood parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return mergeFrom(new ShareGood(), data);
        }
    }

    /**
     * 直播间分享信息内容
     */
    final class ShareMessage extends MessageNano {
        private static volatile ShareMessage[] _emptyArray;
        public static ShareMessage[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ShareMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Fields 1 to 7, all strings, under tags 10 through 58 in steps of 8.
         */
        public String content;

        public String title;

        public String picUrl;

        public String actionUrl;

        public String shareType;

        public String shareId;

        public String price;

        public ShareMessage() {
            clear();
        }

        /**
         * Every field is reset to "", the value that both sizing and writing treat as absent.
         */
        public ShareMessage clear() {
            content = "";
            title = "";
            picUrl = "";
            actionUrl = "";
            shareType = "";
            shareId = "";
            price = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int serialization = super.computeSerializedSize();
            // Sizing here calls equals as well, so a null field throws in computeSerializedSize()
            // before writeTo() is reached.
            if (!content.equals("")) {
                serialization += CodedOutputByteBufferNano.computeStringSize(1, content);
            }
            if (!title.equals("")) {
                serialization += CodedOutputByteBufferNano.computeStringSize(2, title);
            }
            if (!picUrl.equals("")) {
                serialization += CodedOutputByteBufferNano.computeStringSize(3, picUrl);
            }
            if (!actionUrl.equals("")) {
                serialization += CodedOutputByteBufferNano.computeStringSize(4, actionUrl);
            }
            if (!shareType.equals("")) {
                serialization += CodedOutputByteBufferNano.computeStringSize(5, shareType);
            }
            if (!shareId.equals("")) {
                serialization += CodedOutputByteBufferNano.computeStringSize(6, shareId);
            }
            if (!price.equals("")) {
                serialization += CodedOutputByteBufferNano.computeStringSize(7, price);
            }
            return serialization;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!content.equals("")) {
                output.writeString(1, content);
            }
            if (!title.equals("")) {
                output.writeString(2, title);
            }
            if (!picUrl.equals("")) {
                output.writeString(3, picUrl);
            }
            if (!actionUrl.equals("")) {
                output.writeString(4, actionUrl);
            }
            if (!shareType.equals("")) {
                output.writeString(5, shareType);
            }
            if (!shareId.equals("")) {
                output.writeString(6, shareId);
            }
            if (!price.equals("")) {
                output.writeString(7, price);
            }
            super.writeTo(output);
        }

        @Override
        public ShareMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Any field missing from the input keeps the value it had before the call, which is ""
            // for a fresh instance.
            while (true) {
                int tag = 0;
                tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        content = input.readString();
                        break;
                    case 18:
                        title = input.readString();
                        break;
                    case 26:
                        picUrl = input.readString();
                        break;
                    case 34:
                        actionUrl = input.readString();
                        break;
                    case 42:
                        shareType = input.readString();
                        break;
                    case 50:
                        shareId = input.readString();
                        break;
                    case 58:
                        price = input.readString();
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static ShareMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new ShareMessage().mergeFrom(input);
        }

        public static ShareMessage parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return mergeFrom(new ShareMessage(), data);
        }
    }

    /**
     * Pairs an int32 field 1 with a string field 2. Both are omitted from the output while at
     * their defaults.
     */
    final class TradeShowNotify extends MessageNano {
        private static volatile TradeShowNotify[] _emptyArray;
        public static TradeShowNotify[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TradeShowNotify[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, tag 8. A negative value costs 11 bytes on the wire.
         */
        public int type;
        /**
         * Field 2, tag 18. It must be non-null when sizing or writing, because both call equals on
         * it.
         */
        public String nick;

        public TradeShowNotify() {
            clear();
        }

        public TradeShowNotify clear() {
            type = 0;
            nick = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int serialization = super.computeSerializedSize();
            if (type != 0) {
                serialization += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (!nick.equals("")) {
                serialization += CodedOutputByteBufferNano.computeStringSize(2, nick);
            }
            return serialization;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (type != 0) {
                output.writeInt32(1, type);
            }
            if (!nick.equals("")) {
                output.writeString(2, nick);
            }
            super.writeTo(output);
        }

        @Override
        public TradeShowNotify mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Merging into an instance that already holds values keeps any field the input does
            // not carry.
            while (true) {
                int tag = 0;
                tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        type = input.readInt32();
                        break;
                    case 18:
                        nick = input.readString();
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static TradeShowNotify parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TradeShowNotify().mergeFrom(input);
        }

        public static TradeShowNotify parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return mergeFrom(new TradeShowNotify(), data);
        }
    }

    /**
     * subType=10011
     */
    final class EndEditItemMsg extends MessageNano {
        private static volatile EndEditItemMsg[] _emptyArray;
        public static EndEditItemMsg[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new EndEditItemMsg[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, an int32 varint under tag 8.
         */
        public int status;
        /**
         * Field 2, an int64 under tag 16. Unlike ShareGood.itemId this identifier is numeric, and
         * values from 0 to 127 fit in one varint byte.
         */
        public long itemId;
        /**
         * Field 3, a string under tag 26, omitted when it is "".
         */
        public String itemVideoPlayUrl;

        public EndEditItemMsg() {
            clear();
        }

        public EndEditItemMsg clear() {
            status = 0;
            itemId = 0;
            itemVideoPlayUrl = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int serialization = super.computeSerializedSize();
            if (status != 0) {
                serialization += CodedOutputByteBufferNano.computeInt32Size(1, status);
            }
            if (itemId != 0) {
                serialization += CodedOutputByteBufferNano.computeInt64Size(2, itemId);
            }
            if (!itemVideoPlayUrl.equals("")) {
                serialization += CodedOutputByteBufferNano.computeStringSize(3, itemVideoPlayUrl);
            }
            return serialization;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (status != 0) {
                output.writeInt32(1, status);
            }
            if (itemId != 0) {
                output.writeInt64(2, itemId);
            }
            if (!itemVideoPlayUrl.equals("")) {
                output.writeString(3, itemVideoPlayUrl);
            }
            super.writeTo(output);
        }

        @Override
        public EndEditItemMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = 0;
                tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        status = input.readInt32();
                        break;
                    case 16:
                        itemId = input.readInt64();
                        break;
                    case 26:
                        itemVideoPlayUrl = input.readString();
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static EndEditItemMsg parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new EndEditItemMsg().mergeFrom(input);
        }

        public static EndEditItemMsg parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return mergeFrom(new EndEditItemMsg(), data);
        }
    }

    /**
     * subType=10009
     */
    final class CloseGoodsShowCaseMsg extends MessageNano {
        private static volatile CloseGoodsShowCaseMsg[] _emptyArray;
        public static CloseGoodsShowCaseMsg[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new CloseGoodsShowCaseMsg[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The only field, an int32 under tag 8. At its default of 0 the whole message encodes to
         * zero bytes, so an empty payload parses into a valid instance.
         */
        public int unused;

        public CloseGoodsShowCaseMsg() {
            clear();
        }

        public CloseGoodsShowCaseMsg clear() {
            unused = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int serialization = super.computeSerializedSize();
            if (unused != 0) {
                serialization += CodedOutputByteBufferNano.computeInt32Size(1, unused);
            }
            return serialization;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (unused != 0) {
                output.writeInt32(1, unused);
            }
            super.writeTo(output);
        }

        @Override
        public CloseGoodsShowCaseMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = 0;
                tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        unused = input.readInt32();
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static CloseGoodsShowCaseMsg parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new CloseGoodsShowCaseMsg().mergeFrom(input);
        }

        public static CloseGoodsShowCaseMsg parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return mergeFrom(new CloseGoodsShowCaseMsg(), data);
        }
    }

    /**
     * 通用次数统计
     */
    final class BizCount extends MessageNano {
        private static volatile BizCount[] _emptyArray;
        public static BizCount[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BizCount[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, an int64 varint. Value 1 encodes as 2 bytes (tag 8, then 1), while a negative
         * value takes the full 10-byte varint plus the tag, 11 bytes.
         */
        public long value;

        public BizCount() {
            clear();
        }

        public BizCount clear() {
            value = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public int computeSerializedSize() {
            int serialization = super.computeSerializedSize();
            if (value != 0) {
                serialization += CodedOutputByteBufferNano.computeInt64Size(1, value);
            }
            return serialization;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (value != 0) {
                output.writeInt64(1, value);
            }
            super.writeTo(output);
        }

        @Override
        public BizCount mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Several field-1 records in one input leave only the last value; the counts are not
            // summed.
            while (true) {
                int tag = 0;
                tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        value = input.readInt64();
                        break;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        public static BizCount parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BizCount().mergeFrom(input);
        }

        /**
         * An empty array parses to a BizCount with value 0, the same result as one written with
         * value 0.
         */
        public static BizCount parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return mergeFrom(new BizCount(), data);
        }
    }
}
