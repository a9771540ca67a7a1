/*
 * Conversions of the link-pay flow: the request into link-pay records (one per detail), a record
 * into the payment of one step (transfer down, outward pay, transfer up, or the native payment
 * of the whole chain), and a stored payment into a pay detail for status views. Payee data the
 * record has no column for travels in its system fields.
 * 联动支付数据转换。
 */
package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.id.ID;
import kd.ebg.aqap.business.payment.exception.IllegalPaymentResult;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequestBody;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * The link-pay flow runs convertLinkPayRequest to turn the request into one record per detail,
 * checkInvalidPayments to collect per-detail rejections, and then the convert4 methods to build
 * the PaymentInfo of each step. Every step payment starts in newStepPayment, which fills payer
 * data from an account that getMaintainedAcnt finds in the link-pay temp cache, or throws a
 * pre-check exception. Transfers take the payee from account master data; outward and native
 * payments take it from the record, with the payee fields that have no column read back from the
 * record's system fields under PAYEE_SYS_KEYS. chainAccounts gives the parent-then-children order
 * used both by the payee check and by the native chain.
 */
public class InfoConvertUtils {

    /**
     * Resource project name for ResManager.loadKDString.
     */
    private static final String SOURCE = "ebg-aqap-business";

    /**
     * 联动支付记录系统扩展字段中保存的收款方信息
     */
    private static final String[] PAYEE_SYS_KEYS = {"incomeType", "incomeCity", "incomeProvince", "useCN", "abstractMsg", "kdFlagID"};

    private InfoConvertUtils() {
    }

    /**
     * 银行版本的联动支付配置（原生或分步骤）
     */
    public static String getLinkPayConfig(String bankVersionID) {
        // Delegates to LinkPayConfig; whatever string it returns is passed on unchanged into
        // convert4TransDown and convert4TransUp.
        return LinkPayConfig.getConfig(bankVersionID);
    }

