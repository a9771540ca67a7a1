/*
 * Moves money along a linked-payment chain: down from a parent account through child accounts to
 * an outside payee, and back up when the outward payment fails. When a payment record reaches a
 * final bank state, updateLinkPayState maps that state onto the linked-payment record's EB status
 * and message. getNextPaymentWhenSuccess or getNextPaymentWhenFail then picks the next hop by its
 * position in the ordered account array built by filterNullAcnts. linkPayProcess gathers those
 * next payments under a new transaction, drops repeats by relative id, groups and saves them with
 * the updated linked records, and submits them asynchronously. queryLinkPaymentDetails is the
 * polling side: it builds status views, marks stale submissions unknown and re-enters doNextStep
 * once a step has a final result.
 */
package kd.ebg.aqap.business.payment.utils;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.util.CollectionUtils;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.querylinkpay.QueryLinkPayDetail;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 联动支付流程处理Helper
 */
public class LinkPayStepHelper {
    /**
     * Shared by every static method here; this class holds no other state.
     */
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(LinkPayStepHelper.class);

    /**
     * Records that were not updated by a manual operation always go on to the next step. Only
     * manually updated records defer to shouldAllowNextPayment.
     */
    private static boolean allowNextPayment(PaymentInfo paymentInfo) {
        if(!UpdateOpState.MANUAL.getId().equalsIgnoreCase(paymentInfo.getUpdateOperation())){
            return true;
        }
        return shouldAllowNextPayment(paymentInfo);
    }

    /**
     * 手工更新后判断当前交易是否允许执行后续步骤
     *
     * @param paymentInfo
     * @return true允许执行，false不允许执行后续步骤
     */
    public static boolean shouldAllowNextPayment(PaymentInfo paymentInfo){
        // Both checks compare the link-pay type case-insensitively against the fixed step names
        // and compare the status with PaymentState ids.
        String linkPayType = paymentInfo.getLinkpayType();
        int status = paymentInfo.getStatus();
        //联动支付下拨且更新为成功，不执行下一步操作
        if ("linkPay_transDown".equalsIgnoreCase(linkPayType) &&
                status == PaymentState.SUCCESS.getId()){
            return false;
        }

        //联动支付子账号对外付款且更新为失败，不执行下一步上划操作。
        if ("linkPay_pay".equalsIgnoreCase(linkPayType) &&
                status == PaymentState.FAIL.getId()){
            return false;
        }
        return true;
    }

    /**
     * 子账号支付流程
     * 更新资金流程状态、自动执行下一步
     *
     * @param paymentInfos
     */
    public static void doNextStep(List<PaymentInfo> paymentInfos) {
        // The caller's list is changed in place: records that may not continue are removed from it
        // before linkPayProcess runs. A list that rejects removal would throw here, and the cache
        // release in finally still runs.
        try {
            // Removing through the iterator avoids a ConcurrentModificationException while
            // filtering the same list.
            Iterator<PaymentInfo> infoIterator = paymentInfos.listIterator();
            while (infoIterator.hasNext()){
                PaymentInfo paymentInfo = infoIterator.next();
                if(!allowNextPayment(paymentInfo)){
                    infoIterator.remove();
                }
            }

            // 获取当前交易的结果，准备执行下一步操作
            linkPayProcess(paymentInfos);
        } finally {
            // 清理缓存中的数据
            LinkPayCacheFactory.getInstance().release();
        }
    }

