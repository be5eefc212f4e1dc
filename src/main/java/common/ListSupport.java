package common;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListSupport {

    private ListSupport() {}

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return CollectionsKt.listOf(items);
    }

    public static <T> List<T> emptyList() {
        return CollectionsKt.emptyList();
    }
}
