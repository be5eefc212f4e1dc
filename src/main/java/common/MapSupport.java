package common;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class MapSupport {

    private MapSupport() {}

    public static <K, V> Map<K, V> emptyMap() {
        return MapsKt.emptyMap();
    }

    // A new LinkedHashMap, so callers may put into it.
    public static <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> map) {
        return MapsKt.toMutableMap(map);
    }
}
