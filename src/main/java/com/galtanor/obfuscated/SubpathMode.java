/*
 * Enumerates four constants that carry no fields or behavior of their own.
 */
package com.galtanor.obfuscated;

public enum SubpathMode {
	SUBPATH_IF_AVAILABLE,
	SUBPATH,
	SPECIFIED,
	UNDEFINED
}
