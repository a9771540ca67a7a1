/*
 * Matches the status records a bank returns against local payment records by a text key whose
 * parts depend on the match rule, then writes each bank state onto the matching record.
 * HandlePayStatus runs in a fixed order: it calls PayStatusMatchUtil's pre-check with flags taken
 * from the rule, keys and matches, saves bank states for keys listed in the shared EBContext
 * result map, then calls the back-write handler with the same flags. It also offers batch lookups
 * through PaymentInfoService and a three-factor check that sets a record back to SUBMITED when the
 * bank's account, name or amount differ.
 */
package kd.ebg.aqap.business.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

public class CommonPayStatusMatchUtil {

    /**
     * 匹配支付状态
     *
     * @param matchPayStatusModel 匹配实体模型
     * @return 待回写数据
     */
    public static List<PaymentInfo> HandlePayStatus(MatchPayStatusModel matchPayStatusModel, List<PaymentInfo> paymentInfoAll) {
        EBGLogger logger = EBGLogger.getInstance().getLogger(CommonPayStatusMatchUtil.class);
        //若为ACCOUNT_AMOUNT，则根据收方账号，金额匹配
        //若为ACCOUNT_NAME_AMOUNT_SEQ，则根据银行序号，收方账号，收方账户名，金额匹配
        //若为ACCOUNT_NAME_AMOUNT_EXP，则根据收方账号，收方账户名，金额，用途匹配
        //其他规则根据收方账号，收方账户名，金额匹配
        boolean isBothContain = "ACCOUNT_NAME_AMOUNT_EXP".equals(matchPayStatusModel.getMatchRule());
        boolean isContainSeq = "ACCOUNT_NAME_AMOUNT_SEQ".equals(matchPayStatusModel.getMatchRule()) || isBothContain;
        boolean isContainExp = "ACCOUNT_NAME_AMOUNT_EXP".equals(matchPayStatusModel.getMatchRule()) || isBothContain;
        boolean isContainIncomeName = !"ACCOUNT_AMOUNT".equals(matchPayStatusModel.getMatchRule());
        // 匹配前处理相同数据
        PayStatusMatchUtil.preBatchSameItemCheck(paymentInfoAll, isContainIncomeName, isContainSeq, isContainExp);
        // 构建Key-PaymentInfo集合，key根据匹配规则拼接
        Map<String, PaymentInfo> paymentInfoMap = new HashMap<>(16);
        for (PaymentInfo paymentInfo : paymentInfoAll) {
            String keyByPaymentInfo = getKeyByPaymentInfo(paymentInfo, matchPayStatusModel.getMatchRule());
            // Records that build the same key overwrite each other in the map, so only the last
            // such record in paymentInfoAll is matched directly.
            paymentInfoMap.put(keyByPaymentInfo, paymentInfo);
        }
        List<BankResPaymentInfo> bankResPaymentInfos = matchPayStatusModel.getBankResPaymentInfoList();
        // 未匹配上的银行返回信息
        List<BankResPaymentInfo> unMatchedPaymentInfoList = new ArrayList<>(16);
        for (BankResPaymentInfo bankResPaymentInfo : bankResPaymentInfos) {
            // A lookup hits only when the bank-side key equals, character for character, the
            // string getKeyByPaymentInfo built for the same rule.
            PaymentInfo paymentInfo = paymentInfoMap.get(bankResPaymentInfo.getBankMatchKey());
            if (paymentInfo == null) {
                unMatchedPaymentInfoList.add(bankResPaymentInfo);
                continue;
            }
            // Changes the record in place, so the list returned below carries the new state, its
            // Chinese name, the raw bank status and the bank message.
            EBGBusinessUtils.setPaymentState(paymentInfo,
                    bankResPaymentInfo.getPaymentState(),
                    bankResPaymentInfo.getPaymentState().getCnName(),
                    bankResPaymentInfo.getBankStatus(),
                    bankResPaymentInfo.getBankMsg());


        }
        // Unmatched bank entries are only logged, and payment records no bank entry hit keep the
        // state they had.
        if (unMatchedPaymentInfoList.size() > 0) {
            logger.info("存在无法匹配的银行返回信息===" + unMatchedPaymentInfoList.toString());
        }
        // 相同数据的银行返回信息存入上下文
        processingBankItemDataHandler(matchPayStatusModel);
        // 处理相同数据回写问题
        PayStatusMatchUtil.backBatchSameItemHandler(paymentInfoAll, isContainIncomeName, isContainSeq, isContainExp);
        // Returns the same list that was passed in, with the matched records changed in place.
        return paymentInfoAll;
    }

