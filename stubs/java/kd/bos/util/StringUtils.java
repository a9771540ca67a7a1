/* Stand-in for the platform's string helper. */
package kd.bos.util;

/**
 * String checks. 字符串判空。
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
