/*
 * Parses a dotted version into integer parts and compares versions part by part, padding the
 * shorter one with zeros, so "3.1" equals "3.1.0".
 */
package com.galtanor.slutilities.type;

/**
 * A dotted version such as "3.1.0"; missing parts count as 0.
 */
public class Version {
    private final String text;
    private final int[] parts;

    public Version(String text) {
        this.text = text;
        String[] split = text.split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            // Each part must be an integer after trimming, or a NumberFormatException is thrown;
            // "3.1-beta" fails on "1-beta".
            parts[i] = Integer.parseInt(split[i].trim());
        }
    }

    public boolean isAtLeast(Version other) {
        return compareTo(other) >= 0;
    }

    public int compareTo(Version other) {
        // Example: comparing 3.2 with 3.10 matches 3 with 3, then compares 2 with 10, so 3.2 is
        // lower.
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        int end = parts.length;
        // Trailing zeros are dropped before hashing, so versions equal under compareTo, such as
        // 3.1 and 3.1.0, get the same hash.
        while (end > 0 && parts[end - 1] == 0) {
            end--;
        }
        for (int i = 0; i < end; i++) {
            hash = 31 * hash + parts[i];
        }
        return hash;
    }

    @Override
    public String toString() {
        return text;
    }
}
