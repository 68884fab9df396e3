/*
 * Turns a JSON text into values in one call: parse into LinkedHashMap, ArrayList, String, Long,
 * Double, Boolean or null, and fromJson into a new object whose public fields are filled by
 * reflection. Each call opens its own reader over the string, walks the tokens recursively through
 * readValue or bind, and closes the reader in a finally block even when reading fails.
 */
package com.galtanor.obfuscated;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link JsonReader} which also turns a whole JSON text into values: {@link #parse(String)}
 * into maps, lists, strings, numbers and booleans, {@link #fromJson(String, Class)}
 * into an object whose public fields carry the JSON names.
 */
public class JsonParser<T> extends JsonReader {

    /**
     * parse and fromJson never use the inherited parser, so a null one is enough for them.
     */
    public JsonParser() {
        super(null);
    }

    public JsonParser(com.fasterxml.jackson.core.JsonParser parser) {
        super(parser);
    }

    @SuppressWarnings("unchecked")
    public T parse(String json) throws IOException {
        JsonReader reader = open(json);
        try {
            // Under erasure this cast checks nothing, so a T that does not match the parsed shape
            // fails only where the caller uses the result.
            return (T) readValue(reader);
        } finally {
            reader.close();
        }
    }

    public T fromJson(String json, Class<T> type) throws IOException {
        JsonReader reader = open(json);
        try {
            // Top-level numbers come back as Long or Double, so type must be one of those for
            // type.cast to pass.
            return type.cast(bind(reader, type));
        } finally {
            reader.close();
        }
    }

    private static JsonReader open(String json) throws IOException {
        JsonReader reader = new JsonReader(JsonStreamFactory.JACKSON.createParser(json));
        // nextToken yields null at the end of input, so an empty or blank text stops here.
        if (reader.nextToken() == null) {
            throw new JsonReadException("Empty json");
        }
        return reader;
    }

    private static Object readValue(JsonReader reader) throws IOException {
        switch (reader.currentToken()) {
            case START_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                // Each pass reads a name and steps onto its value, and readValue leaves the reader
                // on that value's last token; a repeated key keeps its first position but takes
                // the last value.
                while (reader.nextToken() != JsonToken.END_OBJECT) {
                    String name = reader.currentName();
                    reader.nextToken();
                    map.put(name, readValue(reader));
                }
                return map;
            case START_ARRAY:
                List<Object> list = new ArrayList<>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    list.add(readValue(reader));
                }
                return list;
            case VALUE_STRING:
                return reader.getText();
            case VALUE_NUMBER_INT:
                // Example: {"a":[1,2.5]} gives {a=[1, 2.5]}, with 1 as a Long.
                return reader.getLongValue();
            case VALUE_NUMBER_FLOAT:
                return reader.getDoubleValue();
            case VALUE_TRUE:
            case VALUE_FALSE:
                return reader.getBooleanValue();
            case VALUE_NULL:
                return null;
            default:
                throw new JsonReadException("Unexpected token " + reader.currentToken());
        }
    }

    /**
     * Reads the current value as the given type: a string, a list, or an object whose public fields
     * are filled by name (unknown names are skipped); other values as {@link #parse} reads them.
     */
    private static Object bind(JsonReader reader, Type type) throws IOException {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        JsonToken token = reader.currentToken();
        if (token == JsonToken.VALUE_NULL) {
            return null;
        } else if (raw == String.class) {
            return reader.getText();
        } else if (List.class.isAssignableFrom(raw)) {
            // The list type must carry a type argument, such as List<Point>, and the reader must
            // stand on START_ARRAY.
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            while (reader.nextToken() != JsonToken.END_ARRAY) {
                list.add(bind(reader, element));
            }
            return list;
        } else if (token != JsonToken.START_OBJECT || Map.class.isAssignableFrom(raw)) {
            // Numbers, booleans and Map targets go through readValue, so a Map gets generic values
            // whatever its declared value type.
            return readValue(reader);
        }
        try {
            // Needs an accessible no-argument constructor; reflective failures here become
            // JsonReadException.
            Object object = raw.getDeclaredConstructor().newInstance();
            while (reader.nextToken() != JsonToken.END_OBJECT) {
                String name = reader.currentName();
                reader.nextToken();
                Field field = findField(raw, name);
                if (field == null) {
                    // skipChildren passes over a nested object or array; a scalar value is already
                    // consumed at this point.
                    reader.skipChildren();
                } else {
                    // Field.set unboxes and widens, so a Long value suits long, double, Long or
                    // Object fields.
                    field.set(object, bind(reader, field.getGenericType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new JsonReadException("Cannot create " + raw.getSimpleName(), e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Field field : type.getFields()) {
            // A JSON key must equal the field name exactly; getFields also returns inherited
            // public fields.
            if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                return field;
            }
        }
        return null;
    }
}
