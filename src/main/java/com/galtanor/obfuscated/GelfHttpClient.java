package com.galtanor.obfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Sends GELF messages as JSON to a log server's GELF HTTP input. Any 2xx answer is success;
 * others raise HttpErrorException, so the queue retries.
 */
public class GelfHttpClient implements MessageSender {

    private static final int TIMEOUT_MILLIS = 10000;

    private final URL url;
    private final GelfMessageWriter writer = new GelfMessageWriter();

    public GelfHttpClient(String url) throws MalformedURLException {
        this.url = new URL(url);
    }

    /**
     * GELF requires a host and a short message; a message without them is refused with
     * IllegalArgumentException.
     */
    @Override
    public void send(GelfMessage message) throws IOException, IllegalArgumentException {
        if (message.host == null || message.shortMessage == null || message.shortMessage.isEmpty()) {
            throw new IllegalArgumentException("GELF message needs host and short_message");
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            writer.write(message, out);
            out.close();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                InputStream error = connection.getErrorStream();
                throw new HttpErrorException(code, error == null ? "" : StreamUtils.readToString(error));
            }
            connection.getInputStream().close();
        } finally {
            connection.disconnect();
        }
    }
}
