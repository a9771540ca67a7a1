/*
 * Static helpers that update PaymentInfo records in place as bank results arrive, and that find
 * the record a bank reply refers to. The state setters first copy the current status and message
 * into the backup fields and mark the system as the updater. They then write the new status with
 * its English and Chinese names, an error message capped in length, and the bank status and
 * message when those are not blank. The list and array variants do this for each record and then
 * stamp the current time on it. The lookup helpers match by batch sequence plus serial number, by
 * detail sequence, or by payee account plus amount, and they log and return null when nothing
 * matches.
 */
package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.status.UpdateOpState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

public class EBGBusinessUtils {
    /**
     * Used only by the lookup methods, to log a reply that matched no record.
     */
    static EBGLogger logger = EBGLogger.getInstance().getLogger(EBGBusinessUtils.class);

    /**
     * 设置支付更新时间和状态
     */
    public static void setPaymentUpdateTimeAndStatus(List<PaymentInfo> paymentInfos, LocalDateTime updateTime) {
        // The status id is left as it is and only its display message and name are rebuilt from
        // the enum, so each record must already hold a valid status id.
        for (PaymentInfo info : paymentInfos) {
            info.setUpdateTime(updateTime);
            PaymentState state = PaymentState.getEnumById(info.getStatus());
            info.setStatusMsg(state.getCnName());
            info.setStatusName(state.getEnName());
        }
    }

    /**
     * 设置支付更新时间
     */
    public static void setPaymentUpdateTimeAndStatus(PaymentInfo paymentInfo, LocalDateTime updateTime) {
        // Only the update time is set; status fields are not touched by this overload.
        paymentInfo.setUpdateTime(updateTime);
    }

