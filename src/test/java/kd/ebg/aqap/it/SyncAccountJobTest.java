/* Account sync through POST /syncAccount (SyncAccountMethod). */
package kd.ebg.aqap.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import org.junit.Test;

/**
 * Tests of account sync: operation 1 adds, 2 deletes, and a refusal must leave every account of
 * the request unstored.
 */
public class SyncAccountJobTest extends HostFixture {

    /** An account of login SIMBANK_DC-001; extra ("'key':value,...") overrides fields. */
    static String acc(String accNo, String extra) {
        // accName has spaces around it; the stored name is trimmed to "公司6201". fluentPutAll lets
        // extra replace any field.
        return json("{'accNo':'" + accNo + "','accName':' 公司" + accNo + " ','currency':'RMB','bankLoginId':'SIMBANK_DC-001',"
                + "'bankName':'模拟银行北京分行','country':'中国','province':'北京','city':'北京市'}").fluentPutAll(json("{" + extra + "}")).toJSONString();
    }

    /**
     * count becomes totalCount, which must equal the number of accounts, so the refusal cases pass
     * 2 for two accounts.
     */
    JSONObject sync(int op, int count, String... accounts) throws Exception {
        return post("syncAccount", "{'header':{'customId':'CUST1'},'body':{'operationCode':" + op + ",'totalCount':" + count
                + ",'accounts':[" + String.join(",", accounts) + "]}}");
    }

    static DynamicObject stored(String accNo) {
        // Null when no row has that account number, which the delete and refusal checks rely on.
        return rows(BankAcntService.ENTITY, "acc_no", accNo).stream().findFirst().orElse(null);
    }

    @Test
    public void addsThenDeletesAccounts() throws Exception {
        JSONArray answer = sync(1, 2, acc("6201", "'cnaps':'102100099996'"), acc("6202", "")).getJSONObject("body").getJSONArray("accounts");
        // 应答为保存后的账号
        assertEquals(2, answer.size());
        for (int i = 0; i < 2; i++) {
            JSONObject a = answer.getJSONObject(i);
            // The answer keeps RMB while the stored row and the service report CNY; country 中国 is
            // answered as CN.
            assertEquals("RMB CN SIMBANK_DC", a.getString("currency") + " " + a.getString("country") + " " + a.getString("bankVersionId"));
        }
        DynamicObject row = stored("6201");
        // bank_address joins province and city with a comma, and acc_name is trimmed.
        assertEquals("CUST1|公司6201|CNY|CN|0100|SIM|SIMBANK_DC|102100099996|北京,北京市",
                String.join("|", row.getString("custom_id"), row.getString("acc_name"), row.getString("currency"), row.getString("country"),
                        row.getString("area_code"), row.getString("bank_short_name"), row.getString("bank_version_id"), row.getString("cnaps"),
                        row.getString("bank_address")));
        // The lookup takes the account number first, then the customer.
        assertEquals("CNY", BankAcntService.getInstance().selectByCustomIDAndAccNo("6202", "CUST1").getCurrency());

        JSONObject deleted = sync(2, 2, acc("6201", ""), acc("6202", "")).getJSONObject("body");
        // The delete answer reports totalCount 2 but returns no accounts.
        assertEquals("2 0", deleted.getString("totalCount") + " " + deleted.getJSONArray("accounts").size());
        assertNull(stored("6201"));
        assertNull(stored("6202"));
    }

