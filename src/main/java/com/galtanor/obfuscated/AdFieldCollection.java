package com.galtanor.obfuscated;

import java.util.List;

/**
 * The decoded fields of one advertisement, in the order they appear in the record.
 */
public class AdFieldCollection {

    private final List<AdField> fields;

    public AdFieldCollection(List<AdField> fields) {
        this.fields = fields;
    }

    public List<AdField> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return "AdFieldCollection" + fields;
    }
}
