/*
 * 无代码解析：按银行版本保存的无代码响应配置，从银行返回报文（XML 或 JSON）取出明细记录并填入 DetailInfo。
 * Codeless parsing: reads detail records out of the bank reply (XML or JSON) by the response
 * configuration stored for the bank version (see the path syntax in the configuration notes).
 */
package kd.ebg.aqap.business.codeless.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Turns a bank reply into DetailInfo records using the codeless response configuration that
 * PackerUtil cached on EBContext. parseBalance checks the configuration and the reply, reads the
 * reply as an XML root element or a fastjson object or array, and checks the return code when one
 * is configured. It then selects the records under listPath and fills each one from the "fields"
 * map of detail property to path. Debit, credit, date, time, balance, currency and account follow
 * their own rules, and every other field is written through a String setter by reflection. select
 * and value resolve dot-separated paths the same way over XML elements and JSON objects.
 */
public class ParseAqapUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(ParseAqapUtil.class);

    private static final String PROJECT = "ebg-aqap-business";

    /**
     * Used for transTime when the configuration gives no transTimeFormat.
     */
    private static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 按专门规则填写的明细字段，其余字段按文本属性填写 */
    private static final Set<String> SPECIAL_FIELDS = new HashSet<>(Arrays.asList(
            "accNo", "currency", "transDate", "transTime", "debitAmount", "creditAmount", "balance"));

    private ParseAqapUtil() {
    }

    /**
     * 解析明细查询返回报文
     *
     * @param request           明细请求（提供币种，及按需提供账号）
     * @param responStr         银行返回报文
     * @param type              交易日期格式
     * @param isNeedRequestAccn 明细账号是否取请求账号
     * @return 明细，按报文顺序
     */
    public static List<DetailInfo> parseBalance(BankDetailRequest request, String responStr, String type, boolean isNeedRequestAccn)
            throws JDOMException, IOException, ReflectiveOperationException {
        // The configuration is read from the context and is not loaded here, so the codeless
        // configuration must already be set there, as PackerUtil.packerDetail does.
        CodeLess codeLess = EBContext.getContext().getCodeLess();
        if (codeLess == null || StringUtils.isEmpty(codeLess.getResponseConfig())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行版本%s未配置无代码响应解析。",
                    "ParseAqapUtil_0", PROJECT), EBContext.getContext().getBankVersionID()));
        }
        if (StringUtils.isEmpty(responStr)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回报文为空。", "ParseAqapUtil_1", PROJECT));
        }
        // The configuration keys read here are listPath, codePath, successCode, msgPath,
        // transTimeFormat and fields.
        JSONObject config = JSON.parseObject(codeLess.getResponseConfig());
        String listPath = config.getString("listPath");
        if (StringUtils.isEmpty(listPath)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无代码响应配置缺少明细路径listPath。", "ParseAqapUtil_2", PROJECT));
        }
        Object root = readRoot(responStr);
        // The code is checked before any record is read, so an error reply fails with the bank's
        // message instead of producing an empty list.
        checkCode(root, config);

        // With no fields configured, every field path is empty: amounts, dates and balance stay
        // unset, and currency and account come from the request alone.
        JSONObject fields = config.getJSONObject("fields") == null ? new JSONObject() : config.getJSONObject("fields");
        DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(type);
        String timeFormat = config.getString("transTimeFormat");
        DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern(StringUtils.isEmpty(timeFormat) ? DEFAULT_TIME_FORMAT : timeFormat);

        // The first segment matches children of the root, not the root itself; for
        // <resp><body><item/><item/></body></resp>, listPath "body.item" gives two records.
        List<Object> records = select(root, listPath);
        List<DetailInfo> details = new ArrayList<>(records.size());
        for (Object record : records) {
            DetailInfo info = new DetailInfo();
            List<String> tips = new ArrayList<>(2);
            // 借贷发生额任一为空时另一方记 0.00；两方皆空或皆为正数时给出提示
            tips.add(AbstractDetailImpl.setDebitAmountAndCreditAmount(info,
                    amount(value(record, fields.getString("debitAmount"))), amount(value(record, fields.getString("creditAmount")))));
            // Date and time are set only when their keys are configured, so a reply without times
            // leaves the detail's time unset.
            if (fields.containsKey("transDate")) {
                tips.add(AbstractDetailImpl.setTransDate(info, value(record, fields.getString("transDate")), dateFormatter));
            }
            if (fields.containsKey("transTime")) {
                tips.add(AbstractDetailImpl.setTransDateTime(info, value(record, fields.getString("transTime")), timeFormatter));
            }
            String balance = amount(value(record, fields.getString("balance")));
            if (StringUtils.isNotEmpty(balance)) {
                // new BigDecimal throws NumberFormatException on text that is not numeric after
                // amount cleans it; " 1,234.50" becomes 1234.50.
                info.setBalance(new BigDecimal(balance));
            }
            // With request currency "CNY", a bank value "cny" is kept as "cny", while "RMB" or an
            // empty value gives "CNY".
            info.setCurrency(currency(request.getCurrency(), value(record, fields.getString("currency"))));
            // When the request account is used, any configured accNo path is ignored.
            info.setAccNo(isNeedRequestAccn ? request.getAccNo() : value(record, fields.getString("accNo")));
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (!SPECIAL_FIELDS.contains(field.getKey())) {
                    setText(info, field.getKey(), value(record, String.valueOf(field.getValue())));
                }
            }
            // XML records keep their structured form through MatchRule, while JSON records are
            // stored as their JSON text.
            info.setJsonMap(record instanceof Element
                    ? MatchRule.getInstance().getDetailJsonWithStructuredData((Element) record) : JSON.toJSONString(record));
            // The tips are only logged, so a questionable record is still added to the result.
            tips.removeIf(StringUtils::isEmpty);
            if (!tips.isEmpty()) {
                logger.info("无代码明细解析提示：" + String.join("；", tips) + "，明细：" + info.getJsonMap());
            }
            details.add(info);
        }
        return details;
    }

    /**
     * 报文以 '<' 开头按 XML 读取（返回根元素，禁止 DOCTYPE），否则按 JSON 读取
     */
    private static Object readRoot(String responStr) throws JDOMException, IOException {
        String msg = responStr.trim();
        if (msg.startsWith("<")) {
            SAXBuilder builder = new SAXBuilder();
            // With DOCTYPE declarations disallowed, a reply that contains one fails with a
            // JDOMException.
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = builder.build(new StringReader(msg));
            return document.getRootElement();
        }
        Object root = JSON.parse(msg);
        // A JSON scalar reply such as 123 or "ok" is rejected here, because paths can only walk
        // objects and arrays.
        if (!(root instanceof JSONObject) && !(root instanceof JSONArray)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无法识别的银行返回报文。", "ParseAqapUtil_3", PROJECT));
        }
        return root;
    }

    /**
     * 配置了返回码路径时，返回码须等于成功码，否则以银行信息报错
     */
    private static void checkCode(Object root, JSONObject config) {
        String codePath = config.getString("codePath");
        if (StringUtils.isEmpty(codePath)) {
            // With no codePath configured, every reply is accepted without a code check.
            return;
        }
        String successCode = config.getString("successCode");
        if (StringUtils.isEmpty(successCode)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("无代码响应配置缺少成功码successCode。", "ParseAqapUtil_4", PROJECT));
        }
        // msgPath may be left out, in which case the bank message passed on is null.
        AbstractDetailImpl.checkResponseCode(successCode, value(root, codePath), value(root, config.getString("msgPath")));
    }

    /**
     * 按点分路径逐级取同名子节点，JSON 数组展开为其元素；空路径返回节点本身
     */
    private static List<Object> select(Object node, String path) {
        List<Object> current = new ArrayList<>(1);
        // A root that is a JSON array is expanded at once, so each of its elements becomes a
        // starting node for the first segment.
        addNode(current, node);
        if (StringUtils.isEmpty(path)) {
            return current;
        }
        // Each segment maps the current nodes to the next ones. Nodes that are neither Element nor
        // JSONObject, such as strings or numbers, drop out at the next segment.
        for (String segment : path.split("\\.")) {
            List<Object> next = new ArrayList<>(current.size());
            for (Object item : current) {
                if (item instanceof Element) {
                    // Every same-named child is kept, so repeated XML elements give several
                    // results.
                    for (Element child : ((Element) item).getChildren()) {
                        if (segment.equals(child.getName())) {
                            next.add(child);
                        }
                    }
                } else if (item instanceof JSONObject) {
                    // A JSON array value is flattened into its elements; {"data":{"list":[{},{}]}}
                    // with "data.list" gives two objects.
                    addNode(next, ((JSONObject) item).get(segment));
                }
            }
            current = next;
        }
        return current;
    }

    private static void addNode(List<Object> nodes, Object node) {
        if (node instanceof Collection) {
            for (Object item : (Collection<?>) node) {
                // Null array elements are skipped, so they never become records.
                if (item != null) {
                    nodes.add(item);
                }
            }
        } else if (node != null) {
            nodes.add(node);
        }
    }

    /**
     * 路径首个匹配节点的文本，路径为空或无匹配时为 null
     */
    private static String value(Object node, String path) {
        if (StringUtils.isEmpty(path)) {
            // Fields with no configured path read as null and are not an error.
            return null;
        }
        List<Object> found = select(node, path);
        if (found.isEmpty()) {
            return null;
        }
        Object first = found.get(0);
        if (first instanceof Element) {
            // The value is the first match only, and XML text is trimmed.
            return ((Element) first).getTextTrim();
        }
        if (first instanceof BigDecimal) {
            // toPlainString avoids exponent form, so 1E+3 gives "1000" and not "1E+3".
            return ((BigDecimal) first).toPlainString();
        }
        if (first instanceof JSONObject) {
            return ((JSONObject) first).toJSONString();
        }
        return String.valueOf(first);
    }

    /**
     * 去掉金额中的千分位逗号与空白
     */
    private static String amount(String value) {
        // Only the ends are trimmed; " 1,234.56 " becomes "1234.56".
        return value == null ? null : value.replace(",", "").trim();
    }

    /**
     * 银行未返回币种或与请求币种不同时取请求币种，相同时取银行写法
     */
    private static String currency(String requestCurrency, String bankCurrency) {
        if (StringUtils.isEmpty(bankCurrency)
                || (StringUtils.isNotEmpty(requestCurrency) && !requestCurrency.equalsIgnoreCase(bankCurrency))) {
            return requestCurrency;
        }
        return bankCurrency;
    }

    /**
     * 通过明细的文本属性设值方法写入，例如 oppAccName 写入 setOppAccName(String)
     */
    private static void setText(DetailInfo info, String property, String value) throws ReflectiveOperationException {
        // Property "oppAccName" gives "setOppAccName". An empty property name makes charAt throw
        // StringIndexOutOfBoundsException.
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            // getMethod finds only public setters that take exactly one String. Failures from the
            // invoke itself propagate as ReflectiveOperationException.
            DetailInfo.class.getMethod(setter, String.class).invoke(info, value);
        } catch (NoSuchMethodException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("无代码响应配置的明细字段%s不是明细的文本属性。",
                    "ParseAqapUtil_5", PROJECT), property), e);
        }
    }
}