    /** Each refusal answers with its own message and stores nothing, also not the valid account before it. */
    @Test
    public void refusalsStoreNothing() throws Exception {
        // Each case is operation code, totalCount, overrides for the second account 6203, and the
        // expected message part.
        String[][] cases = {
                {"3", "2", "", "不支持的操作码：3。"},
                {"1", "3", "", "数量不匹配"},
                {"1", "2", "'bankLoginId':'SIMBANK_DC-009'", "SIMBANK_DC-009不存在"},
                {"1", "2", "'bankLoginId':'SIMBANK_DC-002'", "专属前置机"},
                {"1", "2", "'bankLoginId':'SIMBANK_DC-003'", "已被删除"},
                {"1", "2", "'currency':'JPY'", "币种JPY不在"},
                {"1", "2", "'currency':'EUR'", "未配置该币种EUR的映射"},
                {"1", "2", "'cnaps':'1021000999961'", "联行号格式不正确"},
                {"1", "2", "'accNo':'62-03'", "62-03”包含非法字符"},
                {"1", "2", "'hasEcny':true", "SIMBANK_DC还未支持钱包功能"},
                {"1", "2", "'hasReceipt':true", "未支持对接电子回单"},
                {"1", "2", "'hasNote':true", "未支持对接电票"}};
        for (String[] c : cases) {
            String msg = refusal(sync(Integer.parseInt(c[0]), Integer.parseInt(c[1]), acc("6202", ""), acc("6203", c[2])));
            // The first account, 6202, is valid in every case, yet it must not be stored.
            assertTrue(c[3] + " <> " + msg, msg.contains(c[3]) && stored("6202") == null);
        }
    }

    @Test
    public void walletAndReceiptFollowTheBankVersion() throws Exception {
        // A login of version SIM_ECNY and a CNY mapping let the wallet account pass the login and
        // currency checks.
        row("ebg_banklogin", "custom_id", "CUST1", "bank_login_id", "SIM_ECNY-001", "bank_version_id", "SIM_ECNY", "config_type", "0", "enable", "1");
        row("ebg_mappingcurrency", "bank_version_id", "SIM_ECNY", "iso_code", "CNY", "mapping_code", "01");
        String wallet = "'bankLoginId':'SIM_ECNY-001',";
        // On this version hasEcny false is refused, and true needs both a wallet level and a
        // wallet type.
        String[][] cases = {{"'hasEcny':false", "是否是钱包账户参数异常：false"},
                {"'hasEcny':true,'accEcnyType':'1'", "钱包等级不能为空"}, {"'hasEcny':true,'accEcnyLevel':'2'", "钱包类型不能为空"}};
        for (String[] c : cases) {
            String msg = refusal(sync(1, 1, acc("6204", wallet + c[0])));
            assertTrue(msg, msg.contains(c[1]));
        }
        assertNull(stored("6204"));
        sync(1, 1, acc("6204", wallet + "'hasEcny':true,'accEcnyLevel':'2','accEcnyType':'1'"));
        DynamicObject row = stored("6204");
        assertEquals("true 2 1", row.getBoolean("has_ecny") + " " + row.getString("acc_ecny_level") + " " + row.getString("acc_ecny_type"));

        // With has_receipt set for SIMBANK_DC, hasReceipt true is accepted instead of refused.
        row("aqap_param", "key", "has_receipt", "value", "true", "bank_version", "SIMBANK_DC");
        sync(1, 1, acc("6205", "'hasReceipt':true"));
        assertTrue(stored("6205").getBoolean("has_receipt"));
    }

    /** An account with a submitting or unknown payment is not deleted, and neither is the one before it. */
    @Test
    public void deleteRefusedWhilePaymentUnconfirmed() throws Exception {
        sync(1, 2, acc("6206", ""), acc("6207", ""));
        for (int state : new int[]{2, 4}) {
            // The payment sits on the second account, 6207, and each state is tried in turn.
            row("aqap_bd_paymentinfo", "id", "p1", "acc_no", "6207", "custom_id", "CUST1", "status", state);
            String msg = refusal(sync(2, 2, acc("6206", ""), acc("6207", "")));
            assertTrue(msg, msg.contains("交易未确认"));
            // 6206 also stays, so the whole delete is refused, not just the account with the
            // payment.
            assertTrue(stored("6206") != null && stored("6207") != null);
        }
    }
}
