/*
 * Lists the node kinds, each with a name equal to its constant and an integer code, and maps a
 * name back to its constant case-insensitively.
 */
package com.galtanor.obfuscated;

/**
 * Node types in the graph network.
 */
public enum NodeType {

    STANDARD("STANDARD", 0),
    EXIT_ENTRANCE("EXIT_ENTRANCE", 1),
    DOOR("DOOR", 2);

    private final int code;
    private final String name;

    private NodeType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public static NodeType fromName(String name) {
        for (NodeType nt : NodeType.values()) {
            // A null or unknown name matches nothing and falls through to
            // IllegalArgumentException.
            if (nt.getName().equalsIgnoreCase(name)) {
                return nt;
            }
        }
        throw new IllegalArgumentException();
    }
}
