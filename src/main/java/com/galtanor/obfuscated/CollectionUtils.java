/*
 * Wraps one element in an immutable list of size one.
 */
package com.galtanor.obfuscated;

import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }
}
