/*
 * Reads and writes single keys of the JSON text kept in a model's extension field (sysField, bizField),
 * so new values can travel with a record without a column of their own.
 * 扩展字段（JSON文本）读写工具。
 */
package kd.ebg.aqap.common.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.ebg.egf.common.utils.string.StringUtils;

final class ExtFields {

    private ExtFields() {
    }

    /**
     * 取扩展字段中某个键的文本值；扩展字段为空或无此键时返回 null。
     */
    static String get(String json, String key) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object = JSONObject.parseObject(json, Feature.OrderedField);
        return object == null ? null : object.getString(key);
    }

    /**
     * 返回写入（值为 null 时移除）该键之后的扩展字段文本；结果为空对象时返回 null。
     */
    static String put(String json, String key, String value) {
        JSONObject object = StringUtils.isEmpty(json) ? null : JSONObject.parseObject(json, Feature.OrderedField);
        if (object == null) {
            object = new JSONObject(true);
        }
        if (value == null) {
            object.remove(key);
        } else {
            object.put(key, value);
        }
        return object.isEmpty() ? null : object.toJSONString();
    }
}
