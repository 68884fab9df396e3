package com.galtanor.obfuscated;

/**
 * Decides whether data may be recorded for locations that are not CONFIRMED.
 */

public interface UnconfirmedPolicy {

	/**
	 * Returning true lets collectors record data even when the location quality is not CONFIRMED.
	 */
	public boolean allowUnconfirmed();

}
