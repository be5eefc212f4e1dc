package common;

import kotlin.ranges.RangesKt;

public final class RangeSupport {

    private RangeSupport() {}

    // value held to min..max.
    public static int coerceIn(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
