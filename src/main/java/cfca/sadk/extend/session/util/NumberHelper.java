/*
 * Formats values as 0x-prefixed lowercase hex; an int -1 prints as 0xffffffff.
 */
package cfca.sadk.extend.session.util;

/**
 * 日志中句柄与返回码的十六进制显示.
 */
public final class NumberHelper {

    private NumberHelper() {
    }

    public static String hex(long value) {
        return "0x" + Long.toHexString(value);
    }

    public static String hex(int value) {
        return "0x" + Integer.toHexString(value);
    }
}
