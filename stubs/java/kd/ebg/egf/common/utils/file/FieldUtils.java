/* Stand-in for the framework's field copier: copies same-named fields between objects by reflection. */
package kd.ebg.egf.common.utils.file;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Copies the values of fields that two objects share by name (case ignored, so batchSeqID meets
 * batchSeqId) and by type. Rules:
 * <ul>
 * <li>null source values are not copied, so a copy only adds to what the target holds;</li>
 * <li>text and BigDecimal convert into each other (blank or non-numeric text is not copied);</li>
 * <li>generic fields must have the same type arguments (a list of one class's proxies does not
 * go into a list of another's);</li>
 * <li>"id" and "status" are copied only between objects of the same class: on another type they
 * mean something else (a bank account's id is not a payment's id), so the target keeps its own.</li>
 * </ul>
 * 同名字段拷贝。
 */
public final class FieldUtils {

    private static final List<String> OWN_FIELDS = Arrays.asList("id", "status");

    /** Class -> its instance fields (own and inherited) by lower-case name. */
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    private FieldUtils() {
    }

    /** Copies all shared fields from source to target. */
    public static void fieldsCopy(Object source, Object target) {
        copyFields(source, target, null);
    }

    /**
     * Copies the shared fields except the names in ignoreFields (case ignored; null: none ignored).
     */
    public static void copyFields(Object source, Object target, String[] ignoreFields) {
        if (source == null || target == null) {
            return;
        }
        List<String> ignored = new ArrayList<>();
        if (ignoreFields != null) {
            for (String name : ignoreFields) {
                ignored.add(name.toLowerCase(Locale.ROOT));
            }
        }
        boolean sameClass = source.getClass() == target.getClass();
        Map<String, Field> targetFields = fieldsOf(target.getClass());
        for (Map.Entry<String, Field> entry : fieldsOf(source.getClass()).entrySet()) {
            Field from = entry.getValue();
            Field to = targetFields.get(entry.getKey());
            if (to == null || Modifier.isFinal(to.getModifiers())
                    || ignored.contains(entry.getKey())
                    || (!sameClass && OWN_FIELDS.contains(entry.getKey()))
                    || !(compatible(from, to) || isTextAndDecimal(from.getType(), to.getType()))) {
                continue;
            }
            try {
                Object value = from.get(source);
                if (value != null && !compatible(from, to)) {
                    value = toDecimalOrText(value);
                }
                if (value != null) {
                    to.set(target, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot copy field " + from.getName(), e);
            }
        }
    }

    private static boolean compatible(Field from, Field to) {
        Type fromType = from.getGenericType();
        Type toType = to.getGenericType();
        if (fromType instanceof ParameterizedType || toType instanceof ParameterizedType) {
            return fromType.equals(toType);
        }
        return box(to.getType()).isAssignableFrom(box(from.getType()));
    }

    private static boolean isTextAndDecimal(Class<?> from, Class<?> to) {
        return (from == String.class && to == BigDecimal.class) || (from == BigDecimal.class && to == String.class);
    }

    /** BigDecimal -> plain text; text -> BigDecimal, or null when blank or not a number. */
    private static Object toDecimalOrText(Object value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        String text = value.toString().trim();
        try {
            return text.isEmpty() ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }

    /** Subclass fields win over inherited ones of the same name. */
    private static Map<String, Field> fieldsOf(Class<?> type) {
        return FIELDS.computeIfAbsent(type, key -> {
            Map<String, Field> fields = new LinkedHashMap<>();
            for (Class<?> c = key; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String name = field.getName().toLowerCase(Locale.ROOT);
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !fields.containsKey(name)) {
                        field.setAccessible(true);
                        fields.put(name, field);
                    }
                }
            }
            return fields;
        });
    }
}
