package com.galtanor.obfuscated;

/**
 * A radio of a type this library does not know; it has no id and its data is not read.
 */
public class UndefinedData extends Beacon {

    public UndefinedData() {
        super(null);
    }

    @Override
    public RadioSourceType getType() {
        return RadioSourceType.UNDEFINED;
    }

    @Override
    protected void writeId(JsonStreamWriter writer) {
    }
}
