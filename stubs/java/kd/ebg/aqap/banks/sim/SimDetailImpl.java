/* Stand-in (sample bank bundle SIMBANK_DC): hand-written, paging detail plugin of the sample bank. */
package kd.ebg.aqap.banks.sim;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Element;

/**
 * 交易明细（手写打包解析）：DETAIL 报文按页查询，页码取自上一页应答，银行标明末页时结束。
 * Hand-written detail query: asks page after page (the page number follows the last reply) until the bank marks the last page.
 */
public class SimDetailImpl extends AbstractDetailImpl {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SimDetailImpl.class);
    /** 每页笔数（取小值，少量交易也会分页） */
    private static final int PAGE_SIZE = 2;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMdd HHmmss");

    /** 本次查询各回单号出现的次数（跨页共用） */
    private final Map<String, Integer> receiptCounts = new HashMap<>(16);

    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * 手写插件不用无代码配置
     */
    @Override
    public String getStructIdPacker() {
        return null;
    }

    @Override
    public String getDateStr() {
        return "yyyyMMdd";
    }

    @Override
    public String pack(BankDetailRequest request) {
        DateTimeFormatter date = DateTimeFormatter.ofPattern(getDateStr());
        int pageNo = StringUtils.isEmpty(getCurrentPage()) ? 1 : Integer.parseInt(getCurrentPage()) + 1;
        if (pageNo == 1) {
            // 新的一次查询：回单号计数重新开始
            receiptCounts.clear();
        }
        Element message = SimXml.newMessage("DETAIL");
        Element body = message.getChild("body");
        SimXml.add(body, "accNo", request.getAccNo());
        SimXml.add(body, "startDate", request.getStartDate().format(date));
        SimXml.add(body, "endDate", request.getEndDate().format(date));
        SimXml.add(body, "pageSize", PAGE_SIZE);
        SimXml.add(body, "pageNo", pageNo);
        return SimXml.write(message, getCharset());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String bankResponse) {
        Element root;
        try {
            root = SimXml.read(bankResponse);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
        checkResponseCode(SimXml.OK, SimXml.head(root, "code"), SimXml.head(root, "msg"));
        Element body = root.getChild("body");
        setCurrentPage(body.getChildTextTrim("pageNo"));
        setLastPage("1".equals(body.getChildTextTrim("lastPage")));
        DateTimeFormatter date = DateTimeFormatter.ofPattern(getDateStr());
        List<DetailInfo> details = new ArrayList<>();
        for (Element detail : body.getChild("details").getChildren("detail")) {
            DetailInfo info = new DetailInfo();
            info.setAccNo(request.getAccNo());
            info.setAccName(request.getAccName());
            String cur = detail.getChildTextTrim("cur");
            List<String> tips = new ArrayList<>(4);
            tips.add(setDebitAmountAndCreditAmount(info, detail.getChildTextTrim("debit"), detail.getChildTextTrim("credit")));
            tips.add(setTransDate(info, detail.getChildTextTrim("date"), date));
            tips.add(setTransDateTime(info, detail.getChildTextTrim("time"), TIME));
            tips.add(setBankCurrency(info, StringUtils.isEmpty(request.getCurrency()) ? cur : request.getCurrency(), cur));
            setBalance(info, detail.getChildTextTrim("balance"));
            info.setOppAccNo(detail.getChildTextTrim("oppAcc"));
            info.setOppAccName(detail.getChildTextTrim("oppName"));
            info.setExplanation(detail.getChildTextTrim("use"));
            info.setBankDetailNo(detail.getChildTextTrim("seq"));
            setJsonMap(info, detail);
            setReceiptNo(info, receiptCounts);
            tips.removeIf(StringUtils::isEmpty);
            if (!tips.isEmpty()) {
                logger.info("明细解析提示：" + String.join("；", tips) + "，明细：" + info.getJsonMap());
            }
            details.add(info);
        }
        return new EBBankDetailResponse(details);
    }
}
