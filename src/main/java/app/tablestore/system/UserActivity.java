package app.tablestore.system;

/**
 * Records the time of the last user action; the reader marks it at each command the user starts.
 */
public final class UserActivity {
    private static long lastAction = 0L;

    public static void mark() {
        lastAction = System.currentTimeMillis();
    }
}
