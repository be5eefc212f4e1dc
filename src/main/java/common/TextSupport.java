package common;

import kotlin.text.StringsKt;

public final class TextSupport {

    private TextSupport() {}

    // Leading and trailing whitespace removed; callers call toString() on the result.
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
