/*
 * The outcomes of a position update. LOCAL_REINIT, FLOOR_REINIT and GLOBAL_REINIT are flagged as
 * reinitializations, which ScanOnlyPositionUpdater.finish checks before a partial reinit.
 */
package com.galtanor.obfuscated;

public enum UpdateType {
    STANDARD_UPDATE(false),
    LOCAL_REINIT(true),
    FLOOR_REINIT(true),
    GLOBAL_REINIT(true),

    NO_UPDATE_RADIO_TYPE_NOT_IN_MAP(false),
    NO_UPDATE(false),
    NO_UPDATE_HEALTHSTATE(false),
    NO_UPDATE_FEW_RADIO(false),
    NO_UPDATE_FEW_RADIO_REINIT(false),
    NO_UPDATE_NO_RADIO(false),
    SCAN_NOT_INFORMATIVE_RELATIVE_GRID(false);

    private final boolean reinit;

    UpdateType(boolean reinit) {
        this.reinit = reinit;
    }

    public boolean getReinit() {
        return reinit;
    }
}
