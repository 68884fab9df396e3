/*
 * Declares a base directory and lookup, listing and deletion of named files.
 */
package com.galtanor.obfuscated;

import java.io.File;

public interface AppFileStorage {

	public File getBaseDir();

	public File getFile(final String fileName);

	public String[] listFileNames();

	public boolean deleteFile(final String fileName);
}
