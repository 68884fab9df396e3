package com.galtanor.obfuscated;

/**
 * Simplifies the building of QueryParams
 */
public final class QueryBuilder {

    /**
     * Creates a QueryParams instance
     *
     * @param query the query type as a String
     * @return QueryParams with the given query and params
     */
    public static QueryParams<String> build(String query, QueryParam<?> ... params) {
        // With no params the result holds only the query.
        QueryParams<String> result = new QueryParams<>(query);
        // Params are added in the order given, each as a key with its value type and no value. A
        // varargs argument passed explicitly as null throws NullPointerException here.
        for (QueryParam<?> param : params) {
            result.add(param.getKey(), param.getType());
        }
        return result;
    }

    /**
     * Vararg argument which defines the query param and the type of its value
     *
     * @param <T> the type of the value this query param has
     */
    public static class QueryParam<T> {
        private final String key;
        private final Class<T> type;

        public QueryParam(String key, Class<T> type) {
            this.key = key;
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public Class<T> getType() {
            return type;
        }
    }
}
