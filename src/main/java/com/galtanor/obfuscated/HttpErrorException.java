package com.galtanor.obfuscated;

/**
 * A server answered with a status code the client does not accept; carries the code and the
 * error body.
 */
public class HttpErrorException extends java.io.IOException {

    private final int code;

    public HttpErrorException(int code, String body) {
        super("HTTP " + code + ": " + body);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
