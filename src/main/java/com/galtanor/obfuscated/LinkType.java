package com.galtanor.obfuscated;

// Type of a link.
public enum LinkType {
    
    /**
     * Each label equals its constant name, so fromLabel accepts the output of toString().
     */
    STANDARD("STANDARD", 0), STAIRS("STAIRS", 1), ELEVATOR("ELEVATOR", 2), ESCALATOR("ESCALATOR", 3), STANDARD_HIGHWAY("STANDARD_HIGHWAY", 4);
    
    private final int index;

    private final String label;

    private LinkType(String label, int index) {
        this.label = label;
        this.index = index;
    }

    /**
     * Gets the label of a type value.
     * 
     * @return label of the type value
     */
    public String getLabel() {
        return label;
    }
    
    /**
     * Gets the corresponding type for a string, ignoring case.
     * 
     * @param label
     *            label of the type
     * @return the corresponding type
     */
    public static LinkType fromLabel(String label) {
        // A null label matches nothing, so it also ends in the IllegalArgumentException, which
        // carries no message.
        for (LinkType l : LinkType.values()) {
            if (l.getLabel().equalsIgnoreCase(label)) {
                return l;
            }
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * Returns "true" if the link type is one of the types that lead between levels of a building, i.e. stairs, elevators and escalators.
     * Otherwise "false" is returned.
     * 
     * @return "true", if the link is a Level Changer
     */
    public boolean isVertical() {
        switch (this) {
        case STAIRS:
        case ELEVATOR:
        case ESCALATOR:
            return true;
        case STANDARD:
        case STANDARD_HIGHWAY:
        // Any constant not listed above is treated as not vertical.
        default:
            return false;
        }
    }
    
    
}
