package com.galtanor.obfuscated;

/**
 * Marks objects that stand for a value and can be handed on as one.
 */
public interface ValueObject {
}
