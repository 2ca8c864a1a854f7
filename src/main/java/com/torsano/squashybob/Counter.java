/*
 * Holds an integer count that can be read, replaced or increased, alongside the inherited on/off
 * flag.
 */
package com.torsano.squashybob;

/**
 * Counter to track things!
 *
 */
public class Counter extends Toggle {
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void add(int extra) {
        count += extra;
    }
}
