package common;

import kotlin.comparisons.ComparisonsKt;

public final class CompareSupport {

    private CompareSupport() {}

    // Null sorts before any value.
    public static <T extends Comparable<?>> int compareValues(T first, T second) {
        return ComparisonsKt.compareValues(first, second);
    }
}
