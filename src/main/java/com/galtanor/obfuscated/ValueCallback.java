/*
 * Single-method callback that receives one value of type T.
 */
package com.galtanor.obfuscated;

public interface ValueCallback<T> {
    void accept(T t);
}
