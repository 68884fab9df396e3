/*
 * Listener whose onEvent ignores every location update it receives.
 */
package com.galtanor.obfuscated;

public class LoggingListener implements Listener {

    public void onEvent(LocationUpdate location) {
    }
}
