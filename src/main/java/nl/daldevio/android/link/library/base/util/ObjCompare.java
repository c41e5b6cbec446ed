package nl.daldevio.android.link.library.base.util;

/**
 * Null-safe comparison of two values.
 */
public class ObjCompare {

    /**
     * True when exactly one of the two is null, or when both are set and not equal.
     */
    public static boolean isDifferent(Object first, Object second) {
        if (first == null) {
            return second != null;
        }
        return !first.equals(second);
    }
}
