/* Stand-in for the framework's JSON helper, over fastjson. */
package kd.ebg.egf.common.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text of objects. JSON工具。
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** Compact one-line JSON of the object. */
    public static String toJsonLine(Object value) {
        return JSON.toJSONString(value);
    }
}
