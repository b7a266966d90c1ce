// Stand-in for the maker's JSON library (outside code): the part that hands reading, writing and bean binding to gson,
// honouring @JSONField names (on fields, getters and setters), serialize/deserialize = false and ExtraProcessor.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberStrategy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GsonBridge {
    static final ThreadLocal<ExtraProcessor> EXTRA = new ThreadLocal<>();

    /**
     * serializeSpecialFloatingPointValues writes NaN and Infinity as bare tokens, where fastjson
     * writes null for them.
     */
    static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeSpecialFloatingPointValues()
            .setFieldNamingStrategy(GsonBridge::propertyName)
            .addSerializationExclusionStrategy(new Skip(true))
            .addDeserializationExclusionStrategy(new Skip(false))
            .setObjectToNumberStrategy(new ToNumberStrategy() {
                @Override
                public Number readNumber(JsonReader in) throws IOException {
                    return toNumber(in.nextString());
                }
            })
            .registerTypeAdapterFactory(new TreeFactory())
            .registerTypeAdapterFactory(new BeanFactory())
            .create();

    private GsonBridge() {
    }

    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return toJava(parseElement(text));
    }

    static JsonElement parseElement(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    static <T> T bind(JsonElement element, Type type) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        try {
            return GSON.fromJson(element, type);
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    static <T> T bind(Object javaValue, Type type) {
        if (javaValue == null) {
            return null;
        }
        if (type instanceof Class && ((Class<?>) type).isInstance(javaValue)
                && (!(javaValue instanceof JSON) || type == JSONObject.class || type == JSONArray.class || type == JSON.class)) {
            return (T) javaValue;
        }
        if (javaValue instanceof String && type != String.class && type != Object.class) {
            String text = (String) javaValue;
            if (text.isEmpty()) {
                return null;
            }
            JsonElement element = parseElement(text);
            if (element.isJsonObject() || element.isJsonArray()) {
                return bind(element, type);
            }
        }
        return bind(toElement(javaValue), type);
    }

    static String write(Object value) {
        return GSON.toJson(toElement(value));
    }

    static JsonElement toElement(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                object.add(String.valueOf(e.getKey()), toElement(e.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object o : (Collection<?>) value) {
                array.add(toElement(o));
            }
            return array;
        }
        // A byte[] is left to gson, which writes it as an array of numbers, where fastjson writes
        // byte[] as a Base64 string.
        if (value.getClass().isArray() && !(value instanceof byte[])) {
            JsonArray array = new JsonArray();
            int n = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < n; i++) {
                array.add(toElement(java.lang.reflect.Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Character) {
            return new JsonPrimitive((Character) value);
        }
        // Classes under java, such as java.util.Date, get gson's own adapters here, because
        // BeanFactory declines them. gson writes a Date as formatted text, and reading a Date from
        // a number fails. fastjson writes a Date as epoch milliseconds by default and reads a
        // number back as one.
        return GSON.toJsonTree(value);
    }

    /** JSON tree to JSONObject / JSONArray / String / Integer, Long, BigInteger, BigDecimal / Boolean / null. */
    static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                object.put(e.getKey(), toJava(e.getValue()));
            }
            return object;
        }
        if (element.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement e : element.getAsJsonArray()) {
                array.add(toJava(e));
            }
            return array;
        }
        JsonPrimitive p = element.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return toNumber(p.getAsString());
        }
        return p.getAsString();
    }

    static Number toNumber(String text) {
        if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
            return new BigDecimal(text);
        }
        BigInteger big = new BigInteger(text);
        if (big.bitLength() < 32) {
            return big.intValue();
        }
        if (big.bitLength() < 64) {
            return big.longValue();
        }
        return big;
    }

    static JSONField annotation(Field field) {
        JSONField a = field.getAnnotation(JSONField.class);
        if (a != null) {
            return a;
        }
        String cap = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
        for (Method m : field.getDeclaringClass().getDeclaredMethods()) {
            String n = m.getName();
            if ((n.equals("get" + cap) || n.equals("is" + cap) || n.equals("set" + cap)) && m.isAnnotationPresent(JSONField.class)) {
                return m.getAnnotation(JSONField.class);
            }
        }
        return null;
    }

    static String propertyName(Field field) {
        JSONField a = annotation(field);
        return a != null && !a.name().isEmpty() ? a.name() : field.getName();
    }

    static final class Skip implements ExclusionStrategy {
        final boolean writing;

        Skip(boolean writing) {
            this.writing = writing;
        }

        /** Skips fields kept out by serialize/deserialize = false, and a field whose name another field's @JSONField claims. */
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            JSONField a;
            try {
                a = annotation(f.getDeclaringClass().getDeclaredField(f.getName()));
            } catch (NoSuchFieldException e) {
                return false;
            }
            if (a != null) {
                return !(writing ? a.serialize() : a.deserialize());
            }
            for (Class<?> c = f.getDeclaringClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field other : c.getDeclaredFields()) {
                    JSONField oa = other.getAnnotation(JSONField.class);
                    if (oa != null && oa.name().equals(f.getName()) && !other.getName().equals(f.getName())) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /** Reads and writes JSONObject / JSONArray (and JSON) as plain JSON trees. */
    static final class TreeFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (!JSON.class.isAssignableFrom(typeToken.getRawType())) {
                return null;
            }
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            final Class<? super T> raw = typeToken.getRawType();
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    elements.write(out, toElement(value));
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    Object value = toJava(elements.read(in));
                    if (value != null && !raw.isInstance(value)) {
                        throw new JSONException("can not cast " + value.getClass().getSimpleName() + " to " + raw.getSimpleName());
                    }
                    return (T) value;
                }
            };
        }
    }

    /** Adds to gson's field binding the properties named by @JSONField on getters/setters, and ExtraProcessor calls. */
    static final class BeanFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> typeToken) {
            final Class<? super T> raw = typeToken.getRawType();
            if (raw.isPrimitive() || raw.isArray() || raw.isEnum() || raw.isInterface() || Map.class.isAssignableFrom(raw)
                    || Collection.class.isAssignableFrom(raw) || JSON.class.isAssignableFrom(raw) || raw.getName().startsWith("java")
                    || raw.getName().startsWith("android.") || JsonElement.class.isAssignableFrom(raw)) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, typeToken);
            final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            final Map<String, Method> setters = new LinkedHashMap<>();
            final Map<String, Method> getters = new LinkedHashMap<>();
            final Set<String> fieldNames = new HashSet<>();
            final Map<String, Field> looseFields = new LinkedHashMap<>();
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        fieldNames.add(propertyName(f));
                        if (loose(f)) {
                            looseFields.putIfAbsent(propertyName(f), f);
                        }
                    }
                }
                for (Method m : c.getDeclaredMethods()) {
                    JSONField a = m.getAnnotation(JSONField.class);
                    if (a == null || a.name().isEmpty() || Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    if (m.getName().startsWith("set") && m.getParameterCount() == 1 && a.deserialize()) {
                        setters.putIfAbsent(a.name(), m);
                    } else if (m.getParameterCount() == 0 && m.getReturnType() != void.class && a.serialize()) {
                        getters.putIfAbsent(a.name(), m);
                    }
                }
            }
            setters.keySet().removeAll(fieldNames);
            getters.keySet().removeAll(fieldNames);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    JsonElement tree = delegate.toJsonTree(value);
                    if (tree.isJsonObject()) {
                        for (Map.Entry<String, Method> e : getters.entrySet()) {
                            Object v = call(e.getValue(), value);
                            if (v != null) {
                                tree.getAsJsonObject().add(e.getKey(), gson.toJsonTree(v, e.getValue().getGenericReturnType()));
                            }
                        }
                    }
                    elements.write(out, tree);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement tree = elements.read(in);
                    T bean = delegate.fromJsonTree(tree);
                    if (bean == null || !tree.isJsonObject()) {
                        return bean;
                    }
                    ExtraProcessor extra = EXTRA.get();
                    for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
                        Method setter = setters.get(e.getKey());
                        Field looseField = looseFields.get(e.getKey());
                        if (looseField != null && (e.getValue().isJsonObject() || e.getValue().isJsonArray())) {
                            try {
                                looseField.setAccessible(true);
                                looseField.set(bean, toJava(e.getValue()));
                            } catch (IllegalAccessException ex) {
                                throw new JSONException("can not set " + looseField.getName(), ex);
                            }
                        } else if (setter != null) {
                            call(setter, bean, (Object) gson.fromJson(e.getValue(), setter.getGenericParameterTypes()[0]));
                        } else if (extra != null && !fieldNames.contains(e.getKey())) {
                            extra.processExtra(bean, e.getKey(), toJava(e.getValue()));
                        }
                    }
                    return bean;
                }
            };
        }

        /** A field typed Object, Map or List of Object: it gets JSONObject / JSONArray values, as the original library gives. */
        static boolean loose(Field f) {
            Class<?> t = f.getType();
            if (t != Object.class && t != Map.class && t != List.class || Modifier.isTransient(f.getModifiers())) {
                return false;
            }
            Type g = f.getGenericType();
            if (!(g instanceof java.lang.reflect.ParameterizedType)) {
                return true;
            }
            Type[] args = ((java.lang.reflect.ParameterizedType) g).getActualTypeArguments();
            Type value = args[args.length - 1];
            return value == Object.class || value instanceof java.lang.reflect.WildcardType;
        }

        static Object call(Method m, Object target, Object... args) {
            try {
                m.setAccessible(true);
                return m.invoke(target, args);
            } catch (ReflectiveOperationException e) {
                throw new JSONException("can not call " + m.getName(), e);
            }
        }
    }
}
