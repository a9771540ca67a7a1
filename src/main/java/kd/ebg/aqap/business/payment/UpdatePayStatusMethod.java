/*
 * Handles a request to set the status of existing payments by hand and answers with the same
 * request body, where each detail now carries its outcome. executeClientRequest first checks the
 * whole request: its structure, every detail's fields and that each batch exists. Any failed check
 * throws before anything is written. Each detail then follows one of two paths. If it has linked
 * payment rows, updateLinkPayment changes the single pending supplementary record and the link row
 * in their own transaction. Otherwise the single ordinary payment record is changed. In both cases
 * the status is read back from the database to set the final result.
 */
package kd.ebg.aqap.business.payment;

import com.google.common.base.Preconditions;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.business.payment.utils.LinkPayUtils;
import kd.ebg.aqap.common.entity.biz.paystatus.PayStatusDetail;
import kd.ebg.aqap.common.entity.biz.paystatus.PayStatusRequest;
import kd.ebg.aqap.common.entity.biz.paystatus.PayStatusResponse;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Stateless service method; the only data passed between steps is the PayStatusDetail objects,
 * which are filled in and returned.
 */
public class UpdatePayStatusMethod implements EBServiceMethod<PayStatusRequest, PayStatusResponse> {

    public UpdatePayStatusMethod() {
    }

