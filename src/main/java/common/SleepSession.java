package common;

/* One session of the history; SleepStore lists the newest startedAt first. */
public final class SleepSession {
    public final long startedAt;     // epoch milliseconds

    public SleepSession(long startedAt) {
        this.startedAt = startedAt;
    }

    public final long getStartedAt() {
        return startedAt;
    }
}
