/*
 * Helpers for the live-input tests. The first builds Settings by parsing a JSON string. The second
 * blocks until the SerialExecutor has run everything queued before it. The rest assemble BLE
 * advertisement fields and concatenate them into an Android ScanResult.
 */
package com.galtanor.obfuscated;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Settings from a JSON object, a wait for the listener thread, and advertisement bytes.
 */
public final class LiveInputTestSupport {

    private LiveInputTestSupport() {
    }

    public static Settings settings(String json) throws Exception {
        Settings settings = new Settings();
        JsonReader reader = new JsonStreamFactory().createReader(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        // Moves the reader onto the opening brace before parseSettings reads the object.
        reader.nextToken();
        settings.parseSettings(reader);
        return settings;
    }

    /** Returns once every callback dispatched so far has run on the SerialExecutor thread. */
    static void drainListeners() throws InterruptedException {
        // A marker task is queued behind earlier callbacks. When it counts down, those callbacks
        // have already run.
        final CountDownLatch done = new CountDownLatch(1);
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails after five seconds rather than hanging the test run.
        if (!done.await(5, TimeUnit.SECONDS)) {
            throw new AssertionError("listener thread did not drain");
        }
    }

    /**
     * Fields are concatenated in the order given into a single record. The timestamp is fixed at
     * 0.
     */
    public static ScanResult scanResult(String address, int rssi, byte[]... fields) {
        int length = 0;
        for (byte[] field : fields) {
            length += field.length;
        }
        byte[] record = new byte[length];
        int i = 0;
        for (byte[] field : fields) {
            System.arraycopy(field, 0, record, i, field.length);
            i += field.length;
        }
        // getRemoteDevice needs a well-formed Bluetooth address such as "00:11:22:33:44:55" and
        // throws IllegalArgumentException otherwise.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                ScanRecord.parseFromBytes(record), rssi, 0L);
    }

    /**
     * Builds a fixed 27-byte field: six header bytes copied unchanged, 16 UUID bytes, major, minor
     * and one transmit-power byte.
     */
    public static byte[] ibeacon(String uuidHex, int major, int minor, int txPower) {
        byte[] field = new byte[27];
        byte[] head = bytes(0x1a, 0xff, 0x4c, 0x00, 0x02, 0x15);
        System.arraycopy(head, 0, field, 0, head.length);
        // uuidHex must be 32 hex digits without dashes. Each pair, such as "f4", becomes one byte.
        // A shorter string throws StringIndexOutOfBoundsException.
        for (int i = 0; i < 16; i++) {
            field[6 + i] = (byte) Integer.parseInt(uuidHex.substring(2 * i, 2 * i + 2), 16);
        }
        // Big-endian: a major of 258 (0x0102) gives bytes 0x01 then 0x02. Bits above 16 are
        // dropped.
        field[22] = (byte) (major >> 8);
        field[23] = (byte) major;
        field[24] = (byte) (minor >> 8);
        field[25] = (byte) minor;
        // A negative power such as -59 is stored as its two's-complement byte.
        field[26] = (byte) txPower;
        return field;
    }

    static byte[] localName(String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        // The first byte counts the type byte plus the text, so "abc" becomes {4, 0x09, 'a', 'b',
        // 'c'}.
        byte[] field = new byte[text.length + 2];
        field[0] = (byte) (text.length + 1);
        field[1] = 0x09;
        System.arraycopy(text, 0, field, 2, text.length);
        return field;
    }

    /**
     * Each int keeps only its low 8 bits, so 0xff becomes the byte -1. This lets callers write
     * unsigned hex.
     */
    public static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
