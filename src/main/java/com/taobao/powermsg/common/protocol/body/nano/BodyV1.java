/*
 * Groups several protobuf nano message classes that hold their data in public fields and convert
 * it to and from the protobuf wire format. In each class, clear resets the fields,
 * computeSerializedSize measures them, writeTo encodes them and mergeFrom decodes them. The size
 * and write methods must test the same fields under the same conditions, because a parent message
 * writes its length prefix from the computed size. A field holding its default (zero, false, empty
 * string, null map or empty array) is neither counted nor written, so a receiver cannot tell it
 * apart from an absent field. Parsing reads tags until the input ends: scalar fields are
 * overwritten, map entries are merged and repeated values are appended.
 */
package com.taobao.powermsg.common.protocol.body.nano;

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
 * Acts only as a namespace; the nested message classes share no state except
 * InternalNano.LAZY_INIT_LOCK, which each emptyArray method uses.
 */
public interface BodyV1 {
  public static final class Report extends
      MessageNano {
    /**
     * Marked volatile so that the first, unlocked null check in emptyArray sees a fully published
     * array without taking the lock.
     */
    private static volatile Report[] _emptyArray;
    /**
     * Returns one shared zero-length array. The second null check inside the lock stops two racing
     * threads from each assigning their own array.
     */
    public static Report[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Report[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field 1, a length-delimited string under tag 10. It must stay non-null, because
     * computeSerializedSize and writeTo call equals on it; clear sets it to an empty string.
     */
    public String bizTag;
    public int preSubType;
    /**
     * source
     */
    public int source;
    /**
     * timestamp
     */
    public long timestamp;
    /**
     * ext
     */
    public String ext;

    /**
     * Starts from the cleared state, so every string field is non-null before any sizing or
     * writing.
     */
    public Report() {
      clear();
    }

    public Report clear() {
      bizTag = "";
      preSubType = 0;
      source = 0;
      timestamp = 0L;
      ext = "";
      // Setting cachedSize to -1 drops any size cached by the MessageNano base, so the next size
      // request recomputes it from the current fields.
      cachedSize = -1;
      return this;
    }

    @Override
    public int computeSerializedSize() {
      // Starts from the base size, then adds tag plus payload for each non-default field in
      // field-number order. These conditions must match writeTo exactly, or a prefixed length
      // would disagree with the bytes.
      int size = super.computeSerializedSize();
      if (!this.bizTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.bizTag);
      }
      if (this.preSubType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.preSubType);
      }
      if (this.source != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.source);
      }
      if (this.timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
      }
      if (!this.ext.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.ext);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (!this.bizTag.equals("")) {
        output.writeString(1, this.bizTag);
      }
      if (this.preSubType != 0) {
        output.writeInt32(2, this.preSubType);
      }
      if (this.source != 0) {
        output.writeInt32(3, this.source);
      }
      if (this.timestamp != 0L) {
        output.writeInt64(4, this.timestamp);
      }
      if (!this.ext.equals("")) {
        output.writeString(5, this.ext);
      }
      // Field values are written first, in ascending field number, and the base class write comes
      // last.
      super.writeTo(output);
    }

