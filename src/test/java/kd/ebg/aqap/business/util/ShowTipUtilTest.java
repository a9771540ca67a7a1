/*
 * Pins the wording of ShowTipUtil's tips, including the placeholders for an empty code or message
 * and the null balance, which is printed literally.
 */
package kd.ebg.aqap.business.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** User-facing tips. */
public class ShowTipUtilTest {

    @Test
    public void buildsTips() {
        assertEquals("响应数据存在不合规信息，请求响应码E01：timeout。", ShowTipUtil.getResponseErrorTips("E01", "timeout"));
        assertEquals("响应数据存在不合规信息，请求响应码为空：请求报错信息为空。", ShowTipUtil.getResponseErrorTips("", null));
        assertEquals("银行账号余额查询异常：银行返回的当前余额null为空，请查看银企云日志。", ShowTipUtil.getBalanceEmptyTips(null));
        // The multi-line tips use CRLF, and the currency tip has a heading followed by two
        // numbered solutions.
        String[] lines = ShowTipUtil.getCurrencyNotEqualTips("CNY", "USD").split("\r\n");
        assertEquals(3, lines.length);
        assertEquals("异常信息：业务上送的币种CNY与银行响应的币种USD不一致。建议解决方案：", lines[0]);
        assertTrue(lines[1].startsWith("1、") && lines[2].startsWith("2、"));
        assertTrue(ShowTipUtil.getBankCurrencyNotEqualThrowTips("HKD").startsWith("异常信息：银行返回的币种HKD与业务查询币种不一致。建议解决方案：\r\n1、"));
    }
}
