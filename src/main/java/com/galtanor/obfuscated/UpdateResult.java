/*
 * Pairs an update type with an applied flag. DefaultPositionUpdater sets the flag from
 * matchesScan, or to false when no update ran.
 */
package com.galtanor.obfuscated;

public class UpdateResult {
    private final UpdateType type;
    private final boolean applied;

    public UpdateResult(UpdateType type, boolean applied) {
        this.type = type;
        this.applied = applied;
    }

    public UpdateType getType() {
        return type;
    }

    public boolean getApplied() {
        return applied;
    }
}
