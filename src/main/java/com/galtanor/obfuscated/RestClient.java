/*
 * Sends HTTP requests to paths under a fixed base URL. Every request carries the shared headers
 * and must return one of the accepted status codes. Otherwise checkResponseCode reads the error
 * body, closes the streams and throws HttpErrorException. getObject reads the body and parses it
 * as JSON; postJson sends a body and only checks the status. The connection is closed afterwards
 * in both cases.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.SensorFactory;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestClient {

	private final String baseUrl;
	private final int timeoutMillis;

	/**
	 * Added to every connection in openConnection; subclasses may add more before sending.
	 */
	protected final Map<String, String> headers = new HashMap<>();
	/**
	 * Starts as just 200; any other code is treated as an error unless a subclass adds it.
	 */
	protected List<Integer> acceptedCodes = new ArrayList<>();

	public RestClient(String baseUrl) {
		// Default 10000 ms connect timeout, which gives a 20000 ms read timeout.
		this(baseUrl, 10000);
	}

	public RestClient(String baseUrl, int timeoutMillis) {
		this.baseUrl = baseUrl;
		this.timeoutMillis = timeoutMillis;
		acceptedCodes.add(200);
		headers.put("X-SDK-Version", SensorFactory.getSdkVersion());
	}

	public void postJson(String urlPath, String json) throws Exception {
		closeStreams(postBody(urlPath, json, "application/json"));
	}

	private HttpURLConnection postBody(String urlPath, String body, String contentType) throws Exception {
		return sendRequest(urlPath, body, contentType, "POST");
	}

	private HttpURLConnection sendRequest(String urlPath, String data, String contentType, String method) throws Exception {
		URL url = new URL(baseUrl + urlPath);
		byte[] bytes = data.getBytes("UTF-8");
		HttpURLConnection connection = openConnection(method, url);
		connection.setRequestProperty("Content-Type", contentType);
		// The length counts UTF-8 bytes, not characters: "é" is one character but two bytes.
		connection.setRequestProperty("Content-Length", Integer.toString(bytes.length));
		connection.setRequestProperty("Content-Language", "en-US");
		// The body must be fully written and closed before getResponseCode, which sends the
		// request and waits for the answer.
		DataOutputStream writer = new DataOutputStream(connection.getOutputStream());
		writer.write(bytes);
		writer.flush();
		writer.close();
		checkResponseCode(connection);
		return connection;
	}

	public <T> T getObject(String path, Class<T> type) throws Exception {
		// Throws before parsing if the status is not accepted; the streams are already closed in
		// that case.
		return parseResponse(get(path), type);
	}

	public HttpURLConnection get(String urlPath) throws Exception {
		// Returns an open connection, so a caller other than getObject must call closeStreams.
		HttpURLConnection connection = openConnection("GET", new URL(baseUrl + urlPath));
		checkResponseCode(connection);
		return connection;
	}

	private <T> T parseResponse(HttpURLConnection connection, Class<T> type) throws Exception {
		InputStream in = connection.getInputStream();
		try {
			String body = StreamUtils.readToString(in);
			return new JsonParser<T>().fromJson(body, type);
		} finally {
			// Runs even when parsing fails, so the connection is released on both paths.
			closeStreams(connection);
		}
	}

	private HttpURLConnection openConnection(String method, URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(timeoutMillis);
		// Reads may take twice the connect timeout, e.g. 10000 ms gives 20000 ms.
		connection.setReadTimeout(timeoutMillis * 2);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		connection.setUseCaches(false);
		connection.setDoInput(true);
		// Only methods that send a body enable output; for GET, asking for the output stream later
		// throws, which closeStreams ignores.
		if (method.equals("POST") || method.equals("PUT")) {
			connection.setDoOutput(true);
		}
		return connection;
	}

	private void checkResponseCode(HttpURLConnection connection) throws Exception {
		int responseCode = connection.getResponseCode();
		if (!acceptedCodes.contains(responseCode)) {
			String errorMessage = readErrorBody(connection);
			closeStreams(connection);
			throw new HttpErrorException(responseCode, errorMessage);
		}
	}

	private String readErrorBody(HttpURLConnection connection) {
		try {
			// HttpURLConnection gives a null error stream when there is no error body. The code
			// then tries the normal stream and finally an empty one.
			InputStream inputStream = connection.getErrorStream();
			if (inputStream == null) {
				inputStream = connection.getInputStream();
			}
			if (inputStream == null) {
				inputStream = new ByteArrayInputStream("".getBytes("UTF-8"));
			}
			return StreamUtils.readToString(inputStream);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Each stream is closed in its own try, so an IOException from one getter does not skip the
	 * others.
	 */
	public void closeStreams(HttpURLConnection connection) {
		try {
			InputStream in = connection.getInputStream();
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			// ignore
		}
		try {
			InputStream in = connection.getErrorStream();
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			// ignore
		}
		try {
			OutputStream os = connection.getOutputStream();
			if (os != null) {
				os.close();
			}
		} catch (IOException e) {
			// ignore
		}
	}
}
