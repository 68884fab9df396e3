/*
 * Keeps a named group of sub map ids, with a visibility flag, in the order the ids were added, and
 * converts the group to and from JSON. A group is built either by the constructor followed by
 * addSubMap calls, or by fromJson, which gathers the ids first and adds them after constructing
 * the group. writeJson emits the shape fromJson reads, wrapping each id in its own object.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SubMapId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of sub maps, e.g. "Base" or "Subpaths". In JSON {"name": .., "visible": ..,
 * "subMaps": [{"subMapId": ..}, ..]}.
 */
public class SubMapGroup {

    private final String name;
    private final boolean visible;
    /**
     * Duplicate ids are kept, and their order counts in equals.
     */
    private final List<SubMapId> subMapIds = new ArrayList<>();

    /**
     * A visible group.
     */
    public SubMapGroup(String name) {
        this(name, true);
    }

    public SubMapGroup(String name, boolean visible) {
        this.name = name;
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    /**
     * Ids keep the order they are added in.
     */
    public void addSubMap(SubMapId subMapId) {
        subMapIds.add(subMapId);
    }

    /**
     * Reads one group object; the reader stands on its START_OBJECT and is left on its END_OBJECT.
     * The name is required, visible defaults to true.
     */
    public static SubMapGroup fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        String name = null;
        boolean visible = true;
        List<SubMapId> ids = new ArrayList<>();
        // Each pass takes a field name, steps onto its value and consumes that value. Unknown
        // fields are passed over with skipChildren so that nested content does not throw the loop
        // out of step.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String field = reader.getCurrentName();
            reader.nextToken();
            if ("name".equals(field)) {
                name = reader.readString();
            } else if ("visible".equals(field)) {
                visible = reader.getBooleanValue();
            } else if ("subMaps".equals(field)) {
                // The outer loop steps onto each element's START_OBJECT, and the inner loop reads
                // that element's fields. For example, [{"subMapId":"a","x":1},{}] yields just "a":
                // the other field is skipped, and the empty element adds nothing.
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    while (reader.nextToken() != JsonToken.END_OBJECT) {
                        String idField = reader.getCurrentName();
                        reader.nextToken();
                        if ("subMapId".equals(idField)) {
                            ids.add(new SubMapId(reader.readString()));
                        } else {
                            reader.skipChildren();
                        }
                    }
                }
            } else {
                reader.skipChildren();
            }
        }
        // The name is checked only after the whole object has been read, so a name that comes
        // after subMaps is still found.
        if (name == null) {
            throw new SLMissingJsonFieldException("name field is missing");
        }
        SubMapGroup group = new SubMapGroup(name, visible);
        // The ids are added straight to the field because the constructor takes none.
        group.subMapIds.addAll(ids);
        return group;
    }

    /**
     * Writes the whole object, braces included.
     */
    public void writeJson(JsonStreamWriter writer) throws IOException {
        writer.writeStartObject();
        writer.writeStringField("name", name);
        writer.writeBooleanField("visible", visible);
        writer.writeArrayFieldStart("subMaps");
        for (SubMapId id : subMapIds) {
            writer.writeStartObject();
            writer.writeStringField("subMapId", id.getId());
            writer.writeEndObject();
        }
        writer.writeEndArray();
        writer.writeEndObject();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SubMapGroup that = (SubMapGroup) o;
        return visible == that.visible && name.equals(that.name) && subMapIds.equals(that.subMapIds);
    }

    @Override
    public int hashCode() {
        // visible is left out of the hash. Groups that differ only in visibility hash alike but
        // are not equal.
        return 31 * name.hashCode() + subMapIds.hashCode();
    }

    @Override
    public String toString() {
        return "SubMapGroup [name=" + name + ", visible=" + visible + ", subMapIds=" + subMapIds + "]";
    }
}