    /**
     * Checks the whole request before any database write, then updates and reports per detail. A
     * detail that cannot be updated is marked BANK_FAIL with a message instead of throwing, so one
     * bad record does not stop the others.
     */
    @Override
    public PayStatusResponse executeClientRequest(PayStatusRequest request, EBContext context) {
        // 检查报文结构
        checkStructure(request);
        List<PayStatusDetail> details = request.getBody().getDetails();
        // A set removes duplicate batch ids, so each batch is looked up once. For example, five
        // details spread over two batches give two existence checks.
        Set<String> batchSeqIDs = new HashSet();
        details.forEach((detail) ->{
            // Only modify statuses 12 or 13 pass. Later code turns this value into a PaymentState
            // by id and compares it with the stored status.
            Preconditions.checkArgument(detail.getModifyStatus() == PaymentState.SUCCESS.getId() || detail.getModifyStatus() == PaymentState.FAIL.getId(), ResManager.loadKDString("修改状态枚举有误。", "UpdatePayStatusMethod_0", "ebg-aqap-business", new Object[0]));
            Preconditions.checkArgument(!StrUtil.isEmpty(detail.getDetailSeqID()), ResManager.loadKDString("明细号不能为空。", "UpdatePayStatusMethod_14", "ebg-aqap-business", new Object[0]));
            Preconditions.checkArgument(!StrUtil.isEmpty(detail.getOperator()), ResManager.loadKDString("操作员不能为空。", "UpdatePayStatusMethod_15", "ebg-aqap-business", new Object[0]));
            Preconditions.checkArgument(!StrUtil.isEmpty(detail.getUpdateReason()), ResManager.loadKDString("修改理由不能为空。", "UpdatePayStatusMethod_1", "ebg-aqap-business", new Object[0]));
            // The batch id is not checked here; a blank id is rejected in checkBatchSeqIDUnique,
            // which runs before any update.
            batchSeqIDs.add(detail.getBatchSeqID());
        });

        //检查批次号
        batchSeqIDs.forEach((id) -> {
            // Throws IllegalStateException for a batch that is not stored. Since this runs before
            // the update loop, one unknown batch rejects the whole request.
            checkBatchSeqIDUnique(id);
        });

        final PaymentInfoService service = PaymentInfoService.getInstance();
        List<PayStatusDetail> detailList = request.getBody().getDetails();

        for (PayStatusDetail detail : detailList) {
            // Linked payment rows take priority. A detail with any link row never reaches the
            // ordinary payment path, even if ordinary records also match.
            List<LinkPaymentInfo> linkPaymentInfos = LinkPaymentInfoService.getInstance().selectByBatchSeqIdAndDetailSeqId(detail.getBatchSeqID(), detail.getDetailSeqID());
            //联动支付
            if (CollectionUtil.isNotEmpty(linkPaymentInfos)) {
                updateLinkPayment(linkPaymentInfos, detail);
            }else{
                //普通直联
                List<PaymentInfo> infos = service.selectByBatchSeqIDAndDetailSeqID(detail.getBatchSeqID(), detail.getDetailSeqID());
                // With no record, nothing is written and the detail gets a not-found message.
                if(CollectionUtil.isEmpty(infos)) {
                    detail.setUpdateStatus("BANK_FAIL");
                    detail.setEbStatusMsg(ResManager.loadKDString("查询无此付款记录。", "UpdatePayStatusMethod_8", "ebg-aqap-business", new Object[0]));
                }else if(infos.size() == 1) {
                    PaymentInfo info = infos.get(0);
                    PaymentState paymentState = PaymentState.getEnumById(info.getStatus());
                    EbStatus status = EbStatus.convertBankState2EBG(paymentState);
                    int currentStatus = info.getStatus();
                    // Only records currently UNKNOWN, SUCCESS or FAIL may be changed by hand. For
                    // any other state, the detail reports the current converted status and nothing
                    // is written.
                    if(!(currentStatus == PaymentState.UNKNOWN.getId() || currentStatus == PaymentState.SUCCESS.getId() || currentStatus == PaymentState.FAIL.getId())) {
                        detail.setEbStatus(status.getName());
                        detail.setUpdateStatus("BANK_FAIL");
                        detail.setEbStatusMsg(ResManager.loadKDString("修改状态失败，当前付款状态不在可修改状态范围内。", "UpdatePayStatusMethod_2", "ebg-aqap-business", new Object[0]));
                    }else{
                        String ebStatusMsg = "";
                        String tip = info.getStatusMsg();
                        // A booked payment with a booking time gets its booking date (yyyy-MM-dd)
                        // placed before the status text.
                        if(info.isBookPayFlag() && info.getBookingTime() != null){
                            String payDate = info.getBookingTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                            tip = String.format(ResManager.loadKDString("本笔付款为预约付款，预约日期为%1$s；%2$s", "PaymentConvert_3",
                                    "ebg-aqap-business", new Object[0]), payDate, tip);
                        }
                        // Picks one of three message forms. A FAIL record with a bank message uses
                        // the reason form. Otherwise, an error message is added only if it does
                        // not already begin with the status message. For example, status message
                        // "A" with error "A timeout" falls through to the plain form, so the text
                        // is not repeated.
                        if (PaymentState.FAIL.getId() == info.getStatus() && !StringUtils.isEmpty(info.getBankMsg())) {
                            ebStatusMsg = String.format(ResManager.loadKDString("银企云：%1$s，原因：%2$s。", "UpdatePayStatusMethod_25", "ebg-aqap-business", new Object[0]), tip, info.getBankMsg());
                        } else if (!StringUtils.isEmpty(info.getErrorMsg()) && !info.getErrorMsg().startsWith(info.getStatusMsg())) {
                            ebStatusMsg = String.format(ResManager.loadKDString("银企云：%1$s，%2$s。", "PaymentConvert_26", "ebg-aqap-business", new Object[0]), tip, info.getErrorMsg());
                        } else {
                            ebStatusMsg = String.format(ResManager.loadKDString("银企云：%s。", "PaymentConvert_24", "ebg-aqap-business", new Object[0]), tip);
                        }
                        //记录状态
                        info.setBackStatus(info.getStatus());
                        info.setBackStatusMsg(info.getStatusMsg());
                        //记录原始数据
                        final PaymentInfo infoClone = new PaymentInfo();
                        FieldUtils.fieldsCopy(info, infoClone);
                        // The requested status sets the status id, English name and Chinese text
                        // together. The change is stamped as manual, with the caller's reason and
                        // operator.
                        PaymentState state = PaymentState.getEnumById(detail.getModifyStatus());
                        info.setStatus(state.getId());
                        info.setStatusName(state.getEnName());
                        info.setStatusMsg(state.getCnName());
                        info.setUpdateOperation(UpdateOpState.MANUAL.getId());
                        info.setReason(detail.getUpdateReason());
                        info.setOperator(detail.getOperator());

                        boolean isComplete = false;
                        try{
                            // The list holds only this record, so only it is written. A failure is
                            // caught and reported on this detail, and the loop goes on to the next
                            // detail.
                            service.updateInManual(infos);
                            isComplete = true;
                            String statusMsg = ResManager.loadKDString("修改状态完成", "UpdatePayStatusMethod_3", "ebg-aqap-business", new Object[0]);
                            // The success text adds the record's bank details and the status
                            // message built above.
                            statusMsg = statusMsg + "(" + info.bankMsgDetails() + ";" + ebStatusMsg + ")";
                            detail.setEbStatusMsg(statusMsg);
                        }catch (Exception e) {
                            detail.setUpdateStatus("BANK_FAIL");
                            detail.setEbStatusMsg(String.format(ResManager.loadKDString("修改状态失败：%s。", "UpdatePayStatusMethod_12", "ebg-aqap-business", new Object[0]), e.getMessage()));
                        }
                        //去数据库中拿一次最新付款信息通知客户端
                        infos = service.selectByBatchSeqIDAndDetailSeqID(detail.getBatchSeqID(), detail.getDetailSeqID());
                        paymentState = PaymentState.getEnumById(infos.get(0).getStatus());
                        status = EbStatus.convertBankState2EBG(paymentState);
                        detail.setEbStatus(status.getName());
                        // The final result depends on the write and the stored status. If the write
                        // failed, the BANK_FAIL set in the catch stays.
                        if (isComplete && paymentState.getId() == detail.getModifyStatus()) {
                            detail.setUpdateStatus("BANK_SUCCESS");
                        } else {
                            detail.setUpdateStatus("BANK_FAIL");
                        }
                    }
                }else{
                    detail.setUpdateStatus("BANK_FAIL");
                    detail.setEbStatusMsg(ResManager.loadKDString("查询出多条记录放弃更新操作。", "UpdatePayStatusMethod_5", "ebg-aqap-business", new Object[0]));
                }
            }
        }
        // The reply reuses the request body; its details now carry updateStatus, ebStatus and
        // message.
        PayStatusResponse response = new PayStatusResponse();
        response.setBody(request.getBody());
        return response;
    }


