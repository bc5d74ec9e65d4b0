package app.reward;

public class ClickTimer {

    /**
     * Static, so the whole process shares a single value.
     */
    public static long timestamp;
}
