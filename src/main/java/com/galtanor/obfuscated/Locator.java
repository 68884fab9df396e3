/*
 * Declares a callback setter and three factory methods that return the memberless Adapter type.
 */
package com.galtanor.obfuscated;

public interface Locator {
  void setCallback(Callback callback);

  Adapter get(int maxNumLocations);

  Adapter create(Class cls);

  Adapter convert(Adapter adapter);

  interface Callback {
  }

  interface Adapter {
  }
}
