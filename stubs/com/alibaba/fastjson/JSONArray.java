// Stand-in for the maker's JSON library (outside code): a JSON array as a List<Object> with loose typed getters.
package com.alibaba.fastjson;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class JSONArray extends JSON implements List<Object>, Cloneable, java.io.Serializable {
    private final List<Object> list;

    public JSONArray() {
        this.list = new ArrayList<>();
    }

    public JSONArray(int initialCapacity) {
        this.list = new ArrayList<>(initialCapacity);
    }

    public JSONArray(List<Object> list) {
        if (list == null) {
            throw new IllegalArgumentException("list is null.");
        }
        this.list = list;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Object o) {
        return list.add(o);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<?> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<?> c) {
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        // The call goes straight to the wrapped list, so an index of -1 or past the end throws as
        // that list does, unlike fastjson, whose set appends at -1 and pads with nulls up to an
        // index beyond the end.
        return list.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        list.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<Object> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || list.equals(obj instanceof JSONArray ? ((JSONArray) obj).list : obj);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<>(list));
    }

    public JSONArray fluentAdd(Object o) {
        list.add(o);
        return this;
    }

    public JSONArray fluentAddAll(Collection<?> c) {
        list.addAll(c);
        return this;
    }

    public JSONObject getJSONObject(int index) {
        return Casts.toJSONObject(list.get(index));
    }

    public JSONArray getJSONArray(int index) {
        return Casts.toJSONArray(list.get(index));
    }

    public <T> T getObject(int index, Class<T> clazz) {
        return GsonBridge.bind(list.get(index), clazz);
    }

    public <T> T getObject(int index, Type type) {
        return GsonBridge.bind(list.get(index), type);
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        return GsonBridge.bind((Object) this, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public String getString(int index) {
        return Casts.toStr(list.get(index));
    }

    public Boolean getBoolean(int index) {
        return Casts.toBoolean(list.get(index));
    }

    public boolean getBooleanValue(int index) {
        Boolean v = Casts.toBoolean(list.get(index));
        return v != null && v;
    }

    public Integer getInteger(int index) {
        return Casts.toInt(list.get(index));
    }

    public int getIntValue(int index) {
        Integer v = Casts.toInt(list.get(index));
        return v == null ? 0 : v;
    }

    public Long getLong(int index) {
        return Casts.toLong(list.get(index));
    }

    public long getLongValue(int index) {
        Long v = Casts.toLong(list.get(index));
        return v == null ? 0L : v;
    }

    public Double getDouble(int index) {
        return Casts.toDouble(list.get(index));
    }

    public double getDoubleValue(int index) {
        Double v = Casts.toDouble(list.get(index));
        return v == null ? 0D : v;
    }

    public Float getFloat(int index) {
        return Casts.toFloat(list.get(index));
    }

    public float getFloatValue(int index) {
        Float v = Casts.toFloat(list.get(index));
        return v == null ? 0F : v;
    }

    public BigDecimal getBigDecimal(int index) {
        return Casts.toDecimal(list.get(index));
    }
}
