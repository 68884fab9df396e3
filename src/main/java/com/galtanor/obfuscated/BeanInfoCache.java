/*
 * Builds and caches, per class and per thread, a sorted map from property names to
 * PropertyDescriptor entries. The entries are gathered from a class's non-static declared fields
 * and from its get, is and set methods. Each entry links to its superclass entry, so lookups walk
 * up the hierarchy and a subclass property hides a superclass property of the same name. Because
 * the cache is a ThreadLocal map, each thread builds its own entries.
 */
package com.galtanor.obfuscated;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class BeanInfoCache {

	private static ThreadLocal<Map<Class, BeanInfoCache>> cache = new ThreadLocal<Map<Class, BeanInfoCache>>();
	private BeanInfoCache superInfo;
	private Class type;
	private Map<String, PropertyDescriptor> fieldMap;

	/**
	 * Creates the thread's map on first use. A null type, such as the superclass of Object,
	 * returns null and ends the superInfo chain.
	 */
	public static BeanInfoCache forClass(Class type) {
		if (cache.get() == null) {
			cache.set(new HashMap<Class, BeanInfoCache>());
		}
		if (type == null) {
			return null;
		}
		if (!cache.get().containsKey(type)) {
			cache.get().put(type, new BeanInfoCache(type));
		}
		return cache.get().get(type);
	}

	protected BeanInfoCache(Class type) {
		this.type = type;
		// Recursively builds and caches the superclass entries first, so the chain up to Object
		// exists before this class's own members are scanned.
		superInfo = forClass(type.getSuperclass());
		initialize();
	}

	private void initialize() {
		fieldMap = new TreeMap<>();
		Field[] fields = type.getDeclaredFields();
		for (Field field : fields) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers)) {
				continue;
			}
			if (fieldMap.containsKey(field.getName())) {
				continue;
			}
			fieldMap.put(field.getName(), new PropertyDescriptor(field, this));
		}

		Method[] methods = type.getDeclaredMethods();
		for (Method method : methods) {
			int modifiers = method.getModifiers();
			if (Modifier.isStatic(modifiers)) {
				continue;
			}

			int numParams = method.getParameterTypes().length;
			String name = method.getName();

			// Skips names of three or fewer characters unless they start with "is". For example
			// get() and set(x) are skipped, while isOn() passes.
			if (name.length() <= 3 && !name.startsWith("is")) {
				continue;
			}
			// Getters and is-getters must take no parameters and setters exactly one. For example
			// getRssi() registers a getter on "rssi". A descriptor is created when no field has
			// that name, so accessor-only properties are included.
			if (numParams == 0) {
				if (name.startsWith("get")) {
					String property = toPropertyName(name.substring(3));
					if (!fieldMap.containsKey(property)) {
						fieldMap.put(property, new PropertyDescriptor(property, this));
					}
					fieldMap.get(property).registerGetter(method);
				} else if (name.startsWith("is")) {
					String property = toPropertyName(name.substring(2));
					if (!fieldMap.containsKey(property)) {
						fieldMap.put(property, new PropertyDescriptor(property, this));
					}
					fieldMap.get(property).registerGetter(method);
				}
			} else if (numParams == 1) {
				if (name.startsWith("set")) {
					String property = toPropertyName(name.substring(3));
					if (!fieldMap.containsKey(property)) {
						fieldMap.put(property, new PropertyDescriptor(property, this));
					}
					fieldMap.get(property).registerSetter(method);
				}
			}
		}
		// Runs after all fields and accessors are registered, so each descriptor has its getter
		// and setter attached when isIgnored is asked.
		Iterator<PropertyDescriptor> iterator = fieldMap.values().iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isIgnored()) {
				iterator.remove();
			}
		}

	}

	public BeanInfoCache getSuperInfo() {
		return superInfo;
	}

	/**
	 * For example "Rssi" becomes "rssi", "URL" stays "URL" because two leading capitals are kept,
	 * and "X" becomes "x".
	 */
	private String toPropertyName(String name) {
		if (name.length() < 2) {
			return name.toLowerCase();
		}
		if (Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) {
			return name;
		}
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * Checks this class first, then each superclass in turn, and returns null if no class in the
	 * chain has the name.
	 */
	public PropertyDescriptor getProperty(String propertyName) {
		BeanInfoCache type = this;
		PropertyDescriptor value;
		while (type != null) {
			value = type.fieldMap.get(propertyName);
			if (value != null) {
				return value;
			}
			type = type.superInfo;
		}
		return null;
	}

	/**
	 * Starts from a copy of this class's map and adds ancestor entries only for missing names, so
	 * the nearest class wins. The TreeMap keeps the result sorted by name.
	 */
	public Collection<PropertyDescriptor> getProperties() {
		Map<String, PropertyDescriptor> result = new TreeMap<>(fieldMap);
		BeanInfoCache type = this.superInfo;
		while (type != null) {
			copyMissing(result, type.fieldMap);
			type = type.superInfo;
		}
		return result.values();
	}

	private void copyMissing(Map<String, PropertyDescriptor> dest, Map<String, PropertyDescriptor> src) {
		for (String key : src.keySet()) {
			if (!dest.containsKey(key)) {
				dest.put(key, src.get(key));
			}
		}
	}

	public boolean hasProperty(String propertyName) {
		return fieldMap.containsKey(propertyName) || (superInfo != null && superInfo.hasProperty(propertyName));
	}

	/**
	 * Looks only at fields declared by this class, not by its superclasses, and returns null
	 * instead of throwing when the field is absent.
	 */
	protected Field getDeclaredField(String name) {
		try {
			return type.getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

}