    /**
     * 请求转为联动支付记录，每条明细一条，初始状态为"银企云已接收"。笔数或总金额与明细不符时整批拒绝。
     */
    public static List<LinkPaymentInfo> convertLinkPayRequest(LinkPayRequest request) {
        // A null body throws a pre-check exception named "LinkPayRequestBody".
        LinkPayRequestBody body = (LinkPayRequestBody) CheckUtil.checkObjectNotNull(request.getBody(), "LinkPayRequestBody");
        // Missing details are treated as an empty list, so only a total count of 0 passes the
        // check below.
        List<LinkPayDetail> details = body.getDetails() == null ? Collections.<LinkPayDetail>emptyList() : body.getDetails();
        // For example totalCount 3 with 2 details throws with the numbers 2 and 3 in the message.
        if (body.getTotalCount() != details.size()) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("提交的联动支付明细总数（%1$s）和该批次指示的总笔数（%2$s）不符。",
                    "InfoConvertUtils_0", SOURCE), details.size(), body.getTotalCount()));
        }
        // The declared total meets the same rules as each detail amount: not empty, numeric, not
        // negative, at most two decimals.
        BigDecimal totalAmount = CheckUtil.checkBigDecimal(body.getTotalAmount(), ResManager.loadKDString("请求里的付款总金额", "InfoConvertUtils_1", SOURCE));
        BigDecimal actualTotal = BigDecimal.ZERO;
        List<LinkPaymentInfo> infos = new ArrayList<>(details.size());
        for (LinkPayDetail detail : details) {
            LinkPaymentInfo info = new LinkPaymentInfo();
            info.setCustomID(request.getHeader().getCustomId());
            info.setBatchSeqId(body.getBatchSeqID());
            info.setDetailSeqId(detail.getDetailSeqID());
            info.setDetailBizNo(detail.getDetailBizNo());
            info.setParentAcnt(body.getParentAcnt());
            info.setChildAcnt1(body.getChildAcnt1());
            info.setChildAcnt2(body.getChildAcnt2());
            info.setChildAcnt3(body.getChildAcnt3());
            info.setChildAcnt4(body.getChildAcnt4());
            info.setChildAcnt5(body.getChildAcnt5());
            info.setPayeeAccNo(PaymentUtil.cleanInvisibleChars(detail.getIncomeAccNo()));
            info.setPayeeAccName(detail.getIncomeAccName());
            info.setPayeeBankName(detail.getIncomeBankName());
            info.setPayeeCnaps(PaymentUtil.cleanInvisibleChars(detail.getIncomeCnapsCode()));
            // toPlainString keeps exponent notation out of the text checkBigDecimal parses; a null
            // amount fails as empty, and an amount such as 12.345 fails, which rejects the whole
            // request before any record is returned.
            String amount = detail.getAmount() == null ? null : detail.getAmount().toPlainString();
            info.setAmount(CheckUtil.checkBigDecimal(amount, String.format(ResManager.loadKDString("明细%s的金额", "InfoConvertUtils_2", SOURCE), detail.getDetailSeqID())));
            actualTotal = actualTotal.add(info.getAmount());
            info.setCurrency(request.getHeader().getCurrency());
            // Surrounding spaces are trimmed and a missing explanation is stored as "".
            info.setExplanation(StringUtils.isNotEmpty(detail.getExplanation()) ? detail.getExplanation().trim() : "");
            info.setEbStatus(EbStatus.EB_PROCESSING.getName());
            info.setEbStatusMsg(LinkPayUtils.LINKPAY_STATUS_ACCEPTED);
            info.setBackBankStatus("1");
            // Must stay in the same order as PAYEE_SYS_KEYS, since index i of one names index i of
            // the other; empty values are not stored at all.
            String[] values = {detail.getIncomeType(), detail.getIncomeCity(), detail.getIncomeProvince(), detail.getUseCN(), detail.getAbstractMsg(), detail.getKdFlagID()};
            for (int i = 0; i < PAYEE_SYS_KEYS.length; i++) {
                if (StringUtils.isNotEmpty(values[i])) {
                    info.setSys(PAYEE_SYS_KEYS[i], values[i]);
                }
            }
            infos.add(info);
        }
        // compareTo ignores scale, and both sides are already two-decimal, e.g. 100.00 against
        // 60.00 + 40.00 passes.
        if (actualTotal.compareTo(totalAmount) != 0) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("接入方传的总金额%1$s与明细金额合计%2$s不符。",
                    "InfoConvertUtils_3", SOURCE), totalAmount, actualTotal));
        }
        return infos;
    }

    /**
     * 逐笔业务校验：明细号必填且批内唯一、金额大于零、收款账号户名必填、收款账号不能是联动链路中的账号。
     * 整批回滚时有一笔非法即抛出，否则记入非法结果。
     */
    public static void checkInvalidPayments(List<LinkPaymentInfo> linkPaymentInfos, InvalidPaymentResult paymentResult) {
        IllegalPaymentResult illegal = new IllegalPaymentResult();
        // Only the second and later uses of a detail number are recorded, but reasons are keyed by
        // detail number, so getValidLinkPaymentDetailSeqList then rejects every record carrying
        // that number, the first one too.
        Set<String> seen = new HashSet<>(linkPaymentInfos.size());
        for (LinkPaymentInfo info : linkPaymentInfos) {
            String detailSeqId = info.getDetailSeqId();
            // An empty number is recorded under that empty or null key itself, so it is not added
            // to the seen set.
            if (StringUtils.isEmpty(detailSeqId)) {
                illegal.addIllegalPayment(detailSeqId, ResManager.loadKDString("明细流水号不能为空。", "InfoConvertUtils_4", SOURCE));
            } else if (!seen.add(detailSeqId)) {
                illegal.addIllegalPayment(detailSeqId, ResManager.loadKDString("明细流水号在批次内重复。", "InfoConvertUtils_5", SOURCE));
            }
            // Conversion has already rejected negatives, so in practice this catches zero, e.g.
            // 0.00.
            if (info.getAmount().signum() <= 0) {
                illegal.addIllegalPayment(detailSeqId, ResManager.loadKDString("付款金额必须大于0。", "InfoConvertUtils_6", SOURCE));
            }
            // Checks the account number as it was stored after cleanInvisibleChars.
            if (StringUtils.isEmpty(info.getPayeeAccNo()) || StringUtils.isEmpty(info.getPayeeAccName())) {
                illegal.addIllegalPayment(detailSeqId, ResManager.loadKDString("收款账号和收款户名不能为空。", "InfoConvertUtils_7", SOURCE));
            } else if (chainAccounts(info).contains(info.getPayeeAccNo())) {
                illegal.addIllegalPayment(detailSeqId, ResManager.loadKDString("收款账号不能是联动支付的母子账号。", "InfoConvertUtils_8", SOURCE));
            }
        }
        // With batch rollback a single illegal detail rejects the whole request, carrying all
        // collected reasons; otherwise they are merged and the valid details go on.
        if (illegal.isHasIllegal() && paymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegal.toString());
        }
        // Merged even when nothing is illegal, which leaves the result unchanged.
        paymentResult.addIllegalPaymentResult(illegal);
    }

    /**
     * 原生联动支付：末级子账号付给最终收款人（与对外支付同向），银行自动把资金从母账号逐级下拨；母账号放在系统字段
     * linkPayParentAcnt，子账号链路（按顺序，末个即付款账号）放在 linkPayChildAcnts（逗号分隔）供银行插件使用
     */
    public static PaymentInfo convert4NativeLinkPay(LinkPaymentInfo linkPaymentInfo) {
        // convert4Pay builds the payment from the last child account and sets type PAY, which the
        // next line replaces with NATIVE.
        PaymentInfo info = convert4Pay(linkPaymentInfo, LinkPayUtils.getLastChildAcnt(linkPaymentInfo));
        info.setLinkpayType(LinkPayUtils.LINKPAY_TYPE_NATIVE);
        List<String> children = chainAccounts(linkPaymentInfo);
        // The chain starts with the parent, so removing it leaves the children in order, e.g. P,
        // C1, C2 gives "C1,C2".
        children.remove(linkPaymentInfo.getParentAcnt());
        info.setSys("linkPayParentAcnt", linkPaymentInfo.getParentAcnt());
        info.setSys("linkPayChildAcnts", String.join(",", children));
        return info;
    }

    /**
     * 资金下拨：上级账号付给下级账号
     */
    public static PaymentInfo convert4TransDown(LinkPaymentInfo linkPaymentInfo, String payerAcnt, String payeeAcnt, String linkPayConfig) {
        // Same as convert4TransUp except for the link-pay type written on the payment.
        return convert4Transfer(linkPaymentInfo, payerAcnt, payeeAcnt, linkPayConfig, LinkPayUtils.LINKPAY_TYPE_TRANSDOWN);
    }

    /**
     * 资金上划：下级账号付回上级账号
     */
    public static PaymentInfo convert4TransUp(LinkPaymentInfo linkPaymentInfo, String payerAcnt, String payeeAcnt, String linkPayConfig) {
        return convert4Transfer(linkPaymentInfo, payerAcnt, payeeAcnt, linkPayConfig, LinkPayUtils.LINKPAY_TYPE_TRANSUP);
    }

    /**
     * 对外支付：子账号付给最终收款人
     */
    public static PaymentInfo convert4Pay(LinkPaymentInfo linkPaymentInfo, String payerAcnt) {
        // Throws a pre-check exception before anything is built if the paying account is not in
        // the link-pay temp cache.
        BankAcnt payer = getMaintainedAcnt(payerAcnt);
        PaymentInfo info = newStepPayment(linkPaymentInfo, payer, LinkPayUtils.LINKPAY_TYPE_PAY);
        info.setIncomeAccNo(linkPaymentInfo.getPayeeAccNo());
        info.setIncomeAccName(linkPaymentInfo.getPayeeAccName());
        info.setIncomeBankName(linkPaymentInfo.getPayeeBankName());
        info.setIncomeCnaps(linkPaymentInfo.getPayeeCnaps());
        info.setIncomeCity(linkPaymentInfo.getSys("incomeCity"));
        info.setIncomeProvince(linkPaymentInfo.getSys("incomeProvince"));
        // Only "individual", in any letter case, marks a private payee; a missing or other
        // incomeType gives a company payee.
        info.setIndividual("individual".equalsIgnoreCase(linkPaymentInfo.getSys("incomeType")));
        info.setSys("incomeType", linkPaymentInfo.getSys("incomeType"));
        info.setUseCN(linkPaymentInfo.getSys("useCN"));
        info.setAbstractMsg(linkPaymentInfo.getSys("abstractMsg"));
        // Without a payee bank name the payment counts as different-bank and isSameBank is not
        // called.
        info.setSameBank(StringUtils.isNotEmpty(info.getIncomeBankName()) && PaymentConvert.isSameBank(payer, info));
        info.setSameCity(PaymentConvert.isSameCity(payer, info));
        return info;
    }

    /**
     * 付款记录转为付款明细（状态视图用）
     */
    public static PayDetail converPaymentInfo2PaymentDetail(PaymentInfo paymentInfo) {
        // Wraps the one payment in a list to reuse convert2Body and takes its only detail, then
        // sets CNAPS, payee type, mobile and email from the payment.
        PayDetail detail = PaymentConvert.convert2Body(Collections.singletonList(paymentInfo)).getDetails().get(0);
        detail.setIncomeCnapsCode(paymentInfo.getIncomeCnaps());
        // Maps the boolean back to the same "individual"/"company" words that convert4Pay reads.
        detail.setIncomeType(paymentInfo.is2Individual() ? "individual" : "company");
        detail.setMobile(paymentInfo.getMobiles());
        detail.setEmail(paymentInfo.getEmails());
        return detail;
    }

    private static PaymentInfo convert4Transfer(LinkPaymentInfo linkPaymentInfo, String payerAcnt, String payeeAcnt, String linkPayConfig, String linkpayType) {
        // Both ends must be in the link-pay temp cache; the payee's name, bank, CNAPS and region
        // come from that account, not from the request.
        BankAcnt payer = getMaintainedAcnt(payerAcnt);
        BankAcnt payee = getMaintainedAcnt(payeeAcnt);
        PaymentInfo info = newStepPayment(linkPaymentInfo, payer, linkpayType);
        info.setIncomeAccNo(payee.getAccNo());
        info.setIncomeAccName(payee.getAccName());
        info.setIncomeBankName(payee.getBankName());
        info.setIncomeCnaps(payee.getCnaps());
        info.setIncomeCity(payee.getCity());
        info.setIncomeProvince(payee.getProvince());
        info.setIncomeCountry(payee.getCountry());
        // Both ends are chain accounts, so the payee is always a company.
        info.setIndividual(false);
        // 母子账号为同一银行（请求时已校验）
        info.setSameBank(true);
        info.setSameCity(PaymentConvert.isSameCity(payer, info));
        // 插件可按联动支付配置选择下拨/上划的实现
        info.setSys("linkPayConfig", linkPayConfig);
        return info;
    }

    /**
     * 一个步骤的付款：新主键和内部明细号，关联到联动支付记录（批次号 + linkpayDetailSeqId），状态为初始
     */
    private static PaymentInfo newStepPayment(LinkPaymentInfo linkPaymentInfo, BankAcnt payer, String linkpayType) {
        PaymentInfo info = new PaymentInfo();
        // A new id on every call, so converting the same record twice yields two separate
        // payments.
        info.setId(String.valueOf(ID.genLongId()));
        info.setCustomID(linkPaymentInfo.getCustomID());
        info.setBizType(LinkPayUtils.BIZ_TYPE_PAY);
        info.setSubBizType(LinkPayUtils.SUB_BIZ_TYPE_LINKPAY);
        info.setBatchSeqID(linkPaymentInfo.getBatchSeqId());
        info.setInsertBatchSeq(linkPaymentInfo.getBatchSeqId());
        // The bank-side detail number is a fresh 18-digit sequence; the caller's detail number is
        // kept in linkpayDetailSeqId, which links the step back to its record.
        info.setDetailSeqID(Sequence.gen18Sequence());
        info.setDetailBizNo(linkPaymentInfo.getDetailBizNo());
        info.setLinkpayDetailSeqId(linkPaymentInfo.getDetailSeqId());
        info.setLinkpayType(linkpayType);
        info.setKdFlagID(linkPaymentInfo.getSys("kdFlagID"));
        info.setRequestSeq(Sequence.genSequence());
        info.setAccNo(payer.getAccNo());
        info.setAccName(payer.getAccName());
        info.setBankVersionID(payer.getBankVersionId());
        info.setBankLoginID(payer.getBankLoginId());
        info.setAccCity(payer.getCity());
        info.setAccProvince(payer.getProvince());
        info.setAccCountry(payer.getCountry());
        info.setAmount(linkPaymentInfo.getAmount());
        info.setCurrency(linkPaymentInfo.getCurrency());
        // The request currency fills all three currency fields; there is no conversion.
        info.setPayCurrency(linkPaymentInfo.getCurrency());
        info.setIsoCurrencyCode(linkPaymentInfo.getCurrency());
        info.setExplanation(linkPaymentInfo.getExplanation());
        info.setMerge(false);
        info.setUrgent(false);
        // Steps start INITIAL, with English name and Chinese text taken from the same enum value.
        info.setStatus(PaymentState.INITIAL.getId());
        info.setStatusName(PaymentState.INITIAL.getEnName());
        info.setStatusMsg(PaymentState.INITIAL.getCnName());
        return info;
    }

    private static BankAcnt getMaintainedAcnt(String accNo) {
        // Read from the link-pay temp cache; a miss is treated as an account not maintained.
        BankAcnt acnt = LinkPayCacheFactory.getInstance().getLinkPayTempCache().getBankAcnt(accNo);
        if (acnt == null) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("账号%s未在银企云维护，请在业务端同步银行账号。",
                    "InfoConvertUtils_9", SOURCE), accNo));
        }
        return acnt;
    }

    /**
     * 母账号及非空子账号（按链路顺序）
     */
    private static List<String> chainAccounts(LinkPaymentInfo info) {
        // Capacity 6 is the parent plus the five child slots.
        List<String> accounts = new ArrayList<>(6);
        for (String acnt : new String[]{info.getParentAcnt(), info.getChildAcnt1(), info.getChildAcnt2(),
                info.getChildAcnt3(), info.getChildAcnt4(), info.getChildAcnt5()}) {
            // Empty slots are skipped and the rest keep their order, e.g. P, empty, C2 gives [P,
            // C2].
            if (StringUtils.isNotEmpty(acnt)) {
                accounts.add(acnt);
            }
        }
        return accounts;
    }
}
