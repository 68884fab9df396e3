package com.galtanor.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * Copies input stream into output stream. Neither stream is closed.
     *
     * @param input
     * @param output
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];

        int len;
        while ((len = input.read(buffer)) > 0) {
            output.write(buffer, 0, len);
        }
    }

    /**
     * Read all data into UTF-8 string. The input stream is not closed.
     *
     * @param input
     */
    public static String readToString(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        StreamUtils.copy(input, output);
        return output.toString("UTF-8");
    }
}
