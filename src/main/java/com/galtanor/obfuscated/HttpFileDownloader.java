package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Writes to a "~" temp file and renames it only after a complete read, so the final name never
 * holds a partial download.
 */
public class HttpFileDownloader implements FileDownloader {
	@Override
	public File download(String urlString, File targetDirectory, int connectionTimeoutMillis,
			DownloadListener listener) throws IOException, SLIndoorLocationException {

		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectionTimeoutMillis);
		// Socket read timeout is twice the connect timeout.
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), connectionTimeoutMillis * 2);
		HttpGet httpGet = new HttpGet(urlString);
		// throws IOException here
		HttpResponse httpResponse = httpClient.execute(httpGet);
		// An error answer is not the file: its body must not replace a stored map file.
		int status = httpResponse.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			EntityUtils.consumeQuietly(httpResponse.getEntity());
			throw new HttpResponseException(status, "Download of " + urlString + " failed");
		}

		// download to temporary file then rename
		String filename = new File(httpGet.getURI().getPath()).getName();
		// The name is the last URL path segment, without the query. For example /maps/a.bin?v=2
		// gives a.bin, with temp file a.bin~.
		String filenameTemp = filename + "~"; // temp file marker
		InputStream in = httpResponse.getEntity().getContent();
		int totalSize = getContentLength(httpResponse);
		// Only applies when Content-Length is known, because -1 always passes.
		if (totalSize > targetDirectory.getFreeSpace()) {
			throw new SLIndoorLocationException("Not enough storage to download!");
		}
		byte[] buffer = new byte[1024];
		int len;
		int downloaded = 0;
		File tempFile = new File(targetDirectory.getAbsolutePath(), filenameTemp);
		// Both streams are closed, also when the read fails.
		try (in; FileOutputStream out = new FileOutputStream(tempFile)) {
			// Read bytes to the Buffer until there is nothing more to read.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
				downloaded += len;
				// Called once per chunk of at most 1024 bytes.
				if (listener != null) listener.onProgress(downloaded, totalSize);
			}
		}
		// Not enough data? (only checked when the content length is known)
		if (totalSize != -1 && downloaded != totalSize) {
			// It was a broken download so we throw an exception
			tempFile.delete();
			throw new SLIndoorLocationException("The download was interrupted!");
		}

		// It was an successful download so we rename the temp file to the right name
		File file = new File(targetDirectory.getAbsolutePath(), filename);
		if (!tempFile.renameTo(file)) {
			throw new IOException("Could not rename " + tempFile + " to " + file);
		}
		// onComplete runs only after the rename, never on the interrupted path.
		if (listener != null) listener.onComplete();

		return file;
	}

	// Content length from the header, or -1 if there is none
	private static int getContentLength(final HttpResponse httpResponse) {
		for (Header header : httpResponse.getAllHeaders()) {
			if (header.getName().equals("Content-Length")) {
				// A non-numeric header value throws NumberFormatException out of download.
				return Integer.valueOf(header.getValue());
			}
		}
		return -1;
	}
}
