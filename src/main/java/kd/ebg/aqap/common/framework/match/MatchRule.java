/*
 * Rules that make bank details matchable: a detail node turned into structured JSON, and a receipt
 * number derived from the account, the transaction date and that JSON, so the same detail always
 * gets the same number.
 * 明细匹配规则：明细结构化数据与回单号。
 */
package kd.ebg.aqap.common.framework.match;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;

/**
 * Keeps one shared stateless instance. getDetailJsonWithStructuredData turns a jdom Element into
 * ordered JSON text, which is meant to be passed as jsonMap to getReceiptNo. So the same account,
 * date and detail always hash to the same receipt number.
 */
public class MatchRule {

    private static final MatchRule INSTANCE = new MatchRule();

    public static MatchRule getInstance() {
        return INSTANCE;
    }

    /**
     * 明细节点转为结构化json：子节点名为键，叶子取文本，嵌套节点为对象，同名节点为数组；保持报文顺序
     */
    public String getDetailJsonWithStructuredData(Element element) {
        return toJson(element).toJSONString();
    }

    /**
     * 回单号：交易日期（仅数字）加账号、日期与明细json摘要的前16位
     */
    public String getReceiptNo(String accNo, String transDate, String jsonMap) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((accNo + "|" + transDate + "|" + jsonMap).getBytes(StandardCharsets.UTF_8));
            // The number starts with the date's digits only, then takes the first 8 MD5 bytes as
            // 16 uppercase hex characters; an 8-digit date gives 24 characters. A null transDate
            // throws NullPointerException here.
            StringBuilder sb = new StringBuilder(transDate.replaceAll("\\D", ""));
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02X", hash[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    private JSONObject toJson(Element element) {
        // The true flag makes fastjson keep insertion order, so keys follow the message's element
        // order and the text stays stable for hashing.
        JSONObject json = new JSONObject(true);
        for (Element child : element.getChildren()) {
            // Example: children <a>1</a><a>2</a><b/> give {"a":["1","2"],"b":""}. A name stored
            // once as a single value becomes an array when it repeats.
            Object value = child.getChildren().isEmpty() ? child.getTextTrim() : toJson(child);
            Object existing = json.get(child.getName());
            if (existing == null) {
                json.put(child.getName(), value);
            } else if (existing instanceof JSONArray) {
                ((JSONArray) existing).add(value);
            } else {
                JSONArray array = new JSONArray();
                array.add(existing);
                array.add(value);
                json.put(child.getName(), array);
            }
        }
        return json;
    }
}
