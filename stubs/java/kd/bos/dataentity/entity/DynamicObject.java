/* Stand-in for the platform's data row: a column -> value map kept in the in-memory store. */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.db.store.Values;

/**
 * One row of an entity. Missing columns read as null, 0 or false. 实体数据行。
 */
public class DynamicObject {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject() {
    }

    /** Copy of another row (values are shared, the map is not). */
    public DynamicObject(DynamicObject source) {
        values.putAll(source.values);
    }

    public Object get(String column) {
        return values.get(column);
    }

    public void set(String column, Object value) {
        values.put(column, value);
    }

    /** Column names present on this row, in insertion order. */
    public Set<String> getColumns() {
        return Collections.unmodifiableSet(values.keySet());
    }

    public String getString(String column) {
        Object value = values.get(column);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String column) {
        Object value = values.get(column);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value == null ? "" : String.valueOf(value).trim();
        return text.isEmpty() ? 0L : new BigDecimal(text).longValue();
    }

    public int getInt(String column) {
        return (int) getLong(column);
    }

    public BigDecimal getBigDecimal(String column) {
        Object value = values.get(column);
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String text = String.valueOf(value).trim();
        return text.isEmpty() ? null : new BigDecimal(text);
    }

    /** Boolean, non-zero number, or the text "true"/"1" read as true. */
    public boolean getBoolean(String column) {
        Object value = values.get(column);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0D;
        }
        String text = value == null ? "" : String.valueOf(value).trim();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    /** Date, LocalDateTime, LocalDate, epoch millis or date text, read in the system time zone. */
    public Date getDate(String column) {
        Object value = values.get(column);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        LocalDateTime dateTime = Values.toLocalDateTime(value);
        if (dateTime == null) {
            throw new IllegalStateException("Column " + column + " is not a date: " + value);
        }
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
