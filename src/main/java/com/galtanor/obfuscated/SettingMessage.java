/*
 * Declares an AES settings message with one-byte codes for four kinds of setting, from the wakeup
 * message to rotating ID.
 */
package com.galtanor.obfuscated;

public class SettingMessage extends AesMessage {
    private enum SettingType {
        IOS_WAKEUP_MESSAGE_SETTING((byte) 1),
        NAME_MESSAGE_STATUS((byte) 2),
        IBEACON_MESSAGE_STATUS((byte) 3),
        ROTATING_ID_SETTINGS((byte) 4);

        private byte code;

        SettingType(byte code) {
            this.code = code;
        }
    }
}
