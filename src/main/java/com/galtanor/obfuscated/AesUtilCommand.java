/*
 * Lists the one-byte utility commands, from staying connected and resetting the counter to
 * resetting the device.
 */
package com.galtanor.obfuscated;

public enum AesUtilCommand {
    AES_UTIL_STAYCONNECTED((byte) 0),
    AES_UTIL_RESETCOUNTER((byte) 1),
    AES_UTIL_DEVICE_RESET((byte) 2),
    AES_UTIL_CAUSE_EXECPTION((byte)0x55);


    private byte code;

    AesUtilCommand(byte code) {
        this.code = code;
    }
}
