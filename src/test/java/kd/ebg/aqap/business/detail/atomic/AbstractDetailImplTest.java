/* Rules of the detail base-class helpers: amounts, dates, currency, balance, receipt numbers. */
package kd.ebg.aqap.business.detail.atomic;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import kd.ebg.aqap.banks.sim.SimDetailImpl;
import kd.ebg.aqap.common.framework.reconciliation.KDProcessorFactory;
import kd.ebg.aqap.common.model.DetailInfo;
import org.junit.Test;

public class AbstractDetailImplTest {

    /**
     * Runs setDebitAmountAndCreditAmount on a fresh DetailInfo and joins debit, credit and the
     * returned warning with "/", so one string shows both amounts and the warning. An empty
     * warning means the input was accepted.
     */
    private static String amounts(String debit, String credit) {
        DetailInfo d = new DetailInfo();
        String tip = AbstractDetailImpl.setDebitAmountAndCreditAmount(d, debit, credit);
        return d.getDebitAmount() + "/" + d.getCreditAmount() + "/" + tip;
    }

    @Test
    public void amountsFillTheEmptySideWithZeroAndWarn() {
        // An empty or null side is filled with 0.00, and the given side keeps its own text and
        // scale ("5" stays 5). An explicit "0" beside "2" passes without a warning. Two non-zero
        // sides are kept but warned about. Two empty sides leave both amounts null and give a
        // different warning.
        assertEquals("0.00/12.50/", amounts("", "12.50"));
        assertEquals("5/0.00/", amounts("5", null));
        assertEquals("0/2/", amounts("0", "2"));
        assertEquals("1/2/响应数据存在不合规信息，收款金额与付款金额同时存在。", amounts("1", "2"));
        assertEquals("null/null/响应数据存在不合规信息，交易金额为空值。", amounts("", ""));
    }

    @Test
    public void datesCurrencyAndBalance() {
        DetailInfo d = new DetailInfo();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMdd");
        // On success setTransDate returns an empty string. A value that does not fit the yyyyMMdd
        // formatter returns a warning quoting the raw text, and it leaves the date parsed earlier
        // in place, as the next assertion checks.
        assertEquals("", AbstractDetailImpl.setTransDate(d, "20240131", f));
        assertEquals("响应数据存在不合规信息，解析返回日期/时间异常：2024-01-31。", AbstractDetailImpl.setTransDate(d, "2024-01-31", f));
        assertEquals(LocalDate.of(2024, 1, 31), d.getTransDate());
        assertEquals("响应数据存在不合规信息，解析返回日期/时间异常：null。", AbstractDetailImpl.setTransDateTime(d, null, f));

        // Each call here ends with the first argument's currency. "USD" as the second argument
        // does not replace CNY, and an empty second argument still yields HKD.
        SimDetailImpl p = new SimDetailImpl();
        p.setBankCurrency(d, "cny", "CNY");
        assertEquals("CNY", d.getCurrency());
        p.setBankCurrency(d, "CNY", "USD");
        assertEquals("CNY", d.getCurrency());
        p.setBankCurrency(d, "HKD", "");
        assertEquals("HKD", d.getCurrency());
        // An empty balance string does not clear the balance set before it. toPlainString keeps
        // the scale, so the balance reads 12.30, not 12.3.
        p.setBalance(d, "12.30");
        p.setBalance(d, "");
        assertEquals("12.30", d.getBalance().toPlainString());
    }

    @Test
    public void receiptNumbersGetASuffixOnRepeats() {
        // The counts map is shared by every setReceiptNo call, and that is how repeats are found.
        // The first detail gets a 24-character number that starts with its transaction date,
        // 20240131. Identical later details get that number plus -0001, then -0002. The detail
        // with a null account gets no number.
        SimDetailImpl p = new SimDetailImpl();
        Map<String, Integer> counts = new HashMap<>();
        DetailInfo[] ds = new DetailInfo[4];
        for (int i = 0; i < ds.length; i++) {
            ds[i] = new DetailInfo();
            ds[i].setAccNo(i == 3 ? null : "A");
            ds[i].setTransDate(LocalDate.of(2024, 1, 31));
            ds[i].setJsonMap("{}");
            p.setReceiptNo(ds[i], counts);
        }
        String no = ds[0].getReceiptNo();
        assertTrue(no.startsWith("20240131") && no.length() == 24);
        assertEquals(no + "-0001", ds[1].getReceiptNo());
        assertEquals(no + "-0002", ds[2].getReceiptNo());
        assertNull(ds[3].getReceiptNo());

        // 对账后处理：只为缺少回单号的明细生成，重复时同样追加序号
        ds[1].setReceiptNo(null);
        ds[2].setReceiptNo(null);
        ds[3].setAccNo("A");
        // After processing, ds[0] keeps its plain number. The suffixes for the three refilled
        // details come out as -0001, -0002 and -0003, so ds[3], which now has an account, becomes
        // the third repeat.
        KDProcessorFactory.getInstance().processDetailInfo("", Arrays.asList(ds));
        assertEquals(Arrays.asList(no + "-0001", no + "-0002", no + "-0003"),
                Arrays.asList(ds[1].getReceiptNo(), ds[2].getReceiptNo(), ds[3].getReceiptNo()));
    }
}
