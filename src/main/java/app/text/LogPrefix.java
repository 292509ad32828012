package app.text;

/** Starts a log line (or any text) that callers append to. */
public final class LogPrefix {
    private LogPrefix() {
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}
