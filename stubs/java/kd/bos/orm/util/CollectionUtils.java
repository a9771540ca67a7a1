/* Stand-in for the platform's ORM collection helper. */
package kd.bos.orm.util;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks. 集合判空。
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