    /**
     * Updates a linked payment. The single link row selects its supplementary payment records, and
     * only the records still UNKNOWN are candidates. Exactly one candidate may be changed. The
     * link row's status and message are then set from the candidate's link type and the requested
     * state, and both rows are written together.
     */
    private void updateLinkPayment(List<LinkPaymentInfo> linkPaymentInfos, PayStatusDetail detail){
        if(linkPaymentInfos.size() == 1){
            LinkPaymentInfo linkPaymentInfo = linkPaymentInfos.get(0);
            //查询补录record
            PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
            // Supplementary records are found through the link row's batch id and its detail id
            // used as the link detail id.
            List<PaymentInfo> paymentInfos = paymentInfoService.selectByBatchSeqIDAndLinkpayDetailSeqId(linkPaymentInfo.getBatchSeqId(), linkPaymentInfo.getDetailSeqId());
            // 只更改状态为待查的。
            Iterator<PaymentInfo> infoIterator = paymentInfos.listIterator();
            // Removing non-UNKNOWN records through the iterator leaves only pending records in the
            // list that is later written.
            while(infoIterator.hasNext()) {
                PaymentInfo paymentInfo = infoIterator.next();
                boolean isUnknown = paymentInfo.getStatus().intValue() == PaymentState.UNKNOWN.getId();
                if (!isUnknown){
                    infoIterator.remove();
                }
            }

            // The link row's current status is set first, so every failure path below reports it
            // unless it is replaced.
            detail.setEbStatus(linkPaymentInfo.getEbStatus());
            detail.setEbStatusMsg(linkPaymentInfo.getEbStatusMsg());

            //只能修改一条补录record，多条无法确定改哪条
            if(!paymentInfos.isEmpty() && paymentInfos.size() <= 1){
                // 中转行补录打定成功提醒无法改状态
                PaymentState state = PaymentState.getEnumById(detail.getModifyStatus());
                // Only one remaining record is allowed. With two or more there is no way to tell
                // which to change, and with none there is nothing pending, so both cases go to the
                // failure branch.
                PaymentInfo info = paymentInfos.get(0);
                // A transDown record may not be set to SUCCESS by hand; the method returns before
                // changing or writing anything.
                if("linkPay_transDown".equalsIgnoreCase(info.getLinkpayType()) && state == PaymentState.SUCCESS) {
                    detail.setUpdateStatus(EbStatus.BANK_FAIL.getName());
                    detail.setEbStatusMsg(LinkPayUtils.LINKPAY_TRANSDOWN_DENY_SUCCESS_MANUAL);
                    return;
                }

                info.setStatus(state.getId());
                info.setStatusName(state.getEnName());
                info.setStatusMsg(state.getCnName());
                info.setUpdateOperation(UpdateOpState.MANUAL.getId());
                info.setReason(detail.getUpdateReason());
                info.setOperator(detail.getOperator());
                info.setUpdateTime(LocalDateTime.now());

                //如果是请款操作，则更改付款状态，如果是中转操作，则更改对于请款状态
                if("linkPay_pay".equalsIgnoreCase(info.getLinkpayType())) {
                    // For linkPay_pay, the link row follows the new state converted to an
                    // EbStatus. For example, SUCCESS gives BANK_SUCCESS and the manual-success
                    // message.
                    EbStatus status = EbStatus.convertBankState2EBG(state);
                    linkPaymentInfo.setEbStatus(status.getName());
                    linkPaymentInfo.setEbStatusMsg(status == EbStatus.BANK_SUCCESS ? LinkPayUtils.LINKPAY_STATUS_SUCCESS_MANUAL : LinkPayUtils.LINKPAY_PAY_STATUS_FAIL_MANUAL);
                } else if ("linkPay_transDown".equalsIgnoreCase(info.getLinkpayType())) {
                    // For linkPay_transDown, the link row stays BANK_FAIL whatever the new state;
                    // only the message differs.
                    if (state == PaymentState.FAIL) {
                        linkPaymentInfo.setEbStatus(EbStatus.BANK_FAIL.getName());
                        linkPaymentInfo.setEbStatusMsg(LinkPayUtils.LINKPAY_STATUS_FAIL_MANUAL);
                    }
                    else{
                        linkPaymentInfo.setEbStatus(EbStatus.BANK_FAIL.getName());
                        linkPaymentInfo.setEbStatusMsg(LinkPayUtils.LINKPAY_TRANSDOWN_STATUS_SUCCESS_MANUAL);
                    }

                } else {
                    // Any other link type also leaves the link row BANK_FAIL, with a message
                    // chosen by whether the record was set to FAIL.
                    linkPaymentInfo.setEbStatus(EbStatus.BANK_FAIL.getName());
                    if (state == PaymentState.FAIL) {
                        linkPaymentInfo.setEbStatusMsg(LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP_FAIL_MANUAL);
                    } else {
                        linkPaymentInfo.setEbStatusMsg(LinkPayUtils.LINKPAY_STATUS_FAIL_TRANSUP_SUCCESS_MANUAL);
                    }
                }
                linkPaymentInfo.setUpdateTime(LocalDateTime.now());

                //更改数据库状态
                // 待查的
                boolean isComplete = false;
                // A new transaction makes the record write and the link row write commit or roll
                // back together. markRollback in the catch undoes a partial write, and close in
                // finally ends the transaction on every path.
                TXHandle h = TX.requiresNew();
                try {
                    paymentInfoService.updateInManual(paymentInfos);
                    LinkPaymentInfoService.getInstance().updateLinkPaymentInfo(linkPaymentInfos);
                    isComplete = true;
                }catch (Exception e) {
                    h.markRollback();
                    detail.setUpdateStatus(EbStatus.BANK_FAIL.getName());
                    detail.setEbStatusMsg(String.format(ResManager.loadKDString("修改状态失败：%s。", "UpdatePayStatusMethod_12", "ebg-aqap-business", new Object[0]), e.getMessage()));
                } finally {
                    if(h != null) {
                        h.close();
                    }
                }
                // Only after both writes succeed is the record read again, by its own batch and
                // detail ids, to check the stored status.
                if(isComplete) {
                    //去数据库中拿一次最新付款信息通知客户端
                    List<PaymentInfo> payInfos = paymentInfoService.selectByBatchSeqIDAndDetailSeqID(info.getBatchSeqID(), info.getDetailSeqID());
                    PaymentState paymentState = PaymentState.getEnumById(payInfos.get(0).getStatus());
                    // On a match, the detail shows the link row's new status and message.
                    // Otherwise BANK_FAIL is set and the link row text from earlier stays.
                    if (paymentState.getId() == detail.getModifyStatus()) {
                        detail.setUpdateStatus(EbStatus.BANK_SUCCESS.getName());
                        //需要设置补录信息
                        detail.setEbStatus(linkPaymentInfo.getEbStatus());
                        detail.setEbStatusMsg(linkPaymentInfo.getEbStatusMsg());
                    } else {
                        detail.setUpdateStatus(EbStatus.BANK_FAIL.getName());
                    }
                }
            }else{
                // Reached when no UNKNOWN record remains or more than one does; nothing is
                // written.
                detail.setUpdateStatus(EbStatus.BANK_FAIL.getName());
                detail.setEbStatusMsg(ResManager.loadKDString("修改状态失败，当前付款状态不允许修改。", "UpdatePayStatusMethod_6", "ebg-aqap-business", new Object[0]));
            }
        }else if(linkPaymentInfos.size() == 0) {
            detail.setEbStatusMsg(ResManager.loadKDString("查询无此付款记录。", "UpdatePayStatusMethod_8", "ebg-aqap-business", new Object[0]));
            detail.setUpdateStatus("BANK_FAIL");
        }else{
            // More than one link row for the same batch and detail means the target is unclear, so
            // nothing is written.
            detail.setEbStatusMsg(ResManager.loadKDString("查询出多条记录放弃更新操作。", "UpdatePayStatusMethod_9", "ebg-aqap-business", new Object[0]));
            detail.setUpdateStatus("BANK_FAIL");
        }
    }

