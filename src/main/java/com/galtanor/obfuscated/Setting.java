package com.galtanor.obfuscated;

import java.util.Arrays;
import java.util.Objects;

/**
 * One named configuration value: its JSON name, its value, its default and its value class, and
 * whether it has been set since it was created (a value read from JSON or set by code counts as
 * modified, even when it equals the default).
 */
public class Setting<T> {
    private final String name;
    private final T defaultValue;
    private final Class<T> clazz;
    private final Feature[] features;
    private T value;
    private boolean modified = false;

    public Setting(String name, T defaultValue, Class<T> clazz, Feature[] features) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
        this.clazz = clazz;
        this.features = features;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
        this.modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Takes over the other Setting's value and modified state.
     */
    @SuppressWarnings("unchecked")
    public void importFrom(Setting other) {
        this.value = (T) other.value;
        this.modified = other.modified;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public String getName() {
        return name;
    }

    /**
     * Equal when name and value are equal; the modified state does not count.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Setting)) {
            return false;
        }
        Setting<?> other = (Setting<?>) obj;
        return name.equals(other.name) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value) + (modified ? "" : " (default)") + " " + Arrays.toString(features);
    }
}