    @Override
    public Report mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      // Reads until the input runs out. A tag is the field number shifted left three bits plus the
      // wire type, so 10 is field 1 with wire type 2 (length-delimited) and 16 is field 2 with
      // wire type 0 (varint).
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input, which ends the merge with whatever fields
          // have been read so far.
          case 0:
            return this;
          default: {
            // Unrecognised tags are skipped, so input carrying extra fields still parses.
            // parseUnknownField returns false for an end-group tag, which stops this message.
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // If a field appears more than once, the later value replaces the earlier one instead
            // of being combined with it.
            this.bizTag = input.readString();
            break;
          }
          case 16: {
            this.preSubType = input.readInt32();
            break;
          }
          case 24: {
            this.source = input.readInt32();
            break;
          }
          case 32: {
            this.timestamp = input.readInt64();
            break;
          }
          case 42: {
            this.ext = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Builds a new Report from a complete byte array; malformed bytes raise
     * InvalidProtocolBufferNanoException.
     */
    public static Report parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Report(), data);
    }

    /**
     * Reads into a new instance until the stream yields tag 0, then returns it.
     */
    public static Report parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new Report().mergeFrom(input);
    }
  }

  public static final class Request extends
      MessageNano {
    private static volatile Request[] _emptyArray;
    public static Request[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Request[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field 1, an int64 varint under tag 8; the value 0 is never written.
     */
    public long index;
    /**
     * page size
     */
    public int pageSize;
    /**
     * role
     */
    public int role;
    /**
     * Field 4 under tag 34. It must be non-null before sizing or writing, since both call equals
     * on it.
     */
    public String bizTag;

    public Request() {
      clear();
    }

    public Request clear() {
      index = 0L;
      pageSize = 0;
      role = 0;
      bizTag = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public int computeSerializedSize() {
      // Example: with index 5 and every other field at its default, computeInt64Size(1, 5) adds
      // one tag byte and one varint byte, giving a total of 2.
      int size = super.computeSerializedSize();
      if (this.index != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.index);
      }
      if (this.pageSize != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.pageSize);
      }
      if (this.role != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.role);
      }
      if (!this.bizTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.bizTag);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.index != 0L) {
        output.writeInt64(1, this.index);
      }
      if (this.pageSize != 0) {
        output.writeInt32(2, this.pageSize);
      }
      if (this.role != 0) {
        output.writeInt32(3, this.role);
      }
      if (!this.bizTag.equals("")) {
        output.writeString(4, this.bizTag);
      }
      // Writes in the same order and under the same conditions as computeSerializedSize.
      super.writeTo(output);
    }

    @Override
    public Request mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 as a varint, read as a signed 64-bit value.
          case 8: {
            this.index = input.readInt64();
            break;
          }
          case 16: {
            this.pageSize = input.readInt32();
            break;
          }
          case 24: {
            this.role = input.readInt32();
            break;
          }
          // Tag 34 is field 4 with wire type 2, read as a string.
          case 34: {
            this.bizTag = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a new Request.
     */
    public static Request parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Request(), data);
    }

    public static Request parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new Request().mergeFrom(input);
    }
  }

  public static final class Monitor extends
      MessageNano {
    private static volatile Monitor[] _emptyArray;
    public static Monitor[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Monitor[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * 版本号
     */
    public String sdkVersion;
    /**
     * data
     */
    public String data;

    public Monitor() {
      clear();
    }

    public Monitor clear() {
      sdkVersion = "";
      data = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public int computeSerializedSize() {
      // Each non-empty string adds one tag byte plus its length varint and its UTF-8 bytes.
      int size = super.computeSerializedSize();
      if (!this.sdkVersion.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.sdkVersion);
      }
      if (!this.data.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.data);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (!this.sdkVersion.equals("")) {
        output.writeString(1, this.sdkVersion);
      }
      // data is written only when it is non-empty, so an empty payload and a missing payload
      // encode the same way.
      if (!this.data.equals("")) {
        output.writeString(2, this.data);
      }
      super.writeTo(output);
    }

    @Override
    public Monitor mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2, read as a length-delimited string.
          case 10: {
            this.sdkVersion = input.readString();
            break;
          }
          // Tag 18 is field 2 with wire type 2, also length-delimited.
          case 18: {
            this.data = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a new Monitor.
     */
    public static Monitor parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Monitor(), data);
    }

    public static Monitor parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new Monitor().mergeFrom(input);
    }
  }

  public static final class Count extends
      MessageNano {
    private static volatile Count[] _emptyArray;
    public static Count[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Count[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Maps string keys to double values as field 1. clear leaves it null, and mergeFrom creates it
     * on the first entry, so readers must handle null.
     */
    public Map<String, Double> expression;

    public Count() {
      clear();
    }

    public Count clear() {
      expression = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // The arguments are field number 1, key type code 9 (string) and value type code 1 (double).
      // A null map adds nothing, and each entry is sized as its own length-delimited record under
      // field 1.
      if (this.expression != null) {
        size += InternalNano.computeMapFieldSize(
            this.expression, 1, 9, 1);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.expression != null) {
        // Uses the same field number and type codes as computeSerializedSize, so the written bytes
        // match the computed size.
        InternalNano.serializeMapField(output, this.expression, 1, 9, 1);
      }
      super.writeTo(output);
    }

    @Override
    public Count mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      // The map factory supplies the map when expression is still null; it is fetched once per
      // merge rather than once per entry.
      MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            // Each tag 10 carries one entry. mergeMapEntry reads the key under tag 10 and the
            // value under tag 17 (field 2, 64-bit wire type for the double), then puts the pair
            // into the map. A repeated key therefore keeps its last value, and entries from
            // earlier merges stay.
            this.expression = InternalNano.mergeMapEntry(input, this.expression,
                mapFactory, 9, 1, null,
                10, 17);
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a new Count, whose map stays null if no entry is present.
     */
    public static Count parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Count(), data);
    }

    public static Count parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new Count().mergeFrom(input);
    }
  }

  public static final class Subscribe extends
      MessageNano {
    private static volatile Subscribe[] _emptyArray;
    public static Subscribe[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Subscribe[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * from
     */
    public String from;
    /**
     * role
     */
    public int role;
    /**
     * biztag
     */
    public String bizTag;
    /**
     * Field 4, an int32 varint under tag 32.
     */
    public int period;
    /**
     * 扩展
     */
    public String ext;
    /**
     * timestamp
     */
    public long timestamp;

    public Subscribe() {
      clear();
    }

    public Subscribe clear() {
      from = "";
      role = 0;
      bizTag = "";
      period = 0;
      ext = "";
      timestamp = 0L;
      cachedSize = -1;
      return this;
    }

    @Override
    public int computeSerializedSize() {
      // Example: with from set to "ab" and role set to 3, the string adds 1 tag + 1 length + 2
      // bytes and the int32 adds 1 + 1, giving 6.
      int size = super.computeSerializedSize();
      if (!this.from.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.from);
      }
      if (this.role != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.role);
      }
      if (!this.bizTag.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.bizTag);
      }
      if (this.period != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.period);
      }
      // ext is field 5 under tag 42; an empty ext contributes nothing.
      if (!this.ext.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.ext);
      }
      // timestamp is the last field, number 6, as an int64 varint.
      if (this.timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(6, this.timestamp);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (!this.from.equals("")) {
        output.writeString(1, this.from);
      }
      if (this.role != 0) {
        output.writeInt32(2, this.role);
      }
      if (!this.bizTag.equals("")) {
        output.writeString(3, this.bizTag);
      }
      if (this.period != 0) {
        output.writeInt32(4, this.period);
      }
      if (!this.ext.equals("")) {
        output.writeString(5, this.ext);
      }
      if (this.timestamp != 0L) {
        output.writeInt64(6, this.timestamp);
      }
      // Writes fields 1 through 6 in ascending order under the same conditions used for sizing.
      super.writeTo(output);
    }

    @Override
    public Subscribe mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.from = input.readString();
            break;
          }
          case 16: {
            this.role = input.readInt32();
            break;
          }
          // Tag 26 is field 3 with wire type 2, read as the bizTag string.
          case 26: {
            this.bizTag = input.readString();
            break;
          }
          case 32: {
            this.period = input.readInt32();
            break;
          }
          case 42: {
            this.ext = input.readString();
            break;
          }
          // Tag 48 is field 6 as a varint, read into the 64-bit timestamp.
          case 48: {
            this.timestamp = input.readInt64();
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a new Subscribe.
     */
    public static Subscribe parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Subscribe(), data);
    }

    public static Subscribe parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new Subscribe().mergeFrom(input);
    }
  }

  public static final class Command extends
      MessageNano {
    private static volatile Command[] _emptyArray;
    public static Command[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Command[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * Field numbers start at 2; this message has no field 1, so a tag 8 on input falls to the
     * default branch and is skipped.
     */
    public int permission;
    /**
     * Field 3, an int32 varint under tag 24.
     */
    public int periodTime;
    /**
     * type
     */
    public int type;
    /**
     * subType
     */
    public int subType;
    /**
     * ext
     */
    public Map<String, String> ext;

    public Command() {
      clear();
    }

    public Command clear() {
      permission = 0;
      periodTime = 0;
      type = 0;
      subType = 0;
      // ext starts as null rather than an empty map; mergeFrom creates it through the map factory
      // on the first entry.
      ext = null;
      cachedSize = -1;
      return this;
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // A negative int32 takes ten bytes on the wire, because computeInt32Size sign-extends it to
      // 64 bits.
      if (this.permission != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.permission);
      }
      if (this.periodTime != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.periodTime);
      }
      if (this.type != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(4, this.type);
      }
      if (this.subType != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.subType);
      }
      // The ext map is field 6, with type code 9 for both string keys and string values.
      if (this.ext != null) {
        size += InternalNano.computeMapFieldSize(
            this.ext, 6, 9, 9);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (this.permission != 0) {
        output.writeInt32(2, this.permission);
      }
      if (this.periodTime != 0) {
        output.writeInt32(3, this.periodTime);
      }
      if (this.type != 0) {
        output.writeInt32(4, this.type);
      }
      if (this.subType != 0) {
        output.writeInt32(5, this.subType);
      }
      if (this.ext != null) {
        // Each map entry is written as its own tag-50 record, in the map's iteration order.
        InternalNano.serializeMapField(output, this.ext, 6, 9, 9);
      }
      super.writeTo(output);
    }

    @Override
    public Command mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 16: {
            this.permission = input.readInt32();
            break;
          }
          case 24: {
            this.periodTime = input.readInt32();
            break;
          }
          case 32: {
            this.type = input.readInt32();
            break;
          }
          case 40: {
            this.subType = input.readInt32();
            break;
          }
          case 50: {
            // Reads the key under tag 10 and the value under tag 18, both length-delimited strings
            // for fields 1 and 2 of the entry, and adds them to ext.
            this.ext = InternalNano.mergeMapEntry(input, this.ext,
                mapFactory, 9, 9, null,
                10, 18);
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a new Command.
     */
    public static Command parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Command(), data);
    }

    public static Command parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new Command().mergeFrom(input);
    }
  }

  public static final class P2p extends
      MessageNano {
    private static volatile P2p[] _emptyArray;
    public static P2p[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new P2p[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * trace id
     */
    public String traceId;

    public P2p() {
      clear();
    }

    public P2p clear() {
      traceId = "";
      cachedSize = -1;
      return this;
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      // traceId is the only field, so an empty traceId gives a zero-length encoding.
      if (!this.traceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.traceId);
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (!this.traceId.equals("")) {
        output.writeString(1, this.traceId);
      }
      super.writeTo(output);
    }

    @Override
    public P2p mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 10 is field 1 as a string; any other tag is skipped by the default branch.
          case 10: {
            this.traceId = input.readString();
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a new P2p.
     */
    public static P2p parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new P2p(), data);
    }

    public static P2p parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new P2p().mergeFrom(input);
    }
  }

  public static final class Msg extends
      MessageNano {
    private static volatile Msg[] _emptyArray;
    public static Msg[] emptyArray() {
      // Lazily initializes the empty array
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new Msg[0];
          }
        }
      }
      return _emptyArray;
    }

    /**
     * from
     */
    public String from;
    /**
     * to
     */
    public String to;
    /**
     * timestamp
     */
    public long timestamp;
    /**
     * 是否发送完整tag
     */
    public boolean sendFullTags;
    /**
     * tags
     */
    public String[] sendTags;

    public Msg() {
      clear();
    }

    public Msg clear() {
      from = "";
      to = "";
      timestamp = 0L;
      sendFullTags = false;
      // sendTags starts as the shared empty array rather than null, so the length checks and the
      // append in mergeFrom work on it directly.
      sendTags = WireFormatNano.EMPTY_STRING_ARRAY;
      cachedSize = -1;
      return this;
    }

    @Override
    public int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.from.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.from);
      }
      if (!this.to.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.to);
      }
      if (this.timestamp != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
      }
      // Only true is counted, as one tag byte plus one value byte.
      if (this.sendFullTags != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(5, this.sendFullTags);
      }
      // The repeated string field 6 is sized element by element. Null elements are skipped both
      // here and in writeTo, so the count and the bytes agree.
      if (this.sendTags != null && this.sendTags.length > 0) {
        {
          int dataCount = 0;
          int dataSize = 0;
          for (int i = 0; i < this.sendTags.length; i++) {
            String element = this.sendTags[i];
            if (element != null) {
              dataCount++;
              dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
            }
          }
          size += dataSize;
          // Every element carries its own tag, and tag 50 for field 6 fits in one byte. Example:
          // elements "a" and "bc" add 2 + 3 bytes of length plus payload and 2 tag bytes, 7 in
          // total.
          size += 1 * dataCount;
        }
      }
      return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws IOException {
      if (!this.from.equals("")) {
        output.writeString(2, this.from);
      }
      if (!this.to.equals("")) {
        output.writeString(3, this.to);
      }
      if (this.timestamp != 0L) {
        output.writeInt64(4, this.timestamp);
      }
      if (this.sendFullTags != false) {
        output.writeBool(5, this.sendFullTags);
      }
      if (this.sendTags != null && this.sendTags.length > 0) {
        // Writes one tag-plus-string record per non-null element, in array order and not packed.
        for (int i = 0; i < this.sendTags.length; i++) {
          String element = this.sendTags[i];
          if (element != null) {
            output.writeString(6, element);
          }
        }
      }
      super.writeTo(output);
    }

    @Override
    public Msg mergeFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 18: {
            this.from = input.readString();
            break;
          }
          case 26: {
            this.to = input.readString();
            break;
          }
          case 32: {
            this.timestamp = input.readInt64();
            break;
          }
          case 40: {
            this.sendFullTags = input.readBool();
            break;
          }
          case 50: {
            // getRepeatedFieldArrayLength counts how many consecutive tag-50 fields follow,
            // starting with the one just read, and restores the read position, so the array can be
            // allocated once.
            int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
            // Appends to any elements left by an earlier merge instead of replacing them.
            int i = this.sendTags == null ? 0 : this.sendTags.length;
            String[] newArray = new String[i + arrayLength];
            if (i != 0) {
              System.arraycopy(this.sendTags, 0, newArray, 0, i);
            }
            // After each element except the last, the next tag is consumed; the count guarantees
            // that tag is another 50. Example: 2 existing elements and 3 on the wire give length
            // 5, with indices 2 and 3 read in this loop and index 4 read below.
            for (; i < newArray.length - 1; i++) {
              newArray[i] = input.readString();
              input.readTag();
            }
            // The last element is read without consuming a tag, so the outer loop reads whatever
            // tag comes next.
            newArray[i] = input.readString();
            this.sendTags = newArray;
            break;
          }
        }
      }
    }

    /**
     * Parses a whole byte array into a new Msg, with sendTags empty if no field 6 is present.
     */
    public static Msg parseFrom(byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new Msg(), data);
    }

    /**
     * Reads into a new Msg until the stream yields tag 0.
     */
    public static Msg parseFrom(
            CodedInputByteBufferNano input)
        throws IOException {
      return new Msg().mergeFrom(input);
    }
  }
}
