package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.zip.GZIPOutputStream;

/**
 * Generic HttpRequest implementation.
 *
 * Handles sending of HTTP request to the specified url with given method and an optional
 * string body.
 *
 * Depending on response code the result data is returned by calling either the parseSuccess (status code 200)
 * or parseError (any other status code) methods with the response content.
 *
 * @param <T> - result type of http call, depends on implementation of parseSuccess(...) and parseError(...)
 * methods.
 */
public abstract class HttpRequest<T> extends EmptyBase {
	private HttpURLConnection connection;
	private String url;
	private String contentType;
	private HttpMethod method;
	/**
	 * Sent as X-Auth-Token only when non-null.
	 */
	private String authToken = null;

	/**
	 * Constructs a new HttpRequest with the given content type
	 *
	 * @param url - url string to send the request to
	 * @param contentType - type of content sent in the body (i.e. "application/octet-stream")
	 * @param method - type of request (i.e. POST)
	 */
	public HttpRequest(String url, String contentType, HttpMethod method) {
		this.url = url;
		this.contentType = contentType;
		this.method = method;
	}
	
	/**
	 * Constructs a new HttpRequest with application/octet-stream as the content type
	 *
	 * @param url - url string to send the request to
	 * @param method - type of request (i.e. POST)
	 */
	public HttpRequest(String url, HttpMethod method) {
		this(url, "application/octet-stream", method);
	}


	/**
	 * Called only for status 200. Every other status, including other 2xx codes such as 201 or
	 * 204, goes to parseError.
	 */
	public abstract T parseSuccess(InputStream content) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException;
	public abstract T parseError(InputStream content) throws IOException, SLIndoorLocationException;

	/**
	 * Executes the request as blocking call without a body.
	 *
	 * @return result data depending on server code (depending on
	 * 		   implementation of parseSuccess(...) and parseError(...)).
	 * @throws IOException
	 * @throws SLIndoorLocationException
	 */
	public T execute() 
			throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		// An empty body is allowed for every method. POST and PUT then send zero bytes with no
		// Content-Encoding header.
		return executeWithBody("");
	}

	/**
	 * Executes the request as blocking call with the provided string as body, transformed to
	 * bytes with UTF-8 encoding and gzip-compressed when not empty. GET and DELETE requests
	 * must not have a body.
	 *
	 * @param content for send in the body, null is treated as an empty body.
	 * @return result data depending on server code (depending on
	 * 		   implementation of parseSuccess(...) and parseError(...)).
	 * @throws IOException
	 * @throws SLIndoorLocationException
	 */
	public T executeWithBody(String content) 
			throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
		if(content == null) {
			content = "";
		}
		
		// Checked before any connection is opened, so a rejected call does no network work.
		if(method == HttpMethod.GET && !content.isEmpty()) {
			throw new InvalidParameterException("Body not allowed for HttpMethod GET");
		} else if(method == HttpMethod.DELETE && !content.isEmpty()) {
			throw new InvalidParameterException("Body not allowed for HttpMethod DELETE");
		}

        URL targetUrl = new URL(url);

		// Each call replaces the stored connection.
		connection = (HttpURLConnection) targetUrl.openConnection();

		if(authToken != null) {
			// set auth token if we have one
			connection.setRequestProperty("X-Auth-Token", authToken);
		}

		connection.setUseCaches(false);
		connection.setDefaultUseCaches(false);
		connection.setRequestProperty("Content-Type", contentType);
		// Only the read timeout is set here, and the connect timeout keeps the platform default.
		connection.setReadTimeout(10000); // 10 seconds

		// determine how we need to write the data into the body
		switch (this.method) {
			case POST:
				writeBody(connection, "POST", content);
				break;

			case PUT:
				writeBody(connection, "PUT", content);
				break;

			case DELETE:
				connection.setDoOutput(false);
				connection.setRequestMethod("DELETE");
				break;

			default:
				connection.setDoOutput(false);
				connection.setRequestMethod("GET");
				break;
		}
		
		T result = null;
		InputStream in = null;
		// getResponseCode sends the request and waits, so any body is already written by this
		// point.
		switch (connection.getResponseCode()) {
			case HttpURLConnection.HTTP_OK :   // 200

				in = connection.getInputStream();
				result = parseSuccess(in);

				break;

			default: // errors

				in = connection.getErrorStream();
				result = parseError(in);

				break;
		}
		
		// null when the answer has no error body, e.g. 202 or 204
		if (in != null) in.close();

		return result;
	}

	private void writeBody(HttpURLConnection connection, String method, String data) throws IOException {
		// Gzip is used only for non-empty bodies. An empty string writes nothing and adds no
		// encoding header.
		boolean shouldGzipData = data.length() != 0;
		
		connection.setDoOutput(true);
		connection.setRequestMethod(method);
		
		if(shouldGzipData) {
			// Must be set before getOutputStream, which commits the request headers.
			connection.setRequestProperty("Content-Encoding", "gzip");
		}

		OutputStream out = null;

		try {
			out = new DataOutputStream(connection.getOutputStream());
			// The gzip stream wraps the connection stream. Closing it in finally writes the gzip
			// trailer, which flush alone does not.
			if(shouldGzipData)
				out = new GZIPOutputStream(out);
			
			// write the data to the stream
			out.write(data.getBytes("UTF-8"));
			out.flush();
		} finally {
			if(out != null)
				out.close();
		}
	}

	public enum HttpMethod {
		GET,
		POST,
		PUT,
		DELETE
	}
}
