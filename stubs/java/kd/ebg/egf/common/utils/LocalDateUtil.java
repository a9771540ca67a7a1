/* Stand-in for the framework's date helper. */
package kd.ebg.egf.common.utils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Date text. 日期格式化。
 */
public final class LocalDateUtil {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private LocalDateUtil() {
    }

    /** "yyyy-MM-dd"; null gives null. */
    public static String formatDate(LocalDate date) {
        return date == null ? null : date.format(DATE);
    }
}
