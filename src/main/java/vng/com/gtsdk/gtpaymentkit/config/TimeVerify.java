package vng.com.gtsdk.gtpaymentkit.config;

/**
 * When a receipt whose verify failed is verified again: seconds to wait before each attempt.
 */
public class TimeVerify {
    private static final long[] SCHEDULE = {10, 30, 60, 300, 900, 3600};

    /** Seconds until the next verify, or -1 once the schedule is over. */
    public static long getTime(int attempt) {
        return attempt >= 0 && attempt < SCHEDULE.length ? SCHEDULE[attempt] : -1;
    }

    public static int length() {
        return SCHEDULE.length;
    }
}
