/* Detail queries by the sample bundle's plugins against the bank stand-in. */
package kd.ebg.aqap.it;

import static org.junit.Assert.*;

import com.google.common.io.ByteStreams;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import kd.ebg.aqap.banks.sim.SimCodelessDetailImpl;
import kd.ebg.aqap.banks.sim.SimDetailImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.service.bank.BankLoginService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.host.GatewayHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the hand-written and the codeless detail plugins through doBiz and process against a host
 * started before each test. The setup books three payments from ACC and binds a context, and the
 * plugins read that context and record into it.
 */
public class DetailJobsTest extends ConvertFixture {

    /**
     * The payer account for the three bookings and the account every query targets.
     */
    private static final String ACC = "6222000000000001";
    private static final LocalDate TODAY = LocalDate.now();
    private GatewayHost host;
    private EBContext ctx;

    @Before
    public void start() throws Exception {
        host = GatewayHost.start(0, 0, 0);
        // The plugins read this context, and the tests assert on the running params, the process
        // flag, the unit-test flag and the CodeLess that the plugins leave on it.
        ctx = EBContext.builder().customID("CUST1").bankVersionID("SIMBANK_DC").bankLoginID("SIMBANK_DC-001").build();
        ctx.setBankAcnt(new BankAcnt());
        ctx.getBankAcnt().setAccNo(ACC);
        ctx.setBankLogin(BankLoginService.getInstance().getByCustomIdAndLoginId("CUST1", "SIMBANK_DC-001"));
        EBContext.setContext(ctx);
        // 三笔记账，明细每页 2 笔
        for (int i = 1; i <= 3; i++) {
            // Each booking uses a fresh connection from SimDetailImpl's factory and debits 10.00,
            // 20.00 and 30.00 in turn, with the uses u1 to u3.
            IConnection c = new SimDetailImpl().getConnectionFactory().getConnection();
            c.openConnection();
            c.getOutputStream().write(("<SimBank><head><txCode>PAY</txCode></head><body><batchNo>B" + i + "</batchNo><instr><seq>1</seq><payAcc>"
                    + ACC + "</payAcc><recAcc>6222000000000002</recAcc><amount>" + i + "0.00</amount><use>u" + i + "</use></instr></body></SimBank>").getBytes("UTF-8"));
            // The reply must contain 0000 before the queries rely on the booking.
            assertTrue(new String(ByteStreams.toByteArray(c.getInputStream()), "UTF-8").contains("0000"));
        }
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The end date is always today, so the start date decides between the today and history cases.
     */
    private static BankDetailRequest req(String accNo, LocalDate start) {
        BankDetailRequest r = new BankDetailRequest();
        r.setAccNo(accNo);
        r.setCurrency("01");
        r.setStartDate(start);
        r.setEndDate(TODAY);
        return r;
    }

    /**
     * Joins the debit amounts in returned order, so a reversal shows as the order of the list.
     */
    private static String debits(IBankService<BankDetailRequest, EBBankDetailResponse, ?> plugin, LocalDate start) {
        List<String> out = new ArrayList<>();
        for (DetailInfo d : plugin.doBiz(req(ACC, start)).getDetails()) {
            out.add(d.getDebitAmount().toPlainString());
        }
        return String.join(",", out);
    }

    @Test
    public void handWrittenPluginPagesThroughBookedDetails() {
        // Three details over pages of two means a second page must be fetched.
        List<DetailInfo> ds = new SimDetailImpl().doBiz(req(ACC, TODAY)).getDetails();
        assertEquals(3, ds.size());
        DetailInfo d = ds.get(1);
        assertEquals("20.00", d.getDebitAmount().toPlainString());
        assertEquals("0.00", d.getCreditAmount().toPlainString());
        // Two bookings of 10.00 and 20.00 leave 999970.00, so the starting balance is 1000000.00.
        // The third booking of 30.00 gives the 999940.00 below.
        assertEquals("999970.00", d.getBalance().toPlainString());
        assertEquals("01", d.getCurrency());
        assertEquals(TODAY, d.getTransTime().toLocalDate());
        assertTrue(d.getJsonMap().contains("\"use\":\"u2\""));
        // Receipt numbers start with today's date in yyyyMMdd form.
        assertTrue(d.getReceiptNo().startsWith(TODAY.toString().replace("-", "")));
        // doBiz records the implementation class under detail_impl.
        assertEquals(SimDetailImpl.class.getName(), ctx.getRunningParams().get("detail_impl"));
    }

    @Test
    public void codelessPluginPacksParsesAndPagesByStoredConfig() {
        List<DetailInfo> ds = new SimCodelessDetailImpl().doBiz(req(ACC, TODAY)).getDetails();
        assertEquals(3, ds.size());
        DetailInfo d = ds.get(2);
        assertEquals("30.00", d.getDebitAmount().toPlainString());
        assertEquals("999940.00", d.getBalance().toPlainString());
        assertEquals(ACC, d.getAccNo());
        assertEquals("测试公司二", d.getOppAccName());
        assertEquals("u3", d.getExplanation());
        assertEquals(TODAY, d.getTransDate());
        // 分页的每页也先经报文钩子拆包，再按无代码配置解析（不走手动 parse）
        SimCodelessDetailImpl hooked = new SimCodelessDetailImpl() {
            @Override
            public String getReceiveMsg(String msg) {
                return msg.replace("u3", "U3");
            }

            @Override
            public EBBankDetailResponse parse(BankDetailRequest request, String bankResponse) {
                return new EBBankDetailResponse(new ArrayList<>());
            }
        };
        // The result "3 U3" shows that every page passes through getReceiveMsg and is parsed by
        // the codeless config; the overridden parse, which returns nothing, is not used.
        ds = hooked.doBiz(req(ACC, TODAY)).getDetails();
        assertEquals("3 U3", ds.size() + " " + ds.get(2).getExplanation());
    }

    @Test
    public void reversesByTodayAndHistoryFlags() {
        SimDetailImpl today = new SimDetailImpl() {
            @Override
            public boolean isTodayDetailReverse() {
                return true;
            }
        };
        SimDetailImpl history = new SimDetailImpl() {
            @Override
            public boolean isHistoryDetailReverse() {
                return true;
            }
        };
        SimCodelessDetailImpl codeless = new SimCodelessDetailImpl() {
            @Override
            public boolean isHistoryDetailReverse() {
                return true;
            }
        };
        // The today flag reverses only when the query starts today, and the history flag only when
        // it starts earlier. The codeless plugin follows the same history rule.
        assertEquals("30.00,20.00,10.00", debits(today, TODAY));
        assertEquals("10.00,20.00,30.00", debits(today, TODAY.minusDays(1)));
        assertEquals("10.00,20.00,30.00", debits(history, TODAY));
        assertEquals("30.00,20.00,10.00", debits(history, TODAY.minusDays(1)));
        assertEquals("30.00,20.00,10.00", debits(codeless, TODAY.minusDays(1)));
        // 同一实例再次查询：回单号不带重复序号
        assertFalse(history.doBiz(req(ACC, TODAY)).getDetails().get(0).getReceiptNo().contains("-"));
    }

    @Test
    public void bankAndParseFailuresComeBackAsServiceExceptions() {
        // The unknown account 9 makes the bank's error come back wrapped in the detail query
        // prefix.
        assertEquals("EBServiceException: 明细查询出现异常：交易明细查询失败：账户不存在：9。。",
                failure(() -> new SimDetailImpl().doBiz(req("9", TODAY))));
        // The flag shows the failure surfaced during parsing.
        assertEquals(IBankService.PROCESS_PARSE, ctx.getProcessFlag());
        // doBiz gives the parser error bare, while process adds the detail query prefix.
        assertEquals("EBServiceException: codeless parser  error :", failure(() -> new SimCodelessDetailImpl().doBiz(req("9", TODAY))));
        assertEquals("EBServiceException: 明细查询出现异常：codeless parser  error :。",
                failure(() -> new SimCodelessDetailImpl().process(req("9", TODAY))));
    }

    @Test
    public void codelessSinglePathRunsReconciliationUnlessUnitTest() {
        // The single process path fills receipt numbers, but not once the context is marked as a
        // unit test.
        assertNotNull(new SimCodelessDetailImpl().process(req(ACC, TODAY)).getDetails().get(0).getReceiptNo());
        assertEquals(SimCodelessDetailImpl.class.getName(), ctx.getRunningParams().get("detail_impl"));
        ctx.setUnitTest(true);
        assertNull(new SimCodelessDetailImpl().process(req(ACC, TODAY)).getDetails().get(0).getReceiptNo());
    }

    @Test
    public void codelessPackingPagingAndErrors() {
        SimCodelessDetailImpl p = new SimCodelessDetailImpl();
        // The < in the account shows the packer escapes XML. The dates go in as yyyyMMdd, pageSize
        // is 2 and pageNo carries the tag.
        BankDetailRequest r = req(ACC + "<", TODAY);
        String d = TODAY.toString().replace("-", "");
        assertTrue(p.packerUtil(r, "7").contains(ACC + "&lt;</accNo><startDate>" + d + "</startDate><endDate>" + d + "</endDate><pageSize>2</pageSize><pageNo>7<"));
        assertEquals("1", p.getFirstPageTag());
        assertEquals("2", p.getNextPageTag("<r/>", "1"));
        // The page flag 1 ends paging and 0 continues it.
        assertFalse(p.isLastPage("<r><body><lastPage>0</lastPage></body></r>", "2"));
        assertTrue(p.isLastPage("<r><body><lastPage>1</lastPage></body></r>", "3"));
        // An empty CodeLess on the context replaces the stored config: the first tag becomes 0,
        // there is no next tag, any page is the last, and packing fails for lack of a request
        // template.
        ctx.setCodeLess(new CodeLess());
        assertEquals("0", p.getFirstPageTag());
        assertEquals("", p.getNextPageTag("<r/>", "0"));
        assertTrue(p.isLastPage("<r/>", ""));
        assertEquals("EBServiceException: 银行版本SIMBANK_DC未配置场景SIM_DETAIL的无代码请求模板。", failure(() -> p.packerUtil(r, "1")));
        // Clearing it lets later calls use the stored config again.
        ctx.setCodeLess(null);
        // With a 60000 ms interval, the second doBiz right after the first is refused.
        SimCodelessDetailImpl limited = new SimCodelessDetailImpl() {
            @Override
            public long getBankInterval() {
                return 60000L;
            }
        };
        limited.doBiz(req(ACC, TODAY));
        assertEquals("EBServiceException: 调用银行接口过于频繁，两次调用间隔不能小于60000毫秒，请稍后再试。", failure(() -> limited.doBiz(req(ACC, TODAY))));
        try {
            // A null request must throw, with the outer and cause messages checked together.
            p.doBusiness(null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("查询余额出现异常。|银行请求报文为空。", e.getMessage() + "|" + e.getCause().getMessage());
        }
    }
}
