/* Stand-in for the platform's data row: a column -> value map kept in the in-memory store. */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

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

    @Override
    public String toString() {
        return values.toString();
    }
}
