package com.galtanor.obfuscated;

/**
 * Lazy initialized variable.
 *
 * @param <T> the type (or subtype) of the variable.
 */
public class LazyInstance<T> {
    private Class<? extends T> type;
    private T instance;

    /**
     * Creates a lazy initialized variable based on the supplied type that will be instantiated on the first getter call, then reused afterwards.
     *
     * @param type the type that will be instantiated
     */
    public LazyInstance(Class<? extends T> type) {
        this.type = type;
    }

    /**
     * Synchronized, so at most one instance is created. The type needs an accessible no-argument
     * constructor. If construction throws, instance stays null and the next call tries again.
     */
    public synchronized T get() throws IllegalAccessException, InstantiationException {
        if (instance == null) {
            instance = type.newInstance();
        }
        return instance;
    }
}
