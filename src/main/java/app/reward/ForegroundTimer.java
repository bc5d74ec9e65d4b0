/*
 * Holds one public timestamp that any code in the process can read or overwrite.
 */
package app.reward;

public class ForegroundTimer {

    /**
     * Static, so the whole process shares a single value.
     */
    public static long timestamp;
}