    /**
     * The request, header and body must be present. When the details are present,
     * totalCount must equal the number of details, and at most 50 are allowed. For example,
     * totalCount 3 with two details fails.
     */
    private void checkStructure(PayStatusRequest request) {
        Preconditions.checkArgument(Objects.nonNull(request), MultiLang.getRequestEmptyTip());
        if (request != null) {
            Preconditions.checkArgument(Objects.nonNull(request.getHeader()), MultiLang.getRequestHeaderEmptyTip());
            Preconditions.checkArgument(Objects.nonNull(request.getBody()), MultiLang.getRequestBodyEmptyTip());
            if (request.getBody() != null) {
                Preconditions.checkArgument(Objects.nonNull(request.getBody().getDetails()), ResManager.loadKDString("修改付款明细不能为空。", "UpdatePayStatusMethod_10", "ebg-aqap-business", new Object[0]));
                if (request.getBody().getDetails() != null) {
                    Preconditions.checkArgument(request.getBody().getTotalCount() == request.getBody().getDetails().size(), ResManager.loadKDString("更新笔数与实际不符。", "UpdatePayStatusMethod_11", "ebg-aqap-business", new Object[0]));
                    Preconditions.checkArgument(request.getBody().getDetails().size() <= 50, ResManager.loadKDString("修改付款明细数量不允许超过50条。", "UpdatePayStatusMethod_16", "ebg-aqap-business", new Object[0]));
                }
            }
        }
    }

    /**
     * The batch id must not be blank and must already exist in the stored payments. checkArgument
     * and checkState throw different exception types for these two failures.
     */
    private void checkBatchSeqIDUnique(String batchSeqID) {
        Preconditions.checkArgument(StrUtil.isNotBlank(batchSeqID), MultiLang.getBatchNotEmptyTip());
        Preconditions.checkState(PaymentInfoService.getInstance().batchSeqIDExist(batchSeqID), MultiLang.getBatchEmptyTip());
    }

    /**
     * This business does not check account numbers.
     */
    public boolean needCheckAccNo() {
        return false;
    }

    /**
     * Gives the business name that identifies this method.
     */
    public String bizName() {
        return BizName.UPDATE_PAY_STATUS.name();
    }
}
