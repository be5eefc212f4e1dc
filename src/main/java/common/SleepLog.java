package common;

/* One sleep log; SleepStore lists the newest loggedAt first. */
public final class SleepLog {
    public final long loggedAt;      // epoch milliseconds

    public SleepLog(long loggedAt) {
        this.loggedAt = loggedAt;
    }

    public final long getLoggedAt() {
        return loggedAt;
    }
}