    /**
     * 联动支付流程
     *
     * @param currentPayments 当前执行过的交易
     */
    public static void linkPayProcess(List<PaymentInfo> currentPayments) {
        // The bank version and the IPretreat plugin are resolved once, from the account of the
        // first record that yields a next payment. Every later record in the batch reuses that
        // same plugin.
        String bankVersionId = null;
        IPretreat appendDataService = null;

        // 是否有下一步交易
        List<PaymentInfo> nextPayments = new ArrayList<>(1);
        // 更新linkPayment的状态
        List<LinkPaymentInfo> nextLinkPaymentsResult = new ArrayList<>(1);
        // Everything below runs under a requiresNew transaction handle. Any exception is logged
        // and marks the handle for rollback, and it is not rethrown, so doNextStep and the query
        // path never see a failure from here.
        TXHandle h = TX.requiresNew();
        try {
            PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
            BankAcntService bankAcntService = BankAcntService.getInstance();
            LinkPaymentInfoService linkPaymentInfoService = LinkPaymentInfoService.getInstance();
            // Records whose link-pay type is empty or does not contain "linkPay" pass through
            // untouched.
            for (PaymentInfo paymentInfo : currentPayments) {
                String linkpayType = paymentInfo.getLinkpayType();
                //判断需要联动支付的流程
                if (!StringUtils.isEmpty(linkpayType) && linkpayType.indexOf("linkPay") != -1) {
                    // An empty detail id throws, and the catch below rolls back the whole batch,
                    // not just this record.
                    if(StringUtils.isEmpty(paymentInfo.getDetailSeqId())){
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("detailSeqId不能为空。", "LinkPayStepHelper_0", "ebg-aqap-business"));
                    }

                    // The lookup uses the batch id and the record's linkpay detail id. When
                    // nothing matches, the record is logged and skipped with no status update.
                    List<LinkPaymentInfo> linkPaymentInfos = linkPaymentInfoService.selectByBatchSeqIdAndDetailSeqId(paymentInfo.getBatchSeqId(),paymentInfo.getLinkpayDetailSeqId());
                    logger.debug("currPayments.length:" + currentPayments.size());
                    logger.debug("当前付款明细号：" + paymentInfo.getDetailSeqId() + ",linkPaymentInfos.length:" + linkPaymentInfos.size());
                    logger.info("联动支付业务，流水号：" + paymentInfo.getBatchSeqId());
                    if (CollectionUtils.isEmpty(linkPaymentInfos)) {
                        logger.info("根据detailSeqId:{},batchSeqId：{}未找到联动支付记录",paymentInfo.getLinkpayDetailSeqId(),paymentInfo.getBatchSeqId());
                        continue;
                    }

                    // The state is read before updateLinkPayState runs, so the branch choice below
                    // depends on the bank result only.
                    PaymentState currState = PaymentState.getEnumById(paymentInfo.getStatus());

                    // 更新状态
                    linkPaymentInfos = updateLinkPayState(linkPaymentInfos, paymentInfo);
                    //银行支持联动支付，无需再继续执行下一步
                    if("linkPay_native".equalsIgnoreCase(paymentInfo.getLinkpayType())){
                        logger.info("银行支持联动支付，无需执行下一步。付款表流水号BatchSeqId："+paymentInfo.getBatchSeqId());
                        continue;
                    }
                    logger.debug("交易结果：[id: " + currState.getId() + ", msg: " + currState.getCnName() + "]");
                    List<PaymentInfo> derivedPayments = new ArrayList<>(1);
                    List<LinkPaymentInfo> derivedLinkPayments = new ArrayList<>(1);

                    logger.debug("currPayment.Id:" + paymentInfo.getId() + ",currPayment.detailSeqId:" + paymentInfo.getDetailSeqId() + ",currPayment.batchSeqId:" + paymentInfo.getBatchSeqId());
                    logger.debug("当前付款记录的状态currState:" + currState);
                    // On SUCCESS a next payment is queued while the first linked record's type is
                    // linkPay_transDown or linkPay_transUp, and that type then follows the queued
                    // payment. Example: parent to child1 succeeds and the next hop is child1 to
                    // child2, so the type stays linkPay_transDown; once child2 to the payee is
                    // queued it becomes linkPay_pay. A finished outward payment and a native link
                    // pay queue nothing.
                    if(PaymentState.SUCCESS == currState){
                        // 交易成功
                        List<PaymentInfo> successNextPayments = getNextPaymentWhenSuccess(linkPaymentInfos, paymentInfo);
                        // Only the first linked record's type and id drive the decision and the
                        // log. The other linked records for the same detail are assumed to share
                        // the same account path.
                        LinkPaymentInfo linkPaymentInfo = linkPaymentInfos.get(0);
                        String linkPayType = linkPaymentInfo.getLinkpayType();
                        logger.info("当前联动支付方向:" + linkPayType + ",detailSeqId:" + paymentInfo.getDetailSeqId() +  ",successNextPayments.size:" + (null == successNextPayments ? 0 : successNextPayments.size()));
                        if (!CollectionUtils.isEmpty(successNextPayments) && (StringUtils.equals(linkPayType, "linkPay_transDown") || StringUtils.equals(linkPayType, "linkPay_transUp"))) {
                            logger.info("联动支付当前步骤付款成功，准备下一步付款的数据，linkPayment记录的主键为："+linkPaymentInfo.getId()+",当前付款记录的主键为："+paymentInfo.getId());
                            // 如果成功，并且资金仍在下拨或上划途中，需要执行下一步。新增一条付款记录, 保存paymentInfo主键
                            successNextPayments.get(0).setRelativeId(paymentInfo.getId());

                            // linkpaymentinfo的类型随下一步付款：继续下拨仍为下拨，对外付款为支付，继续上划仍为上划
                            linkPaymentInfo.setLinkpayType(successNextPayments.get(0).getLinkpayType());
                            derivedLinkPayments.add(linkPaymentInfo);
                            derivedPayments.addAll(successNextPayments);
                        }
                        logger.info("交易成功，是否还有下一步交易:" + (derivedPayments != null && derivedPayments.size() != 0 ? "是" : "否"));
                    } else if(PaymentState.FAIL == currState){
                        // 交易失败
                        PaymentInfo nextPayment = getNextPaymentWhenFail(linkPaymentInfos, paymentInfo);
                        String linkPayType = linkPaymentInfos.get(0).getLinkpayType();
                        logger.info("当前联动支付方向:" + linkPayType);
                        if (nextPayment != null && StringUtils.equalsIgnoreCase(linkPayType, "linkPay_pay")) {
                            logger.info("子账号对外付款失败，准备子账号对母账号付款的数据，linkPayment记录的主键为："+linkPaymentInfos.get(0).getId()+",当前付款记录的主键为："+paymentInfo.getId());
                            // 如果失败，并且是二次划回（对外支付）失败, 子账号需要上划到母账号。新增一条付款记录, 保存paymentInfo主键
                            LinkPaymentInfo info = linkPaymentInfos.get(0);
                            nextPayment.setRelativeId(paymentInfo.getId());
                            // 二次划款失败，修改linkpaymentinfo为上划
                            info.setLinkpayType("linkPay_transUp");
                            derivedLinkPayments.add(info);
                            derivedPayments.add(nextPayment);
                        }
                        logger.info("交易失败，是否需要执行上划操作：" + (nextPayment == null ? "否" : "是"));
                    } else{
                        // 交易不是成功也不是失败，不进行下一步交易
                        logger.info("交易结果未确认(非成功非失败)，需要同步交易结果");
                    }

                    // States that are neither success nor failure, and chains with no further hop,
                    // add nothing and leave this record.
                    if(derivedPayments.size() == 0){
                        continue;
                    }
                    // Results from every current payment are gathered so they can be saved and
                    // submitted as one batch after the loop.
                    nextPayments.addAll(derivedPayments);
                    nextLinkPaymentsResult.addAll(derivedLinkPayments);

                    // 获取账户
                    BankAcnt acnt = bankAcntService.selectByAccNo(derivedPayments.get(0).getAccNo());
                    acnt = LinkPayUtils.convertAddress(acnt);
                    EBContext.getContext().setBankAcnt(acnt);

                    // 设置数据
                    if(appendDataService == null){
                        bankVersionId = acnt.getBankVersionId();
                        BankBundleManager bankBundleManager = BankBundleManager.getInstance();
                        appendDataService = bankBundleManager.getImpl(bankVersionId, IPretreat.class, derivedPayments.get(0));
                        // A bank version with no IPretreat implementation aborts the batch through
                        // the rollback path.
                        if(appendDataService == null){
                            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%s插件错误，请提供IPretreat的接口实现。", "LinkPayStepHelper_2", "ebg-aqap-business"), bankVersionId));
                        }
                    }

                    // Each next payment goes through generic pretreatment, then bank-specific data
                    // filling, then linked-record initialisation. The currency comes from the
                    // first linked record.
                    for(PaymentInfo nextPayment : derivedPayments){
                        // 预处理
                        LinkPayUtils.pretreatment(nextPayment);
                        appendDataService.appendData(nextPayment);

                        // 初始化LinkPaymentInfo
                        LinkPayUtils.initLinkPaymentInfo(nextPayment, linkPaymentInfos.get(0).getCurrency());
                    }
                }
            }

            if(nextPayments.size() > 0){
                // 联动支付付款防重复检查
                List<String> repeatRelativeIDs = PaymentUtil.checkRepeatRelativeIDs(nextPayments);
                if(repeatRelativeIDs.isEmpty()){
                    logger.debug("联动支付派生付款防重复检查通过");
                }else{
                    Iterator<PaymentInfo> infoIterator = nextPayments.listIterator();
                    while (infoIterator.hasNext()) {
                        PaymentInfo paymentInfo = infoIterator.next();
                        String relativeID = paymentInfo.getRelativeId();
                        if (StringUtils.isNotEmpty(relativeID) && repeatRelativeIDs.contains(relativeID)) {
                            infoIterator.remove();
                        }
                    }
                    logger.info("联动支付派生付款防重复检查到存在重复付款记录，已处理重复记录");
                }

                // The remaining payments are grouped into batches, and each group's total amount
                // is recomputed after the removals above.
                Set<List<PaymentInfo>> set = PaymentUtil.packagePay(nextPayments);
                PaymentUtil.recountTotalAmount(set);

                // 保存当前交易结果、保持联动支付流转记录、保存后续联动交易
                paymentInfoService.insertPaymentAndUpdateLinkPaymentInfos(nextPayments, nextLinkPaymentsResult);

                PayRequest payRequest = new PayRequest();
                EBHeader ebHeader = new EBHeader();
                payRequest.setHeader(ebHeader);
                // The header currency comes from the first linked record gathered. The business
                // sequence id and customer id come from the current EBContext.
                ebHeader.setCurrency(nextLinkPaymentsResult.get(0).getCurrency());
                ebHeader.setBizSeqID(EBContext.getContext().getBizSeqID());
                ebHeader.setCustomId(EBContext.getContext().getCustomID());
                ebHeader.setClientName("linkPayTask");
                ebHeader.setClientVersion("1.0");
                logger.debug("重新提交付款请求到异步线程池等待处理");
                // 异步执行
                PaymentUtil.async(set, payRequest);
            }
        } catch (Exception e) {
            logger.error("联动支付过程发生了异常", e);
            // Rollback is marked, not rethrown, so a failed batch leaves only this error log
            // behind.
            h.markRollback();
        } finally {
            try {
                // Errors from closing the handle are logged, not rethrown, so this method never
                // throws from its finally block.
                h.close();
            } catch (Throwable e) {
                logger.error("联动支付事务提交失败", e);
            }
        }
    }

    // 更新linkPay状态
    private static List<LinkPaymentInfo> updateLinkPayState(List<LinkPaymentInfo> linkPaymentInfos, PaymentInfo paymentInfo) {
        // Each linked record is updated in memory first, then all of them are saved in one call.
        // The list the service returns replaces the caller's list, and linkPayProcess keeps using
        // that returned list.
        LinkPaymentInfoService service = LinkPaymentInfoService.getInstance();
        for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos){
            updateLinkPayState(linkPaymentInfo, paymentInfo);
        }
        return service.updateLinkPaymentInfo(linkPaymentInfos);
    }

    /**
     * The bank message is preferred over the internal error message. The result is never null: an
     * empty string is returned when both are empty.
     */
    private static String getFailReason(PaymentInfo paymentInfo){
        String bankMsg = paymentInfo.getBankMsg();
        if(StringUtils.isNotEmpty(bankMsg)){
            return bankMsg;
        }

        String errorMsg = paymentInfo.getErrorMsg();
        if(StringUtils.isNotEmpty(errorMsg)){
            return errorMsg;
        }

        return "";
    }

    // 更新linkPay状态
    private static void updateLinkPayState(LinkPaymentInfo linkPaymentInfo, PaymentInfo paymentInfo){
        //  补偿子1  （外部执行银行付款交易，金蝶数据库执行状态）
        LinkPayUtils.compensation(linkPaymentInfo, paymentInfo);
        // The bank state is derived from the payment's status id. Each branch below turns it into
        // an EB status name and a user-facing message.
        PaymentState bankState = PaymentState.getEnumById(paymentInfo.getStatus());
        // The status starts as an empty string and the message starts as the stored one. A branch
        // that sets nothing writes an empty status and keeps the old message, for example INITIAL
        // on any step after step 1.
        String ebStatus = "";
        String ebStatusMsg = linkPaymentInfo.getEbStatusMsg();

        boolean isTransDown = "linkPay_transDown".equalsIgnoreCase(paymentInfo.getLinkpayType());
        boolean isPay = "linkPay_pay".equalsIgnoreCase(paymentInfo.getLinkpayType());
        boolean isTransUp = "linkPay_transUp".equalsIgnoreCase(paymentInfo.getLinkpayType());
        // Manual means the payment record's update operation equals the MANUAL id, i.e. the result
        // was set by hand, not by a bank query.
        boolean isManual = UpdateOpState.MANUAL.getId().equalsIgnoreCase(paymentInfo.getUpdateOperation());

        boolean isAllowNextPayment = shouldAllowNextPayment(paymentInfo);
        // This covers the manual results that stop the chain: a manual success on a down-transfer
        // is recorded as BANK_FAIL, because the chain stops at the child account, and a manual
        // failure of the outward payment is recorded as BANK_FAIL with no move back up. Other
        // manual results take the bank-result branch below.
        if(isManual && !isAllowNextPayment && (isTransDown || isPay)){
            if (bankState == PaymentState.FAIL) {
                ebStatus = EbStatus.BANK_FAIL.getName();
                ebStatusMsg = !isPay ? LinkPayUtils.LINKPAY_STATUS_FAIL_MANUAL : LinkPayUtils.LINKPAY_PAY_STATUS_FAIL_MANUAL;
            } else if (bankState == PaymentState.SUCCESS){
                ebStatus = isTransDown ? EbStatus.BANK_FAIL.getName() : EbStatus.BANK_SUCCESS.getName();
                ebStatusMsg = isTransDown ? LinkPayUtils.LINKPAY_TRANSDOWN_STATUS_SUCCESS_MANUAL : LinkPayUtils.LINKPAY_STATUS_SUCCESS_MANUAL;
            }
        }else{
            // isForward is true for the down-transfer and outward-payment directions; everything
            // else, including transUp and native, counts as not forward.
            boolean isForward = "linkPay_transDown".equalsIgnoreCase(paymentInfo.getLinkpayType()) ||
                    "linkPay_pay".equalsIgnoreCase(paymentInfo.getLinkpayType());
            // 是否为母账号划款到子1的第一步
            boolean isStep1 = linkPaymentInfo.getParentAcnt().equalsIgnoreCase(paymentInfo.getAccNo())
                    && linkPaymentInfo.getChildAcnt1().equalsIgnoreCase(paymentInfo.getIncomeAccNo());
            // Before bank submission only step 1 is reported as accepted. Later steps keep an
            // empty status until the bank responds.
            if (bankState == PaymentState.INITIAL){
                if (isStep1) {
                    ebStatus = EbStatus.EB_PROCESSING.getName();
                    ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_ACCEPTED;
                }
            } else if (bankState == PaymentState.SUBMITTING){
                if (isStep1) {
                    ebStatus = EbStatus.EB_PROCESSING.getName();
                    ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_ACCEPTED;
                }
            } else if(bankState == PaymentState.SUBMITED){
                ebStatus = EbStatus.BANK_PROCESSING.getName();
                ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_PROCESSING;
            } else if(bankState == PaymentState.UNKNOWN) {
                // UNKNOWN always gives BANK_UNKNOWN. The message names the direction and carries
                // the failure reason; native and untyped records get the plain unknown message.
                ebStatus = EbStatus.BANK_UNKNOWN.getName();

                boolean isNative = "linkPay_native".equalsIgnoreCase(paymentInfo.getLinkpayType());
                if(isNative){
                    ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_UNKNOWN;
                } else if (isTransDown) {
                    ebStatusMsg = LinkPayUtils.getLinkPayStatusUnknownTransDown(getFailReason(paymentInfo));
                } else if (isPay) {
                    ebStatusMsg = LinkPayUtils.getLinkPayStatusUnknownPay(getFailReason(paymentInfo));
                } else if (isTransUp) {
                    ebStatusMsg = LinkPayUtils.getLinkPayStatusUnknownTransUp(getFailReason(paymentInfo));
                } else {
                    ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_UNKNOWN;
                }
            } else if(bankState == PaymentState.FAIL) {
                boolean isNative = "linkPay_native".equalsIgnoreCase(paymentInfo.getLinkpayType());
                if(isNative){
                    ebStatus = EbStatus.BANK_FAIL.getName();
                    ebStatusMsg = LinkPayUtils.getLinkPayStatusFail(getFailReason(paymentInfo));
                }else{
                    // A failed forward step that is not step 1 splits on whether it was the
                    // outward payment. If it was, the status stays BANK_PROCESSING, because a move
                    // back up follows, and the reason is stored under "payFailReason" for the
                    // final message. Otherwise the whole chain is marked failed.
                    if (isForward && !isStep1) {
                        // 判断是不是最后一步
                        boolean needTransUp = isLastPay(linkPaymentInfo, paymentInfo);
                        // 转发队列 && 不是步骤1（划款到子1）
                        if (needTransUp) {
                            // 对外支付失败，需要上划
                            ebStatus = EbStatus.BANK_PROCESSING.getName();
                            ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP;
                            linkPaymentInfo.setSys("payFailReason", getFailReason(paymentInfo));
                        } else {
                            // 不是步骤1，且不是二次划款过程中（对外支付）失败
                            ebStatus = EbStatus.BANK_FAIL.getName();
                            ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_BATCH_FAIL;
                        }
                    } else  if (!isForward) {
                        // 不是正向
                        ebStatus = EbStatus.BANK_FAIL.getName();
                        if (isManual){
                            ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP_FAIL_MANUAL;
                        }else {
                            // 获取前一步骤失败原因，未记录时为空字符串
                            String payFailReason = linkPaymentInfo.getSys("payFailReason");
                            if (StringUtils.isEmpty(payFailReason)){
                                payFailReason = "";
                            }
                            ebStatusMsg = LinkPayUtils.getLinkPayStatusFailTransUpFail(payFailReason, getFailReason(paymentInfo));
                        }
                    } else {
                        // 正向失败，失败原因从当前付款记录获取
                        ebStatus = EbStatus.BANK_FAIL.getName();
                        ebStatusMsg = LinkPayUtils.getLinkPayStatusFailTransDown(getFailReason(paymentInfo));
                    }
                }
            }else if(bankState == PaymentState.SUCCESS){
                // 联动支付步骤中的最后一步
                boolean isLastPay = isLastPay(linkPaymentInfo, paymentInfo);
                // 子1上划到母账号
                boolean isLastTransUp = linkPaymentInfo.getChildAcnt1().equalsIgnoreCase(paymentInfo.getAccNo()) &&
                        linkPaymentInfo.getParentAcnt().equalsIgnoreCase(paymentInfo.getIncomeAccNo());
                if(isLastPay){
                    ebStatus = EbStatus.BANK_SUCCESS.getName();
                    ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_SUCCESS;
                }else if (isLastTransUp){
                    ebStatus = EbStatus.BANK_FAIL.getName();

                    if (isManual){
                        ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP_SUCCESS_MANUAL;
                    } else {
                        // 获取前一步骤失败原因，未记录时为空字符串
                        String payFailReason = linkPaymentInfo.getSys("payFailReason");
                        if (StringUtils.isEmpty(payFailReason)){
                            payFailReason = "";
                        }
                        ebStatusMsg = LinkPayUtils.getLinkPayStatusFailTransUpSuccess(payFailReason);
                    }
                }else {
                    ebStatus = EbStatus.BANK_PROCESSING.getName();
                    if (isTransDown && isManual){
                        ebStatusMsg = LinkPayUtils.LINKPAY_TRANSDOWN_STATUS_SUCCESS_MANUAL;
                    } else if (isForward) {
                        ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_PROCESSING;
                    } else {
                        ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP;
                    }
                }
            }else{
                // 数据异常,normal操作后的联动支付付款记录应为 "处理中" 或者 "受理中"
                if (isStep1) {
                    ebStatus = EbStatus.EB_PROCESSING.getName();
                    ebStatusMsg = LinkPayUtils.LINKPAY_STATUS_ACCEPTED;
                }
            }

            // These flags only decide whether the "status unchanged" line is logged. The two
            // setters after this block run in every case.
            boolean flag =  (ebStatus==null) || (ebStatusMsg==null);
            String originEbStatus = linkPaymentInfo.getEbStatus();
            String originEbStatusMsg = linkPaymentInfo.getEbStatusMsg();
            boolean statusFlag = true;
            if(linkPaymentInfo == null || ebStatus==null || ebStatusMsg==null ){
                statusFlag = false;
            }else{
                if(originEbStatus!=null){
                    statusFlag = originEbStatus.equalsIgnoreCase(ebStatus);
                }
                if(originEbStatusMsg!=null){
                    statusFlag = originEbStatusMsg.equalsIgnoreCase(ebStatusMsg);
                }
            }
            if(flag || statusFlag){
                logger.info("联动支付状态信息未变更，无需更新数据库状态");
            }
        }

        // Both fields are set on the in-memory record only. Saving it is left to the caller: the
        // list overload, linkPayProcess, or the query path.
        linkPaymentInfo.setEbStatus(ebStatus);
        linkPaymentInfo.setEbStatusMsg(ebStatusMsg);
        logger.info("更新联动支付状态码：" + ebStatus + ", 状态信息：" + ebStatusMsg);
    }

    /**
     * Builds one QueryLinkPayDetail per linked record and adds it to the result before filling it
     * in. Along the way it may save status changes and trigger the next chain step for records
     * whose active step has finished.
     */
    public static List<QueryLinkPayDetail> queryLinkPaymentDetails(List<LinkPaymentInfo> linkPaymentInfos) {
        List<QueryLinkPayDetail> result = new ArrayList<QueryLinkPayDetail>(1);
        PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
        for (LinkPaymentInfo info : linkPaymentInfos) {
            QueryLinkPayDetail queryLinkPayDetail = new QueryLinkPayDetail();
            result.add(queryLinkPayDetail);
            // Loads every payment record created for this linked record's batch and detail id.
            // That includes earlier hops as well as the current one.
            List<PaymentInfo> paymentInfos = paymentInfoService.selectByBatchSeqIDAndLinkpayDetailSeqId(info.getBatchSeqId(), info.getDetailSeqId());
            List<LinkPayDetail> bankDetailMessageDetails = new ArrayList<>(1);
            // An AtomicBoolean is used because the lambda below cannot assign a local variable.
            AtomicBoolean isHasSubmitting = new AtomicBoolean(false);
            paymentInfos.forEach(payment -> {
                // 提交超过20分钟仍为提交中的付款，状态改为未知，由人工或查询付款结果来确认
                LocalDateTime submitSuccessTime = payment.getSubmitSuccessTime();
                if(submitSuccessTime != null){
                    // toMinutes truncates the duration. Example: submitted at 10:00 and checked at
                    // 10:20:59 gives 20, so the record is kept; at 10:21 it gives 21 and a
                    // SUBMITTING record becomes UNKNOWN.
                    Duration duration = Duration.between(submitSuccessTime,LocalDateTime.now());
                    long minutes = duration.toMinutes();
                    if(minutes > 20 && payment.getStatus() == PaymentState.SUBMITTING.getId()){
                        payment.setStatus(PaymentState.UNKNOWN.getId());
                        payment.setStatusName(PaymentState.UNKNOWN.getEnName());
                        payment.setStatusMsg(PaymentState.UNKNOWN.getCnName());
                        isHasSubmitting.set(true);
                    }
                }
            });

            if(isHasSubmitting.get()){
                // The records are saved only when at least one changed, and the saved list
                // replaces the loaded one for the conversion below.
                paymentInfos = paymentInfoService.save(paymentInfos);
            }

            for (PaymentInfo paymentInfo : paymentInfos) {
                PayDetail payDetail = InfoConvertUtils.converPaymentInfo2PaymentDetail(paymentInfo);
                LinkPayDetail linkPayDetail = LinkPayUtils.convertPaymentDetail2LinkPayDetail(payDetail);
                linkPayDetail.setPayerAccNo(paymentInfo.getAccNo());
                linkPayDetail.setPayerAccName(paymentInfo.getAccName());
                linkPayDetail.setType(paymentInfo.getLinkpayType());
                linkPayDetail.setKdFlagID(paymentInfo.getKdFlagID());
                linkPayDetail.setAbstractMsg(paymentInfo.getAbstractMsg());
                // Adjusts the detail id and message from the linked record before the detail is
                // added to the list.
                setOrigalDetailSeqId(info, linkPayDetail);
                bankDetailMessageDetails.add(linkPayDetail);

                // 补偿子1  （外部执行银行付款交易，金蝶数据库执行状态）
                LinkPayUtils.compensation(info, paymentInfo);
                String linkPayType = info.getLinkpayType();
                // 当前步骤已有最终结果时，主动处理下一步。
                if (linkPayType.equalsIgnoreCase(paymentInfo.getLinkpayType())) {
                    if (paymentInfo.getStatus() == PaymentState.SUCCESS.getId() || paymentInfo.getStatus() == PaymentState.FAIL.getId()) {
                        List<PaymentInfo> nextPaymentInfos = new ArrayList<>(1);
                        updateLinkPayState(info, paymentInfo);
                        nextPaymentInfos.add(paymentInfo);
                        LinkPayStepHelper.doNextStep(nextPaymentInfos);
                    } else {
                        // 交易尚未完成，只更新联动支付记录
                        LinkPaymentInfoService service = LinkPaymentInfoService.getInstance();
                        List<LinkPaymentInfo> updateList = new ArrayList<>(1);
                        updateList.add(info);
                        service.updateLinkPaymentInfo(updateList);
                    }
                }
                // These fields are overwritten on every pass of the loop. They end up holding the
                // linked record's values after the last payment has been processed.
                queryLinkPayDetail.setStatus(info.getEbStatus());
                queryLinkPayDetail.setStatusMsg(info.getEbStatusMsg());
                queryLinkPayDetail.setDetailBizNo(info.getDetailBizNo());
                queryLinkPayDetail.setDetailSeqID(info.getDetailSeqId());
            }
            // 设置二次付款所关联的银行明细
            // 获取转子1的银行流水明细号
            String transDownBankDetailId = "";
            for (LinkPayDetail linkPayDetail : bankDetailMessageDetails) {
                if (linkPayDetail.getType().equalsIgnoreCase("linkPay_transDown")) {
                    transDownBankDetailId = linkPayDetail.getBankDetailSeqId();
                }
            }
            // 给二次拨款设置转子1的银行流水明细号
            for (LinkPayDetail linkPayDetail : bankDetailMessageDetails) {
                if (linkPayDetail.getType().equalsIgnoreCase("linkPay_pay") && !StringUtils.isEmpty(transDownBankDetailId)) {
                    // 设置二次拨款对应的流水明细号
                    linkPayDetail.setLastBankDetailSeqId(transDownBankDetailId);
                }
            }
            queryLinkPayDetail.setDetails(bankDetailMessageDetails);
        }
        return result;
    }

    /**
     * A down-transfer that has not succeeded reports the linked record's original detail id
     * instead of its own. Missing messages fall back to the linked record's message.
     * detail.getEbStatus must be non-null for down-transfers.
     */
    private static void setOrigalDetailSeqId(LinkPaymentInfo info, LinkPayDetail detail) {
        // 下拨未成功时，取联动支付记录中的初始明细号
        if (detail.getType().equalsIgnoreCase("linkPay_transDown")) {
            // 链接子1交易
            if (!detail.getEbStatus().equalsIgnoreCase(EbStatus.BANK_SUCCESS.getName())) {
                // 链接子1交易未成功
                detail.setDetailSeqID(info.getDetailSeqId());
                if(StringUtils.isEmpty(detail.getEbStatusMsg()))
                    detail.setEbStatusMsg(info.getEbStatusMsg());
            }
        } else if (detail.getType().equalsIgnoreCase("linkPay_pay") || detail.getType().equalsIgnoreCase("linkPay_native")) {
            if(StringUtils.isEmpty(detail.getEbStatusMsg()))
                detail.setEbStatusMsg(info.getEbStatusMsg());
        }
    }

    /**
     * 判断是否是联动支付流程中对外转账的步骤
     *
     * @param linkPaymentInfo
     * @param resultPaymentInfo
     * @return
     */
    private static boolean isLastPay(LinkPaymentInfo linkPaymentInfo, PaymentInfo resultPaymentInfo) {
        // True only when the payer is the last non-empty child account and the payee is the linked
        // record's final payee, i.e. the outward payment.
        String lastChildAcnt = LinkPayUtils.getLastChildAcnt(linkPaymentInfo);
        return lastChildAcnt.equalsIgnoreCase(resultPaymentInfo.getAccNo())
                && linkPaymentInfo.getPayeeAccNo().equalsIgnoreCase(resultPaymentInfo.getIncomeAccNo());
    }

    // 交易失败
    private static PaymentInfo getNextPaymentWhenFail(List<LinkPaymentInfo> linkPaymentInfos, PaymentInfo paymentInfo) {
        // 判断失败位置是否是二次划款（对外支付）
        boolean needTransUp = isLastPay(linkPaymentInfos.get(0), paymentInfo);
        // The bank's link-pay config is read before the early returns but is used only when a move
        // back up is built.
        String bankVersion = paymentInfo.getBankVersionID();
        String linkPayConfig = InfoConvertUtils.getLinkPayConfig(bankVersion);
        // Only a failed outward payment leads to a move back up; a failure at any other hop ends
        // the chain.
        if (!needTransUp) {
            return null;
        }

        String curPayerAcnt = paymentInfo.getAccNo();
        logger.info("当前业务付款人账号：" + curPayerAcnt + ", 收款人账号：" + paymentInfo.getIncomeAccNo());

        // 如果上划失败，放弃处理。（不重试）
        boolean isBack = "linkPay_transUp".equalsIgnoreCase(paymentInfo.getLinkpayType());
        if (isBack) {
            logger.info("当前业务(上划)失败, 放弃处理（不重试）。");
            return null;
        }

        logger.info("当前业务失败，将执行资金上划");
        // 前一个操作失败，需要划款到母账号
        String[] linkPayAcnts = filterNullAcnts(linkPaymentInfos.get(0));
        String nextPayerAcnt = curPayerAcnt;
        String nextPayeeAcnt = null;
        for (int i = 0; i < linkPayAcnts.length; i++) {
            if (nextPayerAcnt.equalsIgnoreCase(linkPayAcnts[i])) {
                // 当前付款账号是此数组中的第i位
                if (i - 1 >= 0 && linkPayAcnts[i - 1] != null) {
                    nextPayeeAcnt = linkPayAcnts[i - 1];
                }
                break;
            }
        }
        logger.info("下一步业务付款人账号：" + nextPayerAcnt + ", 收款人账号：" + nextPayeeAcnt);

        if(nextPayeeAcnt == null){
            logger.info("下一个收款人为空, 联动支付业务结束，返回。");
            return null;
        }else{
            logger.info("把LinkPaymentInfo转为[上划]的PaymentInfo对象, 付款账号：" + nextPayerAcnt + ", 收款账号：" + nextPayeeAcnt);
            return InfoConvertUtils.convert4TransUp(linkPaymentInfos.get(0), nextPayerAcnt, nextPayeeAcnt, linkPayConfig);
        }
    }

    // 交易成功
    private static List<PaymentInfo> getNextPaymentWhenSuccess(List<LinkPaymentInfo> linkPaymentInfos, PaymentInfo paymentInfo) {
        String curPayerAcnt = paymentInfo.getAccNo();
        String curPayeeAcnt = paymentInfo.getIncomeAccNo();
        String bankVersion = paymentInfo.getBankVersionID();
        String linkPayConfig = InfoConvertUtils.getLinkPayConfig(bankVersion);
        logger.info("当前业务付款人账号：" + curPayerAcnt + ", 收款人账号：" + curPayeeAcnt);

        logger.info("当前业务成功，将执行下一步交易");
        boolean isForward = "linkPay_transDown".equalsIgnoreCase(paymentInfo.getLinkpayType()) ||
                "linkPay_pay".equalsIgnoreCase(paymentInfo.getLinkpayType());

        String nextPayeeAcnt = null;

        // The account that just received money pays next.
        String nextPayerAcnt = curPayeeAcnt;
        String[] linkPayAcnts = filterNullAcnts(linkPaymentInfos.get(0));
        // 资金下划路线
        if (isForward) {
            for (int i = 0; i < linkPayAcnts.length; i++) {
                if (linkPayAcnts[i].equalsIgnoreCase(nextPayerAcnt) && i + 1 < linkPayAcnts.length) {
                    nextPayeeAcnt = linkPayAcnts[i + 1];
                }
            }
        } else {
            for (int i = 0; i < linkPayAcnts.length; i++) {
                if (linkPayAcnts[i].equalsIgnoreCase(nextPayerAcnt) && i - 1 >= 0) {
                    nextPayeeAcnt = linkPayAcnts[i - 1];
                }
            }
        }

        // A null result ends the chain: for example, the payee has already been paid, or the money
        // has returned to the parent.
        if (nextPayerAcnt == null || nextPayeeAcnt == null) {
            logger.info("下一个收款人为空, 联动支付业务结束，返回。");
            return null;
        }

        logger.info("下一步业务付款人账号：" + nextPayerAcnt + ", 收款人账号：" + nextPayeeAcnt);

        List<PaymentInfo> nextPaymentInfos = new ArrayList<>(1);
        // When the next payee is the final payee, one outward payment is built per linked record,
        // all from the same child account. Otherwise a single down or up transfer is built from
        // the first linked record.
        if (nextPayeeAcnt.equalsIgnoreCase(linkPaymentInfos.get(0).getPayeeAccNo())) {
            for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
                logger.info("把LinkPaymentInfo转为[对外支付]的PaymentInfo对象, 付款账号：" + nextPayerAcnt + ", 收款账号：" + linkPaymentInfo.getPayeeAccNo());
                // 如果当前收款人和linkpayment的收款人相同, 则认为是下一步是对外付款
                PaymentInfo nextPaymentInfo = InfoConvertUtils.convert4Pay(linkPaymentInfo, nextPayerAcnt);
                logger.info("把LinkPaymentInfo转为[对外支付]的PaymentInfo对象成功");
                nextPaymentInfos.add(nextPaymentInfo);
            }
        } else {
            if (isForward) {
                logger.info("把LinkPaymentInfo转为[下拨]的PaymentInfo对象, 付款账号：" + nextPayerAcnt + ", 收款账号：" + nextPayeeAcnt);
                PaymentInfo nextPaymentInfo = InfoConvertUtils.convert4TransDown(linkPaymentInfos.get(0), nextPayerAcnt, nextPayeeAcnt, linkPayConfig);
                logger.info("把LinkPaymentInfo转为[下拨]的PaymentInfo对象完成");
                nextPaymentInfos.add(nextPaymentInfo);
            } else {
                logger.info("把LinkPaymentInfo转为[上划]的PaymentInfo对象, 付款账号：" + nextPayerAcnt + ", 收款账号：" + nextPayeeAcnt);
                PaymentInfo nextPaymentInfo = InfoConvertUtils.convert4TransUp(linkPaymentInfos.get(0), nextPayerAcnt, nextPayeeAcnt, linkPayConfig);
                logger.info("把LinkPaymentInfo转为[上划]的PaymentInfo对象完成");
                nextPaymentInfos.add(nextPaymentInfo);
            }
        }
        return nextPaymentInfos;
    }

    // 获取非空账户对应顺序
    private static String[] filterNullAcnts(LinkPaymentInfo linkPaymentInfo) {
        // The order is parent, child1 to child5, then payee. Empty entries are dropped so that
        // neighbouring indices are adjacent hops. Example: with child2 empty, the array becomes
        // [parent, child1, child3, payee], and child1 pays child3 directly.
        String [] acnts = new String[]{linkPaymentInfo.getParentAcnt(),linkPaymentInfo.getChildAcnt1(),
                linkPaymentInfo.getChildAcnt2(),linkPaymentInfo.getChildAcnt3(),linkPaymentInfo.getChildAcnt4()
                ,linkPaymentInfo.getChildAcnt5(),linkPaymentInfo.getPayeeAccNo()};
        List<String> acntList = new ArrayList<>(1);
        for(String acnt : acnts){
            if(!StringUtils.isEmpty(acnt)){
                acntList.add(acnt);
            }
        }
        return acntList.toArray(new String[0]);
    }
}
