/* Stand-in for the framework's string helper. */
package kd.ebg.egf.common.utils.string;

/**
 * Empty checks, comparisons and message normalising. 字符串工具。
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Null-safe equality; two nulls are equal. */
    public static boolean equals(String left, String right) {
        return left == null ? right == null : left.equals(right);
    }

    public static boolean equalsIgnoreCase(String left, String right) {
        return left == null ? right == null : left.equalsIgnoreCase(right);
    }

    /**
     * Normalises a message for storing: line breaks, tabs and runs of whitespace become one space,
     * and the ends are trimmed. Normalising twice changes nothing; null stays null.
     */
    public static String norm(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("\\s+", " ").trim();
    }
}
