/* Stand-in for the framework's codeless paging helpers: a small working replacement. */
package kd.ebg.egf.common.codeless;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.codeless.CodeLess;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * 无代码分页：按配置从银行应答中读出下一页标识并判断是否末页。
 * Codeless paging: reads the next page tag and the last-page condition from the bank's reply.
 * Paths are dotted names from the document root (JSON object, or the XML root element); a JSON array is
 * flattened into its elements; a value path yields the text of the first match.
 */
public final class PageUtil {

    private PageUtil() {
    }

    /**
     * 按点分路径取应答中第一个匹配的文本；没有匹配时返回 null
     */
    static String readValue(String message, String path) {
        if (message == null || message.trim().isEmpty()) {
            return null;
        }
        String[] names = path.trim().split("\\.");
        String text = message.trim();
        try {
            if (text.startsWith("<")) {
                SAXBuilder builder = new SAXBuilder();
                builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Document document = builder.build(new StringReader(text));
                List<Element> current = Collections.singletonList(document.getRootElement());
                for (String name : names) {
                    List<Element> next = new ArrayList<>();
                    for (Element element : current) {
                        next.addAll(element.getChildren(name));
                    }
                    current = next;
                }
                return current.isEmpty() ? null : current.get(0).getTextTrim();
            }
            List<Object> current = Collections.singletonList(JSON.parse(text));
            for (String name : names) {
                List<Object> next = new ArrayList<>();
                for (Object node : current) {
                    collect(node, name, next);
                }
                current = next;
            }
            return current.isEmpty() || current.get(0) == null ? null : String.valueOf(current.get(0)).trim();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("无法从银行应答中读取分页字段%s。",
                    "PageUtil_0", "ebg-aqap-business"), path), e);
        }
    }

    private static void collect(Object node, String name, List<Object> out) {
        if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) {
                collect(item, name, out);
            }
        } else if (node instanceof JSONObject && ((JSONObject) node).containsKey(name)) {
            Object value = ((JSONObject) node).get(name);
            if (value instanceof JSONArray) {
                out.addAll((JSONArray) value);
            } else {
                out.add(value);
            }
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static int toInt(String text, String what) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("分页%1$s不是整数：%2$s。",
                    "PageUtil_1", "ebg-aqap-business"), what, text), e);
        }
    }

    /**
     * 分页逻辑
     */
    public static final class PageLogicUtil {

        private PageLogicUtil() {
        }

        /**
         * 下一页标识：配置了路径时取应答中的值，否则当前页码加一；与当前页相同视为没有下一页（返回空串）
         */
        public static String getNextPage(CodeLess codeLess, String response, String pageTag) {
            String next;
            if (!isBlank(codeLess.getNextPagePath())) {
                next = readValue(response, codeLess.getNextPagePath());
            } else {
                String current = isBlank(pageTag) ? codeLess.getFirstPage() : pageTag;
                next = String.valueOf(toInt(current, "pageTag") + 1);
            }
            if (isBlank(next) || next.trim().equals(pageTag)) {
                return "";
            }
            return next.trim();
        }

        /**
         * 是否末页（nextPageTag 为 getNextPage 的结果）：无下一页、末页标志命中、或已取满总页数
         */
        public static boolean isLastPage(CodeLess codeLess, String response, String nextPageTag) {
            if (isBlank(nextPageTag)) {
                return true;
            }
            boolean hasRule = false;
            if (!isBlank(codeLess.getLastPagePath())) {
                hasRule = true;
                String flag = readValue(response, codeLess.getLastPagePath());
                // 末页标志缺失时按末页处理，避免无休止翻页
                if (flag == null || flag.equals(codeLess.getLastPageValue())) {
                    return true;
                }
            }
            if (!isBlank(codeLess.getTotalPagePath())) {
                hasRule = true;
                String total = readValue(response, codeLess.getTotalPagePath());
                int first = isBlank(codeLess.getFirstPage()) ? 1 : toInt(codeLess.getFirstPage(), "firstPage");
                if (isBlank(total) || toInt(nextPageTag, "pageTag") - first >= toInt(total, "totalPage")) {
                    return true;
                }
            }
            if (!hasRule && isBlank(codeLess.getNextPagePath())) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无代码分页配置缺少末页判断（末页标志或总页数路径）。",
                        "PageUtil_2", "ebg-aqap-business"));
            }
            return false;
        }
    }
}
