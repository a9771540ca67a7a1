/*
 * Maps a model object to a store row and back. Every instance field becomes a snake_case column
 * (a run of capitals counts as one word: bankBatchSeqID -> bank_batch_seq_id). Plain values are
 * stored as they are; maps, lists and nested objects are stored as JSON text.
 * 模型对象与平台存储行之间的映射。
 */
package kd.ebg.aqap.common.framework.services;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public final class RowMapper {

    /**
     * Field lists per class, built once by fields() and shared across threads.
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private RowMapper() {
    }

    /**
     * 字段名转为下划线列名
     */
    public static String column(String fieldName) {
        // An underscore goes before a capital that follows a lower-case letter or digit, or that
        // ends a capital run before a lower-case letter. So "bankBatchSeqID" gives
        // "bank_batch_seq_id", "XMLName" gives "xml_name" and "acc2No" gives "acc2_no".
        StringBuilder sb = new StringBuilder(fieldName.length() + 8);
        for (int i = 0; i < fieldName.length(); i++) {
            char c = fieldName.charAt(i);
            if (Character.isUpperCase(c)) {
                char prev = i > 0 ? fieldName.charAt(i - 1) : '_';
                boolean prevLowerOrDigit = Character.isLowerCase(prev) || Character.isDigit(prev);
                boolean nextLower = i + 1 < fieldName.length() && Character.isLowerCase(fieldName.charAt(i + 1));
                // The check on prev != '_' keeps "a_Bc" as "a_bc" without a doubled underscore. A
                // capital at index 0 is only lowered.
                if (i > 0 && (prevLowerOrDigit || (nextLower && prev != '_'))) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes every field of the model onto the given row (a stored row keeps its other columns).
     */
    public static DynamicObject write(Object model, DynamicObject row) {
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                // Null and plain values are set as they are, enums included (they are read back by
                // name in convert). Anything else, such as a List of "a" and "b", is stored as the
                // JSON text ["a","b"].
                row.set(column(field.getName()), isPlain(value) ? value : JSON.toJSONString(value));
            }
            return row;
        } catch (IllegalAccessException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    public static DynamicObject toRow(Object model) {
        return write(model, new DynamicObject());
    }

    /**
     * Sets every field of the model from the row's column of the same name.
     */
    public static <T> T fill(DynamicObject row, T model) {
        try {
            for (Field field : fields(model.getClass())) {
                Object value = convert(row.get(column(field.getName())), field);
                // A primitive field keeps its current value when the column is null or empty,
                // because setting null on a primitive field throws.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(model, value);
                }
            }
            return model;
        } catch (IllegalAccessException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    public static <T> T fromRow(DynamicObject row, Class<T> type) {
        try {
            // Needs a no-argument constructor the mapper can reach; otherwise the failure is
            // wrapped in a service exception.
            return fill(row, type.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    public static <T> List<T> fromRows(List<DynamicObject> rows, Class<T> type) {
        List<T> result = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            result.add(fromRow(row, type));
        }
        return result;
    }

    private static boolean isPlain(Object value) {
        return value == null || value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Temporal || value instanceof Date || value instanceof Enum;
    }

    private static Object convert(Object value, Field field) {
        Class<?> type = field.getType();
        // A value already of the field's type is used as it is.
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String text = value.toString();
        // A String field takes the text of any value, so the number 12 becomes "12". For every
        // other type, empty text below becomes null.
        if (type == String.class) {
            return text;
        }
        if (text.isEmpty()) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            // Goes through BigDecimal so "12.0" and "1E2" parse. Any fraction is dropped, so
            // "12.7" gives 12.
            return new BigDecimal(text).intValue();
        }
        if (type == long.class || type == Long.class) {
            return new BigDecimal(text).longValue();
        }
        if (type == BigDecimal.class) {
            return new BigDecimal(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Only "true" (any case) or "1" gives true; any other text gives false.
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        }
        if (type == LocalDateTime.class) {
            // Turning a space into 'T' lets a date and time written with a space parse as an ISO
            // local date-time.
            return LocalDateTime.parse(text.trim().replace(' ', 'T'));
        }
        if (type == LocalDate.class) {
            return LocalDate.parse(text.trim());
        }
        if (type.isEnum()) {
            // Needs the exact constant name; an unknown name throws IllegalArgumentException.
            return enumValue(type, text);
        }
        // Any other type is parsed as JSON with the field's generic type, reversing what write
        // stored.
        return JSON.parseObject(text, field.getGenericType());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }

    private static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, key -> {
            List<Field> result = new ArrayList<>(32);
            // Walks up the superclasses so inherited fields are mapped too, with the class's own
            // fields first.
            for (Class<?> c = key; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Static, transient and synthetic fields are never stored or filled.
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                        // Lets get and set reach private fields.
                        field.setAccessible(true);
                        result.add(field);
                    }
                }
            }
            return result;
        });
    }
}