    /**
     * Does nothing if the context has no result map. Otherwise, for each bank entry whose key is
     * in "HashSetKeys", it appends a new PaymentInfo holding only that entry's state, with
     * toGiveUp false, to the list stored under that key in "bankDateMap". Two bank rows with one
     * key give a list of two.
     */
    private static void processingBankItemDataHandler(MatchPayStatusModel matchPayStatusModel) {
        EBContext context = EBContext.getContext();
        Map batchQueryPayTempData = (Map) context.getResult();
        if (batchQueryPayTempData != null) {
            Set<String> sameItemKeys = (Set<String>) batchQueryPayTempData.get("HashSetKeys");
            if (sameItemKeys.size() > 0) {
                Map<String, List<PaymentInfo>> bankDataMap = (Map<String, List<PaymentInfo>>) batchQueryPayTempData.get("bankDateMap");
                if (bankDataMap == null) {
                    bankDataMap = new HashMap<>(16);
                }
                List<BankResPaymentInfo> bankResPaymentInfoList = matchPayStatusModel.getBankResPaymentInfoList();
                for (BankResPaymentInfo bankResPaymentInfo : bankResPaymentInfoList) {
                    if (sameItemKeys.contains(bankResPaymentInfo.getBankMatchKey())) {
                        PaymentInfo tempInfo = new PaymentInfo();
                        tempInfo.setToGiveUp(false);
                        EBGBusinessUtils.setPaymentState(tempInfo,
                                bankResPaymentInfo.getPaymentState(),
                                bankResPaymentInfo.getPaymentState().getCnName(),
                                bankResPaymentInfo.getBankStatus(),
                                bankResPaymentInfo.getBankMsg());
                        List<PaymentInfo> tempList = bankDataMap.get(bankResPaymentInfo.getBankMatchKey());
                        if (tempList == null) {
                            tempList = new ArrayList<>(16);
                        }
                        tempList.add(tempInfo);
                        bankDataMap.put(bankResPaymentInfo.getBankMatchKey(), tempList);
                        // Storing the map on every hit keeps a map created just above in the
                        // shared result map.
                        batchQueryPayTempData.put("bankDateMap", bankDataMap);
                    }
                }
            }
            // Stores the result map back in the context even when nothing was added to it.
            context.setResult(batchQueryPayTempData);
        }
    }

    /**
     * 获取唯一标识
     */
    public static String getKeyByPaymentInfo(PaymentInfo info, String matchRule) {
        // Joins the fields with no separator, so account "6222" with amount 100.00 under
        // ACCOUNT_AMOUNT gives "6222100.00". A null field appends "null". The amount adds its own
        // string form, so 100.0 and 100.00 give different keys.
        StringBuilder buffer = new StringBuilder();
        if ("ACCOUNT_AMOUNT".equals(matchRule)) {
            buffer.append(info.getIncomeAccNo()).append(info.getAmount());
        } else if ("ACCOUNT_NAME_AMOUNT_SEQ".equals(matchRule)) {
            buffer.append(info.getBankSerialNo()).append(info.getIncomeAccNo())
                    .append(info.getIncomeAccName()).append(info.getAmount());
        } else if ("ACCOUNT_NAME_AMOUNT_EXP".equals(matchRule)) {
            buffer.append(info.getIncomeAccNo()).append(info.getIncomeAccName())
                    .append(info.getAmount()).append(info.getExplanation());
        } else if ("ACCOUNT_NAME_AMOUNT_EXP".equals(matchRule)) {
            buffer.append(info.getBankSerialNo()).append(info.getIncomeAccNo())
                    .append(info.getIncomeAccName()).append(info.getAmount()).append(info.getExplanation());
        } else {
            buffer.append(info.getIncomeAccNo()).append(info.getIncomeAccName()).append(info.getAmount());
        }
        return buffer.toString();
    }

