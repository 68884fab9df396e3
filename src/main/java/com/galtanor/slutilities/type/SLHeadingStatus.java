/*
 * Two states for a heading: confirmed or not confirmed.
 */
package com.galtanor.slutilities.type;

public enum SLHeadingStatus {
    CONFIRMED,
    UNCONFIRMED
}