    @SdkDeprecated
    public static void setPaymentState(PaymentInfo[] paymentInfos, PaymentState state, String errorMsg, String bankStatus, String bankMsg) {
        for (PaymentInfo info : paymentInfos) {
            // Each record gets its own LocalDateTime.now(), so records in one batch can carry
            // slightly different update times.
            setPaymentState(info, state, errorMsg, bankStatus, bankMsg);//设置更新状态
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());//设置更新时间
        }
    }

    /**
     * 设置支付状态
     */
    @SdkDeprecated
    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String errorMsg, String bankStatus, String bankMsg) {
        // The message is normalised once before the loop; the per-record setter normalises it
        // again.
        errorMsg = StringUtils.norm(errorMsg);
        for (PaymentInfo info : paymentInfos) {
            setPaymentState(info, state, errorMsg, bankStatus, bankMsg);
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
        }
    }

    /**
     * Behaves like the List setPaymentState, except the message is not normalised up front; the
     * per-record call still normalises it.
     */
    public static void setPaymentStateWithoutBatchSizeCheck(List<PaymentInfo> paymentInfos, PaymentState state, String errorMsg, String bankStatus, String bankMsg) {
        for (PaymentInfo info : paymentInfos) {
            setPaymentState(info, state, errorMsg, bankStatus, bankMsg);
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
        }
    }

    /**
     * 设置支付失败状态
     */
    public static void setPaymentFailState(PaymentInfo[] paymentInfos, String errorMsg, String bankStatus, String bankMsg) {
        for (PaymentInfo info : paymentInfos) {
            // The same variable is normalised again on every pass; after the first pass the value
            // is already normalised.
            errorMsg = StringUtils.norm(errorMsg);
            setPaymentFailState(info, errorMsg, bankStatus, bankMsg);
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
        }
    }

    /**
     * 设置支付失败状态
     */
    public static void setPaymentFailState(List<PaymentInfo> paymentInfos, String errorMsg, String bankStatus, String bankMsg) {
        for (PaymentInfo info : paymentInfos) {
            errorMsg = StringUtils.norm(errorMsg);
            setPaymentFailState(info, errorMsg, bankStatus, bankMsg);
            setPaymentUpdateTimeAndStatus(info, LocalDateTime.now());
        }
    }

    /**
     * 设置支付失败状态
     */
    public static void setPaymentFailState(PaymentInfo paymentInfo, String errorMsg, String bankStatus, String bankMsg) {
        // The backup must be taken before the status is overwritten below, or the previous upload
        // or query status would be lost.
        paymentInfo.setBackStatus(paymentInfo.getStatus());//备注:备份状态 比如:上传状态/查询状态
        paymentInfo.setBackStatusMsg(paymentInfo.getStatusMsg());//备注:备份状态描述 比如:上传状态描述/查询状态描述
        paymentInfo.setUpdateOperation(UpdateOpState.SYSTEM.getId());//备注:更新人员 SYSTEM/用户

        // The target state is always FAIL, whatever state the record had before.
        PaymentState state = PaymentState.FAIL;

        paymentInfo.setStatus(state.getId());
        paymentInfo.setStatusName(state.getEnName());
        paymentInfo.setStatusMsg(state.getCnName());

        // A blank message is replaced by the state's Chinese name, so errorMsg is never left
        // empty.
        if (StrUtil.isBlank(errorMsg)) {
            errorMsg = state.getCnName();
        }
        errorMsg = StringUtils.norm(errorMsg);
        // Longer messages keep their first 246 characters plus "...", 249 in total. For example, a
        // 300-character message is stored as 249 characters, while one of exactly 250 is stored
        // unchanged.
        if (errorMsg.length() > 250) {
            paymentInfo.setErrorMsg(errorMsg.substring(0, 246) + "...");
        } else {
            paymentInfo.setErrorMsg(errorMsg);
        }

        // Blank bank values are skipped so that feedback stored by an earlier call is not erased.
        if (StrUtil.isNotBlank(bankStatus)) {
            paymentInfo.setBankStatus(bankStatus);
        }
        if (StrUtil.isNotBlank(bankMsg)) {
            paymentInfo.setBankMsg(bankMsg);
        }
    }

    @SdkDeprecated
    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String errorMsg, String bankStatus, String bankMsg) {
        paymentInfo.setBackStatus(paymentInfo.getStatus());//备注:备份状态 比如:上传状态/查询状态
        paymentInfo.setBackStatusMsg(paymentInfo.getStatusMsg());//备注:备份状态描述 比如:上传状态描述/查询状态描述
        paymentInfo.setUpdateOperation(UpdateOpState.SYSTEM.getId());//备注:更新人员 SYSTEM/用户

        // With a null state only the backup fields and the updater change; status, error message
        // and bank fields stay as they were.
        if (state != null) {
            paymentInfo.setStatus(state.getId());
            paymentInfo.setStatusName(state.getEnName());
            paymentInfo.setStatusMsg(state.getCnName());

            // Same blank fallback and 246 + "..." cap as in setPaymentFailState, here using the
            // given state's Chinese name.
            if (StrUtil.isBlank(errorMsg)) {
                errorMsg = state.getCnName();
            }
            errorMsg = StringUtils.norm(errorMsg);
            if (errorMsg.length() > 250) {
                paymentInfo.setErrorMsg(errorMsg.substring(0, 246) + "...");
            } else {
                paymentInfo.setErrorMsg(errorMsg);
            }

            if (StrUtil.isNotBlank(bankStatus)) {
                paymentInfo.setBankStatus(bankStatus);
            }
            if (StrUtil.isNotBlank(bankMsg)) {
                paymentInfo.setBankMsg(bankMsg);
            }
        }
    }

    /**
     * 设置支付信息
     */
    public static void setPaymentsWithoutStauts(List<PaymentInfo> paymentInfos, String statusMsg, String bankStatus, String bankMsg) {
        for (PaymentInfo info : paymentInfos) {
            info.setBackStatus(info.getStatus());//备注:备份状态 比如:上传状态/查询状态
            info.setBackStatusMsg(info.getStatusMsg());//备注:备份状态描述 比如:上传状态描述/查询状态描述
            info.setUpdateOperation(UpdateOpState.SYSTEM.getId());//备注:更新人员 SYSTEM/用户
            // The status id is kept, but its message is replaced. Unlike setPaymentState, the bank
            // fields are overwritten even with null or blank values.
            info.setStatusMsg(statusMsg);
            info.setBankStatus(bankStatus);
            info.setBankMsg(bankMsg);
        }
    }

    /**
     * 设置支付信息
     */
    public static void setPaymentWithoutStauts(PaymentInfo info, String bankStatus, String bankMsg) {
        info.setBackStatus(info.getStatus());//备注:备份状态 比如:上传状态/查询状态
        info.setBackStatusMsg(info.getStatusMsg());//备注:备份状态描述 比如:上传状态描述/查询状态描述
        info.setUpdateOperation(UpdateOpState.SYSTEM.getId());//备注:更新人员 SYSTEM/用户
        // The bank fields are overwritten unconditionally, so passing null clears any earlier bank
        // feedback.
        info.setBankStatus(bankStatus);
        info.setBankMsg(bankMsg);
    }

    /**
     * 获取支付信息
     */
    public static PaymentInfo selectPaymentInfo(PaymentInfo[] infos, String bankBatchSeq, String bankSerialNo) {
        for (PaymentInfo info : infos) {
            // Both the batch sequence and the serial number must match, ignoring case, and the
            // first record that matches wins. Each record's batch sequence and serial number are
            // dereferenced, so they must be non-null.
            if (info.getBankBatchSeqID().equalsIgnoreCase(bankBatchSeq) && info.getBankSerialNo().equalsIgnoreCase(bankSerialNo)) {
                return info;
            }
        }
        // 也许返回了意外的别的付款指令
        String errorMsg = String.format(ResManager.loadKDString("也许返回了意外的付款指令批次号和顺序号：%1$s， %2$s。", "EBGBusinessUtils_4", "ebg-aqap-business", new Object[0]), bankBatchSeq, bankSerialNo);
        // 无需让前置逻辑失败，仅仅记录日志
        logger.info(errorMsg);
        // No match is not treated as an error: the reply is only logged at info level and the
        // caller must handle null.
        return null;
    }

    /**
     * 获取支付信息
     */
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> infos, String bankBatchSeq, String bankSerialNo) {
        for (PaymentInfo info : infos) {
            // Same matching as the array overload; iteration follows list order.
            if (info.getBankBatchSeqID().equalsIgnoreCase(bankBatchSeq) && info.getBankSerialNo().equalsIgnoreCase(bankSerialNo)) {
                return info;
            }
        }
        // 也许返回了意外的付款指令
        String errorMsg = String.format(ResManager.loadKDString("也许返回了意外的付款指令批次号和顺序号：%1$s， %2$s。", "EBGBusinessUtils_4", "ebg-aqap-business", new Object[0]), bankBatchSeq, bankSerialNo);
        // 无需让前置逻辑失败，仅仅记录日志
        logger.info(errorMsg);
        // Null here means the bank replied with a batch/serial pair unknown to this list.
        return null;
    }

    /**
     * 获取支付信息
     */
    public static PaymentInfo selectPaymentInfo(PaymentInfo[] infos, String bankDetailSeqID) {
        for (PaymentInfo info : infos) {
            // Matches on the detail sequence alone, ignoring case; each record's detail sequence
            // must be non-null.
            if (info.getBankDetailSeqID().equalsIgnoreCase(bankDetailSeqID)) {
                return info;
            }
        }
        // 也许返回了意外的流水号
        String errorMsg = String.format(ResManager.loadKDString("也许返回了意外的付款指令流水号：%s。", "EBGBusinessUtils_5", "ebg-aqap-business", new Object[0]), bankDetailSeqID);
        // 无需让前置逻辑失败，仅仅记录日志
        logger.info(errorMsg);
        // Logged at info level only; the caller receives null.
        return null;
    }

    /**
     * 获取支付信息
     */
    @SdkDeprecated
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> infos, String bankDetailSeqID) {
        for (PaymentInfo info : infos) {
            // Same detail-sequence match as the array overload.
            if (info.getBankDetailSeqID().equalsIgnoreCase(bankDetailSeqID)) {
                return info;
            }
        }
        // 也许返回了意外的流水号
        String errorMsg = String.format(ResManager.loadKDString("也许返回了意外的付款指令流水号：%s。", "EBGBusinessUtils_5", "ebg-aqap-business", new Object[0]), bankDetailSeqID);
        // 无需让前置逻辑失败，仅仅记录日志
        logger.info(errorMsg);
        // Null signals an unknown detail sequence.
        return null;
    }

    /**
     * 获取支付信息
     */
    public static PaymentInfo selectPaymentInfo(PaymentInfo[] infos, String incomeAccNo, BigDecimal amount) {
        //金额格式
        BigDecimal formatedAmount = amount.setScale(2, BigDecimal.ROUND_DOWN);
        // The amount is cut to 2 decimals with ROUND_DOWN, so 100.129 becomes 100.12.
        // BigDecimal.equals also compares scale, so a stored 100.1 will not match 100.10; stored
        // amounts must carry scale 2. The first record with the same account, ignoring case, and
        // the same amount is returned.
        for (PaymentInfo info : infos) {    //收款账号和金额唯一锁定一个关系
            if (info.getIncomeAccNo().equalsIgnoreCase(incomeAccNo) && info.getAmount().equals(formatedAmount)) {
                return info;
            }
        }
        // 也许返回了意外的收款帐号
        String errorMsg = String.format(ResManager.loadKDString("也许返回了意外的收款帐号：%s。", "EBGBusinessUtils_6", "ebg-aqap-business", new Object[0]), incomeAccNo) +
                String.format(ResManager.loadKDString("或意外的金额：%s。", "EBGBusinessUtils_7", "ebg-aqap-business", new Object[0]), amount);
        // Unlike the other lookups this logs at error level, and it reports the original,
        // untruncated amount.
        logger.error(errorMsg);
        return null;

    }

    /**
     * 获取支付信息
     */
    public static PaymentInfo selectPaymentInfo(List<PaymentInfo> infos, String incomeAccNo, BigDecimal amount) {
        //金额格式
        BigDecimal formatedAmount = amount.setScale(2, BigDecimal.ROUND_DOWN);
        for (PaymentInfo info : infos) {    //收款账号和金额唯一锁定一个关系
            // Same truncation and scale-sensitive equality as the array overload.
            if (info.getIncomeAccNo().equalsIgnoreCase(incomeAccNo) && info.getAmount().equals(formatedAmount)) {
                return info;
            }
        }
        // 也许返回了意外的收款帐号
        String errorMsg = String.format(ResManager.loadKDString("也许返回了意外的收款帐号：%s。", "EBGBusinessUtils_6", "ebg-aqap-business", new Object[0]), incomeAccNo) +
                String.format(ResManager.loadKDString("或意外的金额：%s。", "EBGBusinessUtils_7", "ebg-aqap-business", new Object[0]), amount);
        // The message names both the account and the untruncated amount, since either may be why
        // nothing matched.
        logger.error(errorMsg);
        return null;

    }

    /**
     * 构建查询支付响应
     */
    public static EBBankPayResponse buildQueryPayResponse(List<PaymentInfo> paymentInfos) {
        EBBankPayResponse response = new EBBankPayResponse();
        // The given list reference is stored in the response as it is.
        response.setPaymentInfos(paymentInfos);
        return response;
    }

    /**
     * 设置自定义交易序号
     */
    public static void setBankRefId(List<PaymentInfo> paymentInfos, String bankRefId) {
        // Every record in the list receives the same reference id.
        for (PaymentInfo info : paymentInfos) {
            info.setBankRefID(bankRefId);
        }
    }

    /**
     * 设置自定义交易序号
     */
    public static void setBankRefId(PaymentInfo[] infos, String bankRefId) {
        // Same as the List overload: one reference id shared by all records.
        for (PaymentInfo info : infos) {
            info.setBankRefID(bankRefId);
        }
    }


}
