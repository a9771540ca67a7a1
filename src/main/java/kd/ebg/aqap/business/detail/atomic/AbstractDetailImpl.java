/*
 * Base class for bank transaction-detail queries whose subclasses hand-write the request packing
 * and response parsing. process performs one full round trip under the EBContext progress flags:
 * pack, record the implementation, connect, send, receive, parse, then reconciliation
 * post-processing. doBizWithPage repeats process until subclass-maintained page state reports the
 * last page. doBiz applies the optional reversal to the combined result. The static and instance
 * helpers let parse code fill DetailInfo fields and collect a warning text for each field instead
 * of failing, except where number parsing throws.
 */
package kd.ebg.aqap.business.detail.atomic;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.util.CollectionUtils;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.reconciliation.KDProcessorFactory;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

import org.jdom2.Element;

/**
 * Subclasses provide pack and parse, and for paging they maintain current-page and last-page state
 * through the inherited setters and getters.
 */
public abstract class AbstractDetailImpl extends AbstractBankXmlImpl implements IDetailTransfer, IBankService<BankDetailRequest, EBBankDetailResponse, BankDetailRequest> {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractDetailImpl.class);

    /**
     * 当日明细接口是否按倒序返回，是则系统统一颠倒为正序
     */
    public boolean isTodayDetailReverse() {
        // Override to return true when the bank lists same-day entries newest first; doBiz then
        // reverses the list in place.
        return false;
    }


    /**
     * 历史明细接口是否按倒序返回，是则系统统一颠倒为正序
     */
    public boolean isHistoryDetailReverse() {
        // Override to return true when the bank lists historical entries newest first; any request
        // that is not a single-day query for today counts as history.
        return false;
    }

    /**
     * 业务处理
     */
    @Override
    @SdkDeprecated
    public EBBankDetailResponse doBiz(BankDetailRequest bankRequest) {
        EBBankDetailResponse ebBankDetailResponse;
        // The paged path concatenates the results of repeated process calls; the single path
        // returns one response.
        if (isSupportPage()) {
            ebBankDetailResponse = doBizWithPage(bankRequest);
        } else {
            ebBankDetailResponse = process(bankRequest);
        }
        if (!CollectionUtils.isEmpty(ebBankDetailResponse.getDetails())) {
            // Only start equal to end equal to today counts as a same-day query. A two-day range
            // ending today uses the history flag.
            if (bankRequest.getEndDate().isEqual(bankRequest.getStartDate()) && bankRequest.getEndDate().isEqual(LocalDate.now())) {
                if (isTodayDetailReverse()) {
                    //当日明细，返回顺序为逆序，系统统一颠倒排序，保持正序
                    Collections.reverse(ebBankDetailResponse.getDetails());
                    logger.info("此当日明细接口返回顺序为倒序，系统统一颠倒排序，保持正序");
                }
            } else {
                //历史明细
                if (isHistoryDetailReverse()) {
                    Collections.reverse(ebBankDetailResponse.getDetails());
                    logger.info("此历史明细接口返回顺序为倒序，系统统一颠倒排序，保持正序");
                }
            }
        }

        return ebBankDetailResponse;
    }

    public EBBankDetailResponse process(BankDetailRequest bankDetailRequest) {
        EBBankDetailResponse ebBankDetailResponse = null;

        try {
            EBContext.getContext().setProcessFlag(IBankService.PROCESS_PACK);
            // Each process call packs afresh. On a paged query, pack must read the current page
            // state to build the right request.
            String reqMsg = pack(bankDetailRequest);

            // The implementation class name is recorded before connecting, so it is already in the
            // running params if communication fails.
            setDetailImpl();

            EBContext.getContext().setProcessFlag(IBankService.PROCESS_CONNECTION);
            ConnectionFactory connectionFactory = this.getConnectionFactory();
            IConnection connection = this.getConnection(connectionFactory);
            this.openConnection(connection);
            EBContext.getContext().setProcessFlag(IBankService.PROCESS_CONNECTED);

            OutputStream outputStream = this.getOutputStream(connection);
            String respMsg;
            try {
                this.send(outputStream, reqMsg);
                InputStream inputStream = this.getInputStream(connection);
                try {
                    respMsg = this.recv(inputStream);
                    EBContext.getContext().setProcessFlag(IBankService.PROCESS_PARSE);
                    // Parsing and the reconciliation processor run inside the input-stream try. A
                    // failure in either still closes both streams and attaches any close error as
                    // suppressed.
                    ebBankDetailResponse = this.parse(bankDetailRequest, respMsg);
                    // Reconciliation post-processing of the raw response and parsed details is
                    // skipped under unit tests; paged queries run it once per page.
                    if (!EBContext.getContext().isUnitTest()) {
                        KDProcessorFactory.getInstance().processDetailInfo(respMsg,ebBankDetailResponse.getDetails());
                    }

                } catch (Throwable e) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable e1) {
                            e.addSuppressed(e1);
                        }
                    }
                    throw e;
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable e) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable e1) {
                        e.addSuppressed(e1);
                    }
                }
                throw e;
            }
            if (outputStream != null) {
                outputStream.close();
            }

        } catch (Exception e) {
            // Any failure is recorded on the context and rethrown as a service exception. The
            // cause's message is appended only when it is non-empty.
            EBContext.getContext().setExceptionMsg(e);
            logger.error("明细查询出现异常:" + e.getMessage());
            String message = ResManager.loadKDString("明细查询出现异常。", "AbstractDetailImpl_0", "ebg-aqap-business");
            if (!StringUtils.isEmpty(e.getMessage())) {
                message = String.format(ResManager.loadKDString("明细查询出现异常：%s。",
                        "AbstractDetailImpl_1", "ebg-aqap-business"), e.getMessage());
            }
            throw EBExceiptionUtil.serviceException(message, e);
        }

        return ebBankDetailResponse;
    }

    /**
     * 记录当前明细实现类到EBContext的运行参数
     */
    protected void setDetailImpl() {
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        // An empty params map is replaced, so the new map must be set back on the context for the
        // entry to persist.
        if (CollectionUtils.isEmpty(runningParams)) {
            runningParams = new HashMap<>(1);
            EBContext.getContext().setRunningParams(runningParams);
        }
        runningParams.put("detail_impl", this.getClass().getName());
    }

    public EBBankDetailResponse doBizWithPage(BankDetailRequest bankRequest) {
        List<DetailInfo> detailInfos = new ArrayList<>(16);
        EBBankDetailResponse response = null;
        List<DetailInfo> subDetailList = null;

        // Page state is reset before the loop, so a reused instance starts again from page "0".
        this.setCurrentPage("0");
        this.setLastPage(false);

        try {
            // The loop ends only when isLastPage() becomes true. A paging subclass's parse or pack
            // therefore has to call setLastPage(true) at some point, or the loop keeps requesting.
            do {
                response = this.process(bankRequest);
                subDetailList = response.getDetails();
                if (CollectionUtil.isNotEmpty(subDetailList)) {
                    detailInfos.addAll(subDetailList);
                }
            } while (!this.isLastPage());

            return new EBBankDetailResponse(detailInfos);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * 此方法一般不重写
     */
    @Override
    public boolean match(BankDetailRequest request) {
        return true;
    }

    /**
     * 银行接口调用间隔，默认为0
     */
    public long getBankInterval() {
        return 0;
    }

    /**
     * 是否支持分页获取明细
     */
    public boolean isSupportPage() {
        return false;
    }

    /**
     * 默认取请求上下文中的字符集
     */
    public String getCharset() {
        return RequestContextUtils.getCharset();
    }

    /**
     * 校验 responseCode 是否等于银行定义的成功代码
     *
     * @param bankSuccessCode 银行定义的成功代码
     * @param responseCode    请求返回报文中的成功code
     * @param bankMsg         如果 responseCode 不为 bankSuccessCode，则抛出这个bankMsg作异常处理
     */
    public static void checkResponseCode(String bankSuccessCode, String responseCode, String bankMsg) {
        // The comparison is called on bankSuccessCode, so it must be non-null. A null responseCode
        // counts as a failure.
        if (!bankSuccessCode.equals(responseCode)) {
            String message = String.format(ResManager.loadKDString("交易明细查询失败：%s。", "AbstractDetailImpl_2", "ebg-aqap-business"), bankMsg);
            throw EBExceiptionUtil.serviceException(message);
        }
    }

    /**
     * 设置借方发生额与贷方发生额
     *
     * @return 提示信息
     */
    public static String setDebitAmountAndCreditAmount(DetailInfo bizDetailInfo, String debitAmount, String creditAmount) {

        String message = "";
        // Empty and non-empty are tested per side. For example, debit "" and credit "12.50" give
        // credit 12.50 and debit 0.00 with an empty message.
        if (StringUtils.isEmpty(debitAmount) && StringUtils.isEmpty(creditAmount)) {
            message = ShowTipUtil.getDetailAmountEmptyErrorTips();
        } else if (StringUtils.isEmpty(debitAmount) && !StringUtils.isEmpty(creditAmount)) {
            bizDetailInfo.setCreditAmount(new BigDecimal(creditAmount));
            bizDetailInfo.setDebitAmount(new BigDecimal("0.00"));
        } else if (!StringUtils.isEmpty(debitAmount) && StringUtils.isEmpty(creditAmount)) {
            bizDetailInfo.setDebitAmount(new BigDecimal(debitAmount));
            bizDetailInfo.setCreditAmount(new BigDecimal("0.00"));
        } else {
            bizDetailInfo.setCreditAmount(new BigDecimal(creditAmount));
            bizDetailInfo.setDebitAmount(new BigDecimal(debitAmount));
            if (bizDetailInfo.getDebitAmount().compareTo(BigDecimal.ZERO) > 0
                    && bizDetailInfo.getCreditAmount().compareTo(BigDecimal.ZERO) > 0) {
                message = ShowTipUtil.getDetailAmountErrorTips();
            }
        }
        return message;
    }


    /**
     * 设置币种
     *
     * @param bizDetailInfo 明细
     * @param bankCurrency  请求币种
     * @param toCurrency    响应币种
     * @return 提示信息
     */
    public String setBankCurrency(DetailInfo bizDetailInfo, String bankCurrency, String toCurrency) {
        String message = "";
        // Without a response currency, the request currency is used. With one, case-insensitive
        // equality keeps the response spelling: "cny" requested and "CNY" returned gives "CNY".
        // Any mismatch keeps the request value, and bankCurrency must be non-null here. The
        // returned message is always empty.
        if (StringUtils.isEmpty(toCurrency)) {
            bizDetailInfo.setCurrency(bankCurrency);
        } else {
            //若币种相同，取银行返回
            if (bankCurrency.equalsIgnoreCase(toCurrency)) {
                bizDetailInfo.setCurrency(toCurrency);
            } else {
                //若币种不同，取请求币种
                bizDetailInfo.setCurrency(bankCurrency);
            }
        }
        return message;
    }

    /**
     * 设置交易日期
     */
    public static String setTransDate(DetailInfo bizDetailInfo, String transDate, DateTimeFormatter dateTimeFormatter) {
        String message = "";
        try {
            // A parse failure, including a null input, is swallowed and leaves the existing
            // transaction date unchanged. The caller only receives the warning text naming the raw
            // value.
            bizDetailInfo.setTransDate(LocalDate.parse(transDate, dateTimeFormatter));
        } catch (Exception e) {
            message = ShowTipUtil.getDetailTransDateParseErrorTips(transDate);
        }
        return message;
    }

    /**
     * 设置交易时间
     */
    public static String setTransDateTime(DetailInfo bizDetailInfo, String transDateTime, DateTimeFormatter dateTimeFormatter) {
        String message = "";
        try {
            // Same contract as setTransDate, but for the full date-time; a failed parse leaves the
            // transaction time unchanged.
            bizDetailInfo.setTransTime(LocalDateTime.parse(transDateTime, dateTimeFormatter));
        } catch (Exception e) {
            message = ShowTipUtil.getDetailTransDateParseErrorTips(transDateTime);
        }
        return message;
    }


    /**
     * 将明细报文节点转为结构化json并写入明细
     */
    public void setJsonMap(DetailInfo bizDetailInfo, Element jsonMap) {
        String detail = MatchRule.getInstance().getDetailJsonWithStructuredData(jsonMap);
        bizDetailInfo.setJsonMap(detail);
    }

    /**
     * 余额非空时设置余额
     */
    public void setBalance(DetailInfo bizDetailInfo, String balance) {
        // Empty balances are skipped, leaving any prior value. A non-numeric balance throws from
        // the BigDecimal constructor.
        if (StringUtils.isNotEmpty(balance)) {
            bizDetailInfo.setBalance(new BigDecimal(balance));
        }
    }

    public void setReceiptNo(DetailInfo detailInfo, Map<String, Integer> specialDetailCount) {
        // specialDetailCount is shared across one batch of details and updated in place, so it
        // records how often each receipt number has appeared.
        if (specialDetailCount == null) {
            return;
        }

        // Without a transaction date, JSON map or account number, no receipt number is generated
        // and the detail keeps whatever it had.
        if (detailInfo.getTransDate() == null ||
                StringUtils.isEmpty(detailInfo.getJsonMap()) || StringUtils.isEmpty(detailInfo.getAccNo())) {
            return;
        }

        String transDate = LocalDateUtil.formatDate(detailInfo.getTransDate());
        String receiptNo = MatchRule.getInstance().getReceiptNo(detailInfo.getAccNo(), transDate, detailInfo.getJsonMap());
        // 同一回单号重复出现时追加四位序号区分
        if (specialDetailCount.containsKey(receiptNo)) {
            // The first occurrence is stored with count 0 and keeps the bare number. The second
            // becomes "<no>-0001", the third "<no>-0002", and so on.
            int n = specialDetailCount.get(receiptNo) + 1;
            specialDetailCount.put(receiptNo, n);
            receiptNo = receiptNo + "-" + String.format("%04d", n);
        }
        else {
            specialDetailCount.put(receiptNo, 0);
        }
        detailInfo.setReceiptNo(receiptNo);
    }
}
