/*
 * Contract for downloading a URL into a directory and returning the stored file, with an optional
 * listener for byte progress and completion.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;
import java.io.IOException;

public interface FileDownloader {

	public interface DownloadListener {
		public void onProgress(int downloaded, int size);

		public void onComplete();
	}

	File download(String url, File targetDirectory, int timeoutMillis, DownloadListener listener) throws IOException,
			SLIndoorLocationException;

}
