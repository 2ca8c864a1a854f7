/*
 * Holds four constant lookup tables that map an int key to a Float factor, all filled once by the
 * static initializer when the class is first loaded. Every table uses the same nineteen keys: 0,
 * 100, every 50 from 200 to 900, then 1000 and 1200. Callers pick a table and read the factor for
 * one of those keys; the class holds no other state and has no methods.
 */
package com.torsano.squashybob;

import android.util.SparseArray;

/**
 * get(key) on a key that is not listed, such as 150 or 1100, returns null, and unboxing that into
 * a float throws NullPointerException, so read only listed keys or use get(key, default).
 */
public class ScaleTables {
    static final SparseArray<Float> lowTable = new SparseArray<Float>();
    static final SparseArray<Float> highTable;
    static final SparseArray<Float> mediumTable;
    static final SparseArray<Float> fineTable;

    static {
        // SparseArray keeps its keys sorted whatever the insertion order, so putting 200 before
        // 100 changes neither lookups nor keyAt ordering.
        lowTable.put(0, 0.083007812f);
        lowTable.put(200, 0.000f);
        lowTable.put(100, 0.915039062f);
        lowTable.put(250, 0.284179688f);
        lowTable.put(300, 0.085937500f);
        lowTable.put(350, 0.371582031f);
        lowTable.put(400, 0.172363281f);
        lowTable.put(450, 0.000f);
        lowTable.put(500, 0.259765625f);
        lowTable.put(550, 0.458984375f);
        lowTable.put(600, 0.345214844f);
        lowTable.put(650, 0.545898438f);
        lowTable.put(700, 0.431152344f);
        lowTable.put(750, 0.633789062f);
        lowTable.put(800, 0.517089844f);
        lowTable.put(850, 0.087402344f);
        lowTable.put(900, 0.602539062f);
        lowTable.put(1000, 0.688476562f);
        lowTable.put(1200, 0.174316406f);

        highTable = new SparseArray<Float>();
        // Apart from keys 0 and 100, this table alternates between 0.96 at multiples of 100 from
        // 200 to 1000 and 0.92041016 at the odd multiples of 50 and at 1200.
        highTable.put(0, 0.05957031f);
        highTable.put(200, 0.960000f);
        highTable.put(100, 0.431640625f);
        highTable.put(250, 0.92041016f);
        highTable.put(300, 0.960000f);
        highTable.put(350, 0.92041016f);
        highTable.put(400, 0.960000f);
        highTable.put(450, 0.92041016f);
        highTable.put(500, 0.960000f);
        highTable.put(550, 0.92041016f);
        highTable.put(600, 0.960000f);
        highTable.put(650, 0.92041016f);
        highTable.put(700, 0.960000f);
        highTable.put(750, 0.92041016f);
        highTable.put(800, 0.960000f);
        highTable.put(850, 0.92041016f);
        highTable.put(900, 0.960000f);
        highTable.put(1000, 0.960000f);
        highTable.put(1200, 0.92041016f);

        mediumTable = new SparseArray<Float>();
        mediumTable.put(0, 0.031250000f);
        mediumTable.put(200, 0.0854492187f);
        mediumTable.put(100, 0.083007812f);
        mediumTable.put(250, 0.085937500f);
        mediumTable.put(300, 0.0854492187f);
        mediumTable.put(350, 0.085937500f);
        mediumTable.put(400, 0.0854492187f);
        mediumTable.put(450, 0.08642578125f);
        mediumTable.put(500, 0.0854492187f);
        mediumTable.put(550, 0.08496093750f);
        mediumTable.put(600, 0.0854492187f);
        mediumTable.put(650, 0.085937500f);
        mediumTable.put(700, 0.0854492187f);
        mediumTable.put(750, 0.085937500f);
        mediumTable.put(800, 0.0854492187f);
        mediumTable.put(850, 0.0854492187f);
        mediumTable.put(900, 0.0854492187f);
        mediumTable.put(1000, 0.108886719f);
        mediumTable.put(1200, 0.107910156f);

        fineTable = new SparseArray<Float>();
        // Follows the same alternation as highTable: 0.04 at multiples of 100 from 200 to 1000 and
        // 0.0390625 at the odd multiples of 50, with 1200 as the exception.
        fineTable.put(0, 0.012207031f);
        fineTable.put(200, 0.0400000f);
        fineTable.put(100, 0.038085938f);
        fineTable.put(250, 0.0390625000f);
        fineTable.put(300, 0.0400000f);
        fineTable.put(350, 0.0390625000f);
        fineTable.put(400, 0.0400000f);
        fineTable.put(450, 0.0390625000f);
        fineTable.put(500, 0.0400000f);
        fineTable.put(550, 0.0390625000f);
        fineTable.put(600, 0.0400000f);
        fineTable.put(650, 0.0390625000f);
        fineTable.put(700, 0.0400000f);
        fineTable.put(750, 0.0390625000f);
        fineTable.put(800, 0.0400000f);
        fineTable.put(850, 0.0390625000f);
        fineTable.put(900, 0.0400000f);
        fineTable.put(1000, 0.0400000f);
        fineTable.put(1200, 0.038085938f);
    }
}
