package common;

import kotlin.collections.CollectionsKt;

public final class IterableSupport {

    private IterableSupport() {}

    // The size of a collection, or the given guess for any other iterable.
    public static int collectionSizeOrDefault(Iterable<?> items, int fallback) {
        return CollectionsKt.collectionSizeOrDefault(items, fallback);
    }
}
