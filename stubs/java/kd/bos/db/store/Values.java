/* Stand-in part of the platform's in-memory store: aligns and compares column values. */
package kd.bos.db.store;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Value comparison shared by filters and ordering: numbers numerically, dates as date-times,
 * booleans as booleans, everything else as text. 字段值比较。
 */
public final class Values {

    private static final DateTimeFormatter SPACED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Values() {
    }

    /**
     * Compares two non-null values after aligning their types.
     */
    public static int compare(Object left, Object right) {
        // Numbers align only when one side really is a number: two texts such as account
        // numbers "0012" and "12" stay different.
        if ((left instanceof Number || right instanceof Number) && isNumeric(left) && isNumeric(right)) {
            return toBigDecimal(left).compareTo(toBigDecimal(right));
        }
        if (isDateLike(left) || isDateLike(right)) {
            LocalDateTime l = toLocalDateTime(left);
            LocalDateTime r = toLocalDateTime(right);
            if (l != null && r != null) {
                return l.compareTo(r);
            }
        }
        if (left instanceof Boolean || right instanceof Boolean) {
            return Boolean.compare(toBoolean(left), toBoolean(right));
        }
        return String.valueOf(left).compareTo(String.valueOf(right));
    }

    /** Null-safe equality with the same alignment as {@link #compare}. */
    public static boolean same(Object left, Object right) {
        if (left == null || right == null) {
            return left == right;
        }
        return compare(left, right) == 0;
    }

    /**
     * Date, LocalDateTime, LocalDate, epoch millis or ISO / "yyyy-MM-dd HH:mm:ss" text as a
     * date-time in the system zone; null when the value is none of these.
     */
    public static LocalDateTime toLocalDateTime(Object value) {
        if (value instanceof LocalDateTime) {
            return (LocalDateTime) value;
        }
        if (value instanceof LocalDate) {
            return ((LocalDate) value).atStartOfDay();
        }
        if (value instanceof Date) {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(((Date) value).getTime()), ZoneId.systemDefault());
        }
        if (value instanceof Number) {
            return LocalDateTime.ofInstant(Instant.ofEpochMilli(((Number) value).longValue()), ZoneId.systemDefault());
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            try {
                if (text.length() == 10) {
                    return LocalDate.parse(text).atStartOfDay();
                }
                if (text.length() == 19 && text.charAt(10) == ' ') {
                    return LocalDateTime.parse(text, SPACED);
                }
                return LocalDateTime.parse(text);
            } catch (DateTimeParseException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean isDateLike(Object value) {
        return value instanceof Date || value instanceof LocalDateTime || value instanceof LocalDate;
    }

    private static boolean isNumeric(Object value) {
        if (value instanceof Number) {
            return true;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            return text.matches("[-+]?\\d+(\\.\\d+)?");
        }
        return false;
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(String.valueOf(value).trim());
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = String.valueOf(value).trim();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }
}
