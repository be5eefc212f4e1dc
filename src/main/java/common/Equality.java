package common;

import kotlin.jvm.internal.Intrinsics;

public final class Equality {

    private Equality() {}

    // Null-safe equals: two nulls are equal.
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
