package app.apk.signing;

/**
 * Holds one static 8-byte key that callers read as an array.
 */
public class KeyHolder {
    // 8-byte key, placeholder value
    public static final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};
}
