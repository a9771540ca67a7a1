/*
 * Runs a bank transaction-detail query whose request packing and response parsing can be driven by
 * a codeless configuration instead of hand-written pack and parse code. doBiz picks either a
 * single round trip (process) or a paged loop (doBizWithPage), then reverses the detail list when
 * a subclass says the bank returns entries newest first. Both paths share doBusiness for the
 * actual send and receive over the connection. The codeless configuration is loaded once per
 * request and cached in the thread's EBContext. Every later paging and parsing step reads that
 * cached value, so whichever of those methods runs first fills it.
 */
package kd.ebg.aqap.business.detail.atomic;

import com.google.common.base.Preconditions;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.util.CollectionUtils;
import kd.ebg.aqap.business.codeless.packer.PackerUtil;
import kd.ebg.aqap.business.codeless.parser.ParseAqapUtil;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.common.framework.reconciliation.KDProcessorFactory;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.codeless.PageUtil.PageLogicUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.service.codeless.CodeLessService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Subclasses supply the bank-specific hooks used here: pack, parse, the struct packer id and map,
 * getDateStr, and the send and receive message wrappers. The defaults below turn on automatic
 * packing and parsing, single-shot queries and no reordering.
 */
public abstract class AbstractCodelessDetailImpl extends AbstractBankXmlImpl implements IDetailTransfer, IBankService<BankDetailRequest, EBBankDetailResponse, BankDetailRequest> {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractCodelessDetailImpl.class);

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
        // that is not a single-day query for today uses this flag.
        return false;
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest bankRequest) {
        EBBankDetailResponse ebBankDetailResponse;
        // The paged path collects every page into one response; the single path makes one round
        // trip and also hands the raw message to the reconciliation processor.
        if (isSupportPage()) {
            ebBankDetailResponse = doBizWithPage(bankRequest);
        } else {
            ebBankDetailResponse = process(bankRequest);
        }
        // An empty or null detail list skips reordering entirely, so the reverse hooks are never
        // consulted for it.
        if (!CollectionUtils.isEmpty(ebBankDetailResponse.getDetails())) {
            // Only a request whose start and end are both today counts as a same-day query. A
            // range ending today but starting yesterday falls to the history branch.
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
        try {
            // No page tag exists on the single-shot path, so packerAuto stores null under
            // "pageTag" in the struct map.
            String reqMsg = packerUtil(bankDetailRequest, null);
            // The implementation class name is recorded before the bank is contacted, so it is
            // already in the running params if communication fails.
            setDetailImpl();
            String respMsg = doBusiness(reqMsg);
            // This flag is set again after doBusiness, which already set it on a successful
            // receive. It marks the failure phase as parsing for anything thrown by parserUtil.
            EBContext.getContext().setProcessFlag(IBankService.PROCESS_PARSE);
            EBBankDetailResponse ebBankDetailResponse = parserUtil(bankDetailRequest, respMsg);
            // Reconciliation post-processing of the raw response and parsed details is skipped
            // under unit tests.
            if (!EBContext.getContext().isUnitTest()) {
                KDProcessorFactory.getInstance().processDetailInfo(respMsg,ebBankDetailResponse.getDetails());
            }
            return ebBankDetailResponse;
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            logger.error("明细查询出现异常:" + e.getMessage());
            // Every failure, including ones already wrapped by doBusiness or parserUtil, is
            // rewrapped here. The original message is appended when it is non-empty, otherwise the
            // generic text is used.
            String message = ResManager.loadKDString("明细查询出现异常。", "AbstractDetailImpl_0", "ebg-aqap-business");
            if (!StringUtils.isEmpty(e.getMessage())) {
                message = String.format(ResManager.loadKDString("明细查询出现异常：%s。", "AbstractDetailImpl_1", "ebg-aqap-business"), e.getMessage());
            }
            throw EBExceiptionUtil.serviceException(message, e);
        }
    }

    /**
     * 记录当前明细实现类到EBContext的运行参数
     */
    protected void setDetailImpl() {
        Map<String, String> runningParams = EBContext.getContext().getRunningParams();
        // An empty params map is replaced rather than reused, so the new map must be set back on
        // the context for the entry to persist.
        if (CollectionUtils.isEmpty(runningParams)) {
            runningParams = new HashMap<>(1);
            EBContext.getContext().setRunningParams(runningParams);
        }
        runningParams.put("detail_impl", this.getClass().getName());
    }

    public EBBankDetailResponse doBizWithPage(BankDetailRequest request) {
        List<DetailInfo> detailInfos = new ArrayList(16);
        String pageTag = null;
        String respMsg = null;
        // Paging is refused up front when canDoIt reports the call is too soon. The tip includes
        // the interval from getBankInterval.
        if (!canDoIt()) {
            throw EBExceiptionUtil.serviceException(MultiLang.getLimitRateTip(getBankInterval()));
        } else {
            // This reads the codeless config, loading and caching it in EBContext on first use.
            // Without paging it returns "0".
            pageTag = this.getFirstPageTag();

            try {
                // Each page is packed with the current tag, sent, and parsed by parserUtil (receive
                // hook, then codeless or subclass parse). Null or empty page results are skipped
                // rather than added.
                do {
                    String reqMsg = packerUtil(request, pageTag);
                    respMsg = doBusiness(reqMsg);
                    EBContext.getContext().setProcessFlag(IBankService.PROCESS_PARSE);
                    EBBankDetailResponse response = parserUtil(request, respMsg);
                    // The next tag is computed from this page's response before the last-page
                    // check, and isLastPage receives that new tag. Without codeless paging,
                    // isLastPage is always true, so the loop runs exactly once.
                    pageTag = this.getNextPageTag(respMsg, pageTag);
                    if (CollectionUtil.isNotEmpty(response.getDetails())) {
                        detailInfos.addAll(response.getDetails());
                    }
                } while (!this.isLastPage(respMsg, pageTag));

                return new EBBankDetailResponse(detailInfos);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(e);
            }
        }
    }

    @Override
    public boolean match(BankDetailRequest request) {
        return true;
    }

    /**
     * Minimum interval passed to the rate-limit tip in doBizWithPage; 0 by default.
     */
    public long getBankInterval() {
        return 0L;
    }

    /**
     * Override to return true to route doBiz through doBizWithPage.
     */
    public boolean isSupportPage() {
        return false;
    }

    /**
     * 跟银行通讯
     *
     * @param reqMsg 请求数据包
     * @return 银行返回数据包
     */
    public String doBusiness(String reqMsg) {
        String rsp = null;
        try {
            // The PACK flag is immediately replaced by CONNECTION, because packing has already
            // happened in the caller by this point.
            EBContext.getContext().setProcessFlag(IBankService.PROCESS_PACK);
            EBContext.getContext().setProcessFlag(IBankService.PROCESS_CONNECTION);
            // A null request message raises a NullPointerException with the localized tip. The
            // outer catch wraps it like any other failure.
            Preconditions.checkNotNull(reqMsg, MultiLang.getBankRequestDataEmptyTip());
            ConnectionFactory connectionFactory = this.getConnectionFactory();
            IConnection connection = this.getConnection(connectionFactory);
            this.openConnection(connection);
            EBContext.getContext().setProcessFlag(IBankService.PROCESS_CONNECTED);
            OutputStream outputStream = this.getOutputStream(connection);

            // The nested try blocks close the input stream first and then the output stream on
            // every path. A failure while closing is attached as suppressed to the original error
            // instead of replacing it.
            try {
                this.send(outputStream, reqMsg);
                InputStream inputStream = this.getInputStream(connection);

                try {
                    rsp = this.recv(inputStream);
                    EBContext.getContext().setProcessFlag(IBankService.PROCESS_PARSE);
                } catch (Throwable inputError) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable closeError) {
                            inputError.addSuppressed(closeError);
                        }
                    }

                    throw inputError;
                }

                // On success the input stream is closed before the output stream. An exception
                // from either close here propagates to the outer catch.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable outputError) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeError) {
                        outputError.addSuppressed(closeError);
                    }
                }

                throw outputError;
            }

            if (outputStream != null) {
                outputStream.close();
            }

            return rsp;
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            String message = ResManager.loadKDString("查询余额出现异常。", "AbstractBalanceImpl_0", "ebg-aqap-business");
            throw EBExceiptionUtil.serviceException(message, e);
        }
    }

    /**
     * 根据银行返回报文获取下一页标识，不分页时返回空串
     */
    public String getNextPageTag(String rspStr, String pageTag) {
        String bankVersionID;
        EBContext ebContext = EBContext.getContext();

        CodeLess codeless;
        // The codeless config is looked up by bank version id, interface code "notePayable" and
        // getBizCode. It is then cached on the context for the rest of the request.
        if (ebContext.getCodeLess() == null) {
            bankVersionID = ebContext.getBankVersionID();
            codeless = CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCode(bankVersionID, "notePayable", this.getBizCode());
            ebContext.setCodeLess(codeless);
        }

        codeless = ebContext.getCodeLess();
        Boolean isPage = codeless.getNeedPage();
        // getNeedPage may be null. Only an explicit TRUE enables paging, and anything else means
        // no next page.
        if (Boolean.TRUE.equals(isPage)) {
            return PageLogicUtil.getNextPage(codeless, rspStr, pageTag);
        } else {
            return "";
        }
    }

    public boolean isLastPage(String rspStr, String pageTag) {
        String bankVersionID;
        EBContext ebContext = EBContext.getContext();
        if (ebContext.getCodeLess() == null) {
            bankVersionID = ebContext.getBankVersionID();
            ebContext.setCodeLess(CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCode(bankVersionID, "notePayable", this.getBizCode()));
        }

        CodeLess codeless = ebContext.getCodeLess();
        Boolean isPage = codeless.getNeedPage();
        // Without codeless paging this returns true, which stops the paging loop after its first
        // iteration.
        return !Boolean.TRUE.equals(isPage) ? true : PageLogicUtil.isLastPage(codeless, rspStr, pageTag);
    }

    public String getFirstPageTag() {
        String bankVersionID;
        EBContext ebContext = EBContext.getContext();
        if (ebContext.getCodeLess() == null) {
            bankVersionID = ebContext.getBankVersionID();
            ebContext.setCodeLess(CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCode(bankVersionID, "notePayable", this.getBizCode()));
        }

        CodeLess codeless = ebContext.getCodeLess();
        Boolean isPage = codeless.getNeedPage();
        // Paged configs start from their configured first-page tag; otherwise the fixed tag "0" is
        // returned.
        return Boolean.TRUE.equals(isPage) ? codeless.getFirstPage() : "0";
    }

    public String packerUtil(BankDetailRequest request, String pageTag) {
        // Automatic packing builds the message from the struct packer id and map, then passes it
        // through getSendMsg. A subclass can wrap it there, for example with headers.
        if (isPackerAuto()) {
            String sceneType = this.getStructIdPacker();
            return this.getSendMsg(packerAuto(request, pageTag, sceneType));
        }
        // The manual path calls pack with the request only, so any page tag is ignored there.
        return pack(request);
    }

    public String packerAuto(BankDetailRequest request, String pageTag, String sceneType) {
        Map<String, String> map = getStructMapPacker();
        // The page tag is written into the map returned by getStructMapPacker, so that map must be
        // mutable. A null tag is stored as null.
        map.put("pageTag", pageTag);
        String type = getDateStr();
        return PackerUtil.packerDetail(request, map, sceneType, type);
    }

    public EBBankDetailResponse parserUtil(BankDetailRequest request, String responStr) {

        // The receive hook runs before either parser, so both see the unwrapped message. Any parse
        // failure is logged and rethrown under one generic message.
        responStr = this.getReceiveMsg(responStr);
        try {
            if (isParserAuto()) {
                String sceneType = this.getStructIdPacker();
                return new EBBankDetailResponse(parserAuto(request, sceneType, responStr));
            } else {
                return parse(request, responStr);
            }
        } catch (Exception e) {
            logger.error("codeless parser  error :", e);
            throw EBExceiptionUtil.serviceException("codeless parser  error :", e);
        }
    }

    public List<DetailInfo> parserAuto(BankDetailRequest request, String sceneType, String responStr) throws Exception {

        EBContext ebContext = EBContext.getContext();
        // This lookup uses the sceneType argument as the business code, unlike the paging methods,
        // which use getBizCode. If the context already holds a config, it is reused unchanged.
        if (ebContext.getCodeLess() == null) {
            String bankVersionID = ebContext.getBankVersionID();
            CodeLess codeless = CodeLessService.getInstance().getCodeLessByBankVersionIDAndInterfaceCode(bankVersionID, "notePayable", sceneType);
            ebContext.setCodeLess(codeless);
        }
        String type = getDateStr();
        // The parsed list may include the request account number, depending on isNeedRequestAccn.
        return ParseAqapUtil.parseBalance(request, responStr, type, isNeedRequestAccn());
    }

    /**
     * Override to return true when parsed details need the account from the request.
     */
    public boolean isNeedRequestAccn() {
        return false;
    }

    /**
     * Defaults to true; override to return false to fall back to the subclass pack method.
     */
    @Override
    public boolean isPackerAuto() {
        return true;
    }

    /**
     * Defaults to true; override to return false to fall back to the subclass parse method.
     */
    @Override
    public boolean isParserAuto() {
        return true;
    }

}
