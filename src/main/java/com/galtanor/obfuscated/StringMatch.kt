/*
 * Extension helpers that match a suffix or a string region through java.lang.String, optionally
 * ignoring case.
 */
package com.galtanor.obfuscated

/**
 * With ignoreCase, a suffix longer than the string gives a negative offset, and regionMatches
 * answers that with false.
 */
fun String.endsWith(suffix: String, ignoreCase: Boolean = false): Boolean {
    if (!ignoreCase)
        return (this as java.lang.String).endsWith(suffix)
    else
        return regionMatchesAt(this.length - suffix.length, suffix, 0, suffix.length, true)
}

fun String.regionMatchesAt(thisOffset: Int, other: String, otherOffset: Int, length: Int,
                            ignoreCase: Boolean): Boolean =
        if (!ignoreCase)
            (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
        else
            (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
