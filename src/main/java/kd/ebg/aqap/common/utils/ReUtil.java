/*
 * Regular expression helper.
 * 正则工具。
 */
package kd.ebg.aqap.common.utils;

import java.util.regex.Pattern;

public final class ReUtil {

    private ReUtil() {
    }

    /**
     * 内容是否整体匹配正则；内容为null时不匹配
     */
    public static boolean isMatch(String regex, CharSequence content) {
        // Pattern.matches compiles the regex again on every call; a null content returns false
        // before compiling.
        return content != null && Pattern.matches(regex, content);
    }
}
