// Replaces the treasury base module (kd.tmc.fbp): emptiness checks.
package kd.tmc.fbp.common.util;

import java.util.Collection;

public class EmptyUtil {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNoEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isNoEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }
}
