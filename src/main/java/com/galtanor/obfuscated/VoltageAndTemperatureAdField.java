/*
 * Holds a voltage and temperature pair decoded from a 3-byte advertisement field. It also provides
 * the 2-byte fixed-point voltage parser that the beacon payload parser uses.
 */
package com.galtanor.obfuscated;

import java.util.Arrays;

public class VoltageAndTemperatureAdField implements AdField {
    private double voltage;
    private double temperature;

    public VoltageAndTemperatureAdField(double voltage, double temperature) {
        this.voltage = voltage;
        this.temperature = temperature;
    }

    public static boolean isZero(byte b) {
        return b == (byte) 0;
    }

    public static VoltageAndTemperatureAdField fromBytes(byte[] bytes) {
        int i = 0;

        // Bytes 0-1 hold voltage and byte 2 holds temperature, so 0xF0 in byte 2 gives 240. An
        // array shorter than 3 bytes throws when byte 2 is read.
        double voltage = VoltageAndTemperatureAdField.parseVoltage(Arrays.copyOfRange(bytes, i, i + 2));
        i += 2;

        // Temperature is read as an unsigned byte
        double temperature = bytes[i++] & 0xff;

        return new VoltageAndTemperatureAdField(voltage, temperature);
    }

    @Override
    public String toString() {
        return "SenionVoltageAndTemperatureAdField [voltage=" + voltage + ", temperature=" + temperature + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // Hashes the same doubleToLongBits forms that equals compares, which keeps the two
        // consistent.
        temp = Double.doubleToLongBits(temperature);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(voltage);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VoltageAndTemperatureAdField other = (VoltageAndTemperatureAdField) obj;
        if (Double.doubleToLongBits(temperature) != Double.doubleToLongBits(other.temperature))
            return false;
        if (Double.doubleToLongBits(voltage) != Double.doubleToLongBits(other.voltage))
            return false;
        return true;
    }

    public static double parseVoltage(byte[] voltageValue) {
        // Any length other than 2 throws, so callers must pass exactly two bytes.
        if (voltageValue.length != 2) {
            throw new IllegalArgumentException("Invalid voltage byte length");
        }

        // ByteUtils.fixedToDouble reads the 2 bytes as fixed point with 3 integer and 8 fractional
        // bits, so the smallest step is 1/256.
        int fractionalBits = 8;
        int integerBits = 3;

        return ByteUtils.fixedToDouble(integerBits, fractionalBits, voltageValue);
    }
}
