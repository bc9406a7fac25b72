// Stand-in for the outside JCE serialization runtime, written from this project's callers.
package com.qq.taf.jce;

import java.util.Objects;

/** Field comparison helpers used by generated equals() methods. */
public final class JceUtil {
    private JceUtil() {
    }

    public static boolean equals(boolean a, boolean b) { return a == b; }
    public static boolean equals(byte a, byte b) { return a == b; }
    public static boolean equals(char a, char b) { return a == b; }
    public static boolean equals(short a, short b) { return a == b; }
    public static boolean equals(int a, int b) { return a == b; }
    public static boolean equals(long a, long b) { return a == b; }
    public static boolean equals(float a, float b) { return Float.compare(a, b) == 0; }
    public static boolean equals(double a, double b) { return Double.compare(a, b) == 0; }

    /** Null-safe; arrays (byte[] included) are compared by content. */
    public static boolean equals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }
}
