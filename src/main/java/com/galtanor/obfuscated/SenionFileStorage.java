package com.galtanor.obfuscated;

import android.content.Context;

import java.io.File;

/**
 * Files are stored in a subdirectory of {@link Context#getFilesDir()}
 *
 */
public final class SenionFileStorage implements AppFileStorage {

	private static final String DIR_NAME = "SLIndoorLocationSDK_files";

	private final Context context;

	private final File senionSubDir;
	private final File baseDir;

	public SenionFileStorage(Context context) {
		this.context = context;
		senionSubDir = new File(this.context.getFilesDir(), DIR_NAME);
		// Creates the directory and any missing parents. An already existing directory is fine,
		// and the result is not checked.
		senionSubDir.mkdirs();
		baseDir = senionSubDir;
	}

	@Override
	public File getBaseDir() {
		return baseDir;
	}

	@Override
	public File getFile(final String fileName) {
		return new File(senionSubDir, fileName);
	}

	@Override
	public String[] listFileNames() {
		// File.list returns null if the directory is missing or cannot be read, so callers must
		// handle null.
		return senionSubDir.list();
	}

	/**
	 * Deletes a file from the storage directory.
	 *
	 * @param file
	 * @return true if file has been found and deleted
	 */
	@Override
	public boolean deleteFile(final String file) {
		return new File(senionSubDir, file).delete();
	}
}
