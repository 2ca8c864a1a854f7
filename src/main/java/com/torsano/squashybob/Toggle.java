/*
 * Holds one boolean flag, false on creation, read through isEnabled and replaced through
 * setEnabled.
 */
package com.torsano.squashybob;

/**
 * Toggle to track things!
 *
 */
public class Toggle {
    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
