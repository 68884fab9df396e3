package com.galtanor.obfuscated;

import java.util.List;

/**
 * Provides serialization methods on a certain type.
 *
 * @param <T> the type to be serialized
 */
public abstract class Serializer<T> {

    /**
     * Each serialize method has a deserialize counterpart that reads the same type back.
     */
    public abstract String serialize(T object);

    public abstract String serializeList(List<T> object);

    public abstract T deserialize(String serialized);

    public abstract List<T> deserializeList(String serialized);
}
