/*
 * Collects what is known about one bean property while a class is scanned. A descriptor starts
 * from a backing field or from a bare name, and the getter and setter are attached later by
 * separate register calls, so either may still be null when it is used.
 */
package com.galtanor.obfuscated;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * One bean property of a class: its backing field, if any, and its getter and setter.
 */
public class PropertyDescriptor {
    private final String name;
    private final Field field;
    private final BeanInfoCache owner;
    private Method getter;
    private Method setter;

    public PropertyDescriptor(Field field, BeanInfoCache owner) {
        this.name = field.getName();
        this.field = field;
        this.owner = owner;
    }

    /**
     * In the name-only form the field stays null, so isIgnored always returns false for it.
     */
    public PropertyDescriptor(String name, BeanInfoCache owner) {
        this.name = name;
        this.field = null;
        this.owner = owner;
    }

    /**
     * A second call replaces the earlier getter; nothing checks that the method fits the name.
     */
    public void registerGetter(Method getter) {
        this.getter = getter;
    }

    public void registerSetter(Method setter) {
        this.setter = setter;
    }

    /**
     * Transient fields are not bean properties.
     */
    public boolean isIgnored() {
        return field != null && Modifier.isTransient(field.getModifiers());
    }

    @Override
    public String toString() {
        return "PropertyDescriptor [name=" + name + ", getter=" + getter + ", setter=" + setter + "]";
    }
}
