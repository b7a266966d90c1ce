// Stand-in for the maker's JSON library (outside code): static read/write entry points; reading, writing and bean
// binding are done by gson (see GsonBridge).
package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.alibaba.fastjson.parser.deserializer.ParseProcess;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public abstract class JSON {

    public static Object parse(String text) {
        return GsonBridge.parse(text);
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    /**
     * Only an ExtraProcessor reaches the gson binding here, passed through a thread-local that is
     * restored afterwards, and the features are ignored; fastjson also accepts other ParseProcess
     * kinds, such as ExtraTypeProvider, and applies the features.
     */
    public static <T> T parseObject(String text, Class<T> clazz, ParseProcess processor, Feature... features) {
        ExtraProcessor old = GsonBridge.EXTRA.get();
        GsonBridge.EXTRA.set(processor instanceof ExtraProcessor ? (ExtraProcessor) processor : null);
        try {
            return parseObject(text, clazz);
        } finally {
            GsonBridge.EXTRA.set(old);
        }
    }

    public static <T> T parseObject(String text, Type type, Feature... features) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return GsonBridge.bind(GsonBridge.parseElement(text), type);
    }

    public static <T> T parseObject(byte[] bytes, Type type, Feature... features) {
        return bytes == null ? null : parseObject(new String(bytes, java.nio.charset.StandardCharsets.UTF_8), type);
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return parseObject(text, type.getType());
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return parseObject(text, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /** Turns a bean, map or collection into JSONObject / JSONArray; plain values come back as they are. */
    public static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSON) {
            return javaObject;
        }
        JsonElement element = GsonBridge.toElement(javaObject);
        return GsonBridge.toJava(element);
    }

    public static String toJSONString(Object object) {
        return GsonBridge.write(object);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        return GsonBridge.write(object);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        if (!prettyFormat) {
            return GsonBridge.write(object);
        }
        return GsonBridge.GSON.newBuilder().setPrettyPrinting().create().toJson(GsonBridge.toElement(object));
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return GsonBridge.bind((Object) json, clazz);
    }

    public String toJSONString() {
        return GsonBridge.write(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return GsonBridge.bind((Object) this, clazz);
    }

    public <T> T toJavaObject(Type type) {
        return GsonBridge.bind((Object) this, type);
    }

    public <T> T toJavaObject(TypeReference<T> typeReference) {
        return GsonBridge.bind((Object) this, typeReference.getType());
    }
}
