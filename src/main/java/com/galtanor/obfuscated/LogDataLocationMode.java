/*
 * Enumerates seven constants with no fields, values or methods of their own.
 */
package com.galtanor.obfuscated;

public enum LogDataLocationMode {
	LOGDATA_SUBPATH_DEFAULT_TO_LOGDATA_INIT,
	LOGDATA_SUBPATH,
	SPECIFIED_NETPOS,
	SPECIFIED_LOCATION,
	LOGDATA_INIT,
	UNDEFINED,
	OBSOLETE_LOGDATA_INIT_SUBPATH
}
