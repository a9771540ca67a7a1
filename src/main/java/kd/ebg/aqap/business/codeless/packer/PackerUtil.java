/*
 * 无代码打包：按银行版本保存的无代码请求模板，用明细请求与插件附加取值填充 ${name} 占位符。
 * Codeless packing: fills the ${name} placeholders of the request template stored for the bank
 * version with the detail request's values and the plugin's extra values.
 */
package kd.ebg.aqap.business.codeless.packer;

import com.alibaba.fastjson.JSON;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.codeless.CodeLessService;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Fills the codeless request template stored for the bank version with the values of one detail
 * query. packerDetail first gets the CodeLess configuration through getCodeLess, which caches it
 * on EBContext, and fails if no template is set. It then builds a map from the request's account,
 * name, currency and formatted dates, and lets the plugin's extra values override it. fill swaps
 * each ${name} for its escaped value. ParseAqapUtil.parseBalance later reads the same cached
 * configuration from the context, so packing must run first within the same context.
 */
public class PackerUtil {

    /** 明细查询的无代码接口编码 */
    private static final String INTERFACE_CODE = "notePayable";

    /**
     * Group 1 is the placeholder name, made only of letters, digits, underscore and dot;
     * "${accNo}" yields accNo, while text such as "${acc-no}" does not match and is left in the
     * message as written.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([A-Za-z0-9_.]+)}");

    private PackerUtil() {
    }

    /**
     * 打包明细查询请求报文
     *
     * @param request 明细请求
     * @param map     插件附加取值（含 pageTag），同名时覆盖请求取值
     * @param sceneType 无代码场景编码
     * @param type    日期格式
     * @return 请求报文
     */
    public static String packerDetail(BankDetailRequest request, Map<String, String> map, String sceneType, String type) {
        CodeLess codeLess = getCodeLess(sceneType);
        String template = codeLess == null ? null : codeLess.getRequestTemplate();
        // A missing configuration and an empty template fail in the same way, and the message
        // names the bank version and the scene.
        if (StringUtils.isEmpty(template)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行版本%1$s未配置场景%2$s的无代码请求模板。",
                    "PackerUtil_0", "ebg-aqap-business"), EBContext.getContext().getBankVersionID(), sceneType));
        }

        Map<String, String> values = new HashMap<>(16);
        // The plugin's date pattern drives both dates; for example "yyyyMMdd" gives eight digits
        // with no separators.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(type);
        values.put("accNo", request.getAccNo());
        values.put("accName", request.getAccName());
        values.put("currency", request.getCurrency());
        // A null date becomes a null value, which fill later writes as empty text rather than
        // failing.
        values.put("startDate", format(request.getStartDate(), formatter));
        values.put("endDate", format(request.getEndDate(), formatter));
        if (map != null) {
            // Plugin values go in last, so a plugin key such as accNo or pageTag replaces the
            // value taken from the request.
            values.putAll(map);
        }
        return fill(template, values);
    }

    /**
     * 取本次请求的无代码配置，首次取用时按银行版本加载并缓存到上下文
     */
    private static CodeLess getCodeLess(String sceneType) {
        EBContext context = EBContext.getContext();
        // The configuration is loaded only once per context: after that, this returns the cached
        // object whatever sceneType a later call passes.
        if (context.getCodeLess() == null) {
            context.setCodeLess(CodeLessService.getInstance()
                    .getCodeLessByBankVersionIDAndInterfaceCode(context.getBankVersionID(), INTERFACE_CODE, sceneType));
        }
        return context.getCodeLess();
    }

    private static String format(LocalDate date, DateTimeFormatter formatter) {
        return date == null ? null : date.format(formatter);
    }

    /**
     * 替换占位符；模板以 '<' 开头时按 XML 转义，否则按 JSON 字符串转义；null 取值替换为空串
     */
    private static String fill(String template, Map<String, String> values) {
        // The escaping is chosen by the template's first non-blank character, so a JSON template
        // with leading spaces still counts as JSON.
        boolean xml = template.trim().startsWith("<");
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuffer sb = new StringBuffer(template.length() + 64);
        while (matcher.find()) {
            String name = matcher.group(1);
            // A name that is absent from the map fails the packing, while a name present with a
            // null value is written as empty text.
            if (!values.containsKey(name)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("无代码请求模板中的占位符%s没有取值。",
                        "PackerUtil_1", "ebg-aqap-business"), name));
            }
            String value = values.get(name) == null ? "" : values.get(name);
            String escaped = xml ? escapeXml(value) : escapeJson(value);
            // quoteReplacement keeps '$' and '\' in values literal; without it a value such as
            // "a$1" would be read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(escaped));
        }
        // Copies the text after the last placeholder, so a template with no placeholders comes
        // back unchanged.
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String escapeXml(String value) {
        // '&' is replaced first so that the entities added after it are not escaped again; "a<b"
        // becomes "a&lt;b", not "a&amp;lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String escapeJson(String value) {
        // 借用 JSON 字符串序列化完成转义，再去掉两端引号
        String quoted = JSON.toJSONString(value);
        // toJSONString wraps the escaped text in quotes; for example He said "hi" becomes He said
        // \"hi\" once the outer quotes are cut off.
        return quoted.substring(1, quoted.length() - 1);
    }
}
