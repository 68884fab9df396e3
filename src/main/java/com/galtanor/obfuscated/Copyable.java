package com.galtanor.obfuscated;

/**
 * Declares that the objects implementing this interface are copyable.
 */
public interface Copyable extends ValueObject {

	/**
	 * Allocates and returns a copy of this object.
	 *
	 * @return	copy of the {@link Copyable} object
	 */
	public abstract Copyable copy();

}
