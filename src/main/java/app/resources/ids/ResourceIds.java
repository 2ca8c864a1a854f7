/*
 * Holds three public int constants, each assigned once in the static initializer below.
 */
package app.resources.ids;

public final class ResourceIds {
    public static final int firstId;
    public static final int secondId;
    public static final int thirdId;

    static {
        firstId = 2131558443;
        secondId = 2131558477;
        thirdId = 2131558500;
    }
}
