/* Stand-in for the framework's collection helper. */
package kd.ebg.egf.common.utils.collect;

import java.util.Collection;

/**
 * Emptiness checks of collections. 集合判空。
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