    /**
     * 获取支付批次下所有的交易流水
     */
    public static List<PaymentInfo> getAllPaymentInfoByBankBatchNo(String bankBatchSeqID) {
        return PaymentInfoService.getInstance().selectByBankBatchSeqID(bankBatchSeqID);
    }

    /**
     * 获取支付批次下所有的交易流水数量【请注意，这里只获取了数量】
     * 单元测试时固定返回100
     */
    public static int getAllPaymentInfoSize(String bankBatchSeqID) {
        // In unit tests this returns 100 and does not query the service.
        if (EBContext.getContext().isUnitTest()) {
            return 100;
        }
        // Loads the full record list just to count it.
        List<PaymentInfo> paymentInfos = PaymentInfoService.getInstance().selectByBankBatchSeqID(bankBatchSeqID);
        return paymentInfos.size();
    }


    //region ----------------- 特色逻辑 ------------------

    /**
     * 检查支付状态信息合法性，isUse为false时不检查
     */
    public static void checkPayStatusWith3Factor(PaymentInfo info, String incomeAcc, String incomeAccName, String amount, boolean isUse) {

        // With isUse false the record is left unchanged.
        if (!isUse) {
            return;
        }

        checkPayStatusWith3Factor(info, incomeAcc, incomeAccName, amount);
    }


    /**
     * 检查支付状态信息合法性
     * 银行返回的收款账号、账户名或金额与支付信息不一致时，状态置为已提交
     */
    public static void checkPayStatusWith3Factor(PaymentInfo info, String incomeAcc, String incomeAccName, String amount) {
        // The three checks run one after another, and each mismatch calls setPaymentState again.
        // When several factors differ, the message of the last one stays: amount over name over
        // account. An empty or null argument skips its check, and the bank status is always kept.
        EBGLogger logger = EBGLogger.getInstance().getLogger(CommonPayStatusMatchUtil.class);
        if (StringUtils.isNotEmpty(incomeAcc)) {
            if (!incomeAcc.equals(info.getIncomeAccNo())) {
                logger.info("当前银行收款账户{}和银行返回收款账户号{}不匹配", info.getIncomeAccNo(), incomeAcc);
                EBGBusinessUtils.setPaymentState(info,
                        PaymentState.SUBMITED,
                        PaymentState.SUBMITED.getCnName(),
                        info.getBankStatus(),
                        ResManager.loadKDString(
                                "疑似银行返回序号有误，银行返回账户号不匹配。",
                                "CommonPayStatusMatchUtil_0",
                                "ebg-aqap-business",
                                new Object[0]));
            }
        }
        if (StringUtils.isNotEmpty(incomeAccName)) {
            if (!incomeAccName.equals(info.getIncomeAccName())) {
                logger.info("当前银行收款账户名{}和银行返回收款账户名{}不匹配", info.getIncomeAccName(), incomeAccName);
                EBGBusinessUtils.setPaymentState(info,
                        PaymentState.SUBMITED,
                        PaymentState.SUBMITED.getCnName(),
                        info.getBankStatus(),
                        ResManager.loadKDString(
                                "疑似银行返回序号有误，银行返回账户名称不匹配。",
                                "CommonPayStatusMatchUtil_1",
                                "ebg-aqap-business",
                                new Object[0]));
            }
        }
        if (StringUtils.isNotEmpty(amount)) {
            // setScale(2) without a rounding mode throws ArithmeticException if rounding would be
            // needed, as with "10.005". "10.5" becomes 10.50, and compareTo ignores scale, so it
            // equals a stored 10.5. A non-numeric string throws NumberFormatException.
            BigDecimal bankAmount = new BigDecimal(amount).setScale(2);
            if (bankAmount.compareTo(info.getAmount()) != 0) {
                logger.info("当前银行付款金额{}和银行返回收付款金额{}不匹配", info.getAmount().toPlainString(), bankAmount.toPlainString());
                EBGBusinessUtils.setPaymentState(info,
                        PaymentState.SUBMITED,
                        PaymentState.SUBMITED.getCnName(),
                        info.getBankStatus(),
                        ResManager.loadKDString(
                                "疑似银行返回序号有误，银行返回金额不匹配。",
                                "CommonPayStatusMatchUtil_2",
                                "ebg-aqap-business",
                                new Object[0]));
            }
        }
    }


    //endregion

}
