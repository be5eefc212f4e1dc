package common;

/* A breath pattern of the library, or the editor's draft; SleepStore matches patterns by id. */
public final class BreathPattern {
    public final String id;

    public BreathPattern(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}
