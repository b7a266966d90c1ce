// Stand-in for the maker's JSON library (outside code): a JSON object as a Map<String, Object> with loose typed getters.
package com.alibaba.fastjson;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, java.io.Serializable {
    private final Map<String, Object> map;

    public JSONObject() {
        this(16, false);
    }

    public JSONObject(Map<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("map is null.");
        }
        this.map = map;
    }

    public JSONObject(boolean ordered) {
        this(16, ordered);
    }

    public JSONObject(int initialCapacity) {
        this(initialCapacity, false);
    }

    public JSONObject(int initialCapacity, boolean ordered) {
        // The ordered flag is ignored, so every object made this way keeps insertion order;
        // fastjson uses a HashMap unless ordered is true or Feature.OrderedField is given when
        // parsing.
        this.map = new LinkedHashMap<>(initialCapacity);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        // A key such as a Number or Boolean is looked up only as given, while fastjson retries a
        // missed lookup with the key's string form.
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || map.equals(obj instanceof JSONObject ? ((JSONObject) obj).map : obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<>(map));
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public JSONObject fluentPutAll(Map<? extends String, ?> m) {
        map.putAll(m);
        return this;
    }

    public JSONObject fluentRemove(Object key) {
        map.remove(key);
        return this;
    }

    public JSONObject fluentClear() {
        map.clear();
        return this;
    }

    public JSONObject getJSONObject(String key) {
        return Casts.toJSONObject(map.get(key));
    }

    public JSONArray getJSONArray(String key) {
        return Casts.toJSONArray(map.get(key));
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return GsonBridge.bind(map.get(key), clazz);
    }

    public <T> T getObject(String key, Type type) {
        return GsonBridge.bind(map.get(key), type);
    }

    public <T> T getObject(String key, TypeReference<T> typeReference) {
        return GsonBridge.bind(map.get(key), typeReference.getType());
    }

    public String getString(String key) {
        return Casts.toStr(map.get(key));
    }

    public Boolean getBoolean(String key) {
        return Casts.toBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean v = Casts.toBoolean(map.get(key));
        return v != null && v;
    }

    public Integer getInteger(String key) {
        return Casts.toInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer v = Casts.toInt(map.get(key));
        return v == null ? 0 : v;
    }

    public Long getLong(String key) {
        return Casts.toLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long v = Casts.toLong(map.get(key));
        return v == null ? 0L : v;
    }

    public Float getFloat(String key) {
        return Casts.toFloat(map.get(key));
    }

    public float getFloatValue(String key) {
        Float v = Casts.toFloat(map.get(key));
        return v == null ? 0F : v;
    }

    public Double getDouble(String key) {
        return Casts.toDouble(map.get(key));
    }

    public double getDoubleValue(String key) {
        Double v = Casts.toDouble(map.get(key));
        return v == null ? 0D : v;
    }

    public BigDecimal getBigDecimal(String key) {
        return Casts.toDecimal(map.get(key));
    }

    public BigInteger getBigInteger(String key) {
        return Casts.toBigInteger(map.get(key));
    }
}
