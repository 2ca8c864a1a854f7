/*
 * Holds crates in a fixed-size array filled from index 0, with count marking how many slots are in
 * use.
 */
package com.torsano.squashybob;

import java.util.Arrays;

public class CrateList {
    public CrateSprite[] crates;
    public int count = 0;

    public CrateList(int capacity) {
        crates = new CrateSprite[capacity];
    }

    public void add(CrateSprite crate) {
        // The array never grows, so add expects count to be below capacity.
        crates[count] = crate;
        count++;
    }

    public int size() {
        return count;
    }

    public CrateSprite get(int i) {
        return crates[i];
    }

    public void clear() {
        Arrays.fill(crates, null);
        count = 0;
    }
}
