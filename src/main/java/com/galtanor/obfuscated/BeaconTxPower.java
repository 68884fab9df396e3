/*
 * Lists the transmit power levels, each with a name and an index from 0 to 12, and looks a level
 * up by either one, throwing IllegalArgumentException when nothing matches.
 */
package com.galtanor.obfuscated;

// Changing this enum will change the output format of SenionMessageDataBuilder
public enum BeaconTxPower {
    UNDEFINED("UNDEFINED", -1),
    /**
     * Indexes rise by one per level: 0 to 7 cover -21 to 0 dBm in 3 dB steps, and 8 to 12 cover 1
     * to 5 dBm.
     */
    TX_POWER_MINUS_21_DBM("TX_POWER_MINUS_21_DBM", 0),
    TX_POWER_MINUS_18_DBM("TX_POWER_MINUS_18_DBM", 1),
    TX_POWER_MINUS_15_DBM("TX_POWER_MINUS_15_DBM", 2),
    TX_POWER_MINUS_12_DBM("TX_POWER_MINUS_12_DBM", 3),
    TX_POWER_MINUS_9_DBM("TX_POWER_MINUS_9_DBM", 4),
    TX_POWER_MINUS_6_DBM("TX_POWER_MINUS_6_DBM", 5),
    TX_POWER_MINUS_3_DBM("TX_POWER_MINUS_3_DBM", 6),
    TX_POWER_0_DBM("TX_POWER_0_DBM", 7),
    TX_POWER_1_DBM("TX_POWER_1_DBM", 8),
    TX_POWER_2_DBM("TX_POWER_2_DBM", 9),
    TX_POWER_3_DBM("TX_POWER_3_DBM", 10),
    TX_POWER_4_DBM("TX_POWER_4_DBM", 11),
    TX_POWER_5_DBM("TX_POWER_5_DBM", 12);

    private String name;
    private int value;

    private BeaconTxPower(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The binary parser passes an unsigned byte from 0 to 255, so it can never select UNDEFINED.
     * For example, 7 gives TX_POWER_0_DBM and 13 throws.
     */
    public static BeaconTxPower fromValue(int value) {
        for (BeaconTxPower v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }

        throw new IllegalArgumentException();
    }

    public String getName() {
        return name;
    }

    public static BeaconTxPower fromName(String name) {
        for (BeaconTxPower v : values()) {
            if (v.getName().equalsIgnoreCase(name)) {
                return v;
            }
        }

        throw new IllegalArgumentException();
    }
}
