package com.galtanor.obfuscated;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A query and its parameters, each a key with the type of its value, in the order added.
 *
 * @param <T> the type of the query
 */
public class QueryParams<T> {
    private final T query;
    private final Map<String, Class<?>> params = new LinkedHashMap<>();

    public QueryParams(T query) {
        this.query = query;
    }

    public void add(String key, Class<?> type) {
        params.put(key, type);
    }
}
