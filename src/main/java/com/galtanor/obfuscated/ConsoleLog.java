/*
 * Prints messages to standard output, filtered by one shared static level; at the default WARNING
 * only error messages print.
 */
package com.galtanor.obfuscated;

public class ConsoleLog {

    /**
     * Must not be null: every method calls equals on it.
     */
    public static LogLevel level = LogLevel.WARNING;

    public static void debug(String msg) {
        if (level.equals(LogLevel.DEBUG)) System.out.println(msg);
    }

    public static void info(String msg) {
        if (level.equals(LogLevel.DEBUG) ||
            level.equals(LogLevel.INFO)
        ) System.out.println(msg);
    }

    public static void error(String msg) {
        if (level.equals(LogLevel.DEBUG) ||
            level.equals(LogLevel.INFO) ||
            level.equals(LogLevel.WARNING) ||
            level.equals(LogLevel.ERROR)
        ) System.out.println(msg);
    }

    public static boolean isDebugEnabled() {
        return level.equals(LogLevel.DEBUG);
    }

    /**
     * Reports the shared static level, the same for every instance.
     */
    public String toString() {
        return level.toString();
    }
}
