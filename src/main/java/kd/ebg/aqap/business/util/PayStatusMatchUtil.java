/*
 * Handles payments of one batch that build the same match key (same payee, amount ...), which a
 * key lookup cannot tell apart. Before matching, their keys are put in the EBContext result map
 * ("HashSetKeys"); CommonPayStatusMatchUtil then gathers the bank rows of those keys under
 * "bankDateMap"; afterwards the rows are written back: one common state goes to all of them, while
 * differing states or a differing count leave them unknown for manual confirmation.
 * 相同匹配key的付款的匹配前检查与匹配后回写。
 */
package kd.ebg.aqap.business.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

public class PayStatusMatchUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PayStatusMatchUtil.class);

    /**
     * Both keys are read by CommonPayStatusMatchUtil from the same EBContext result map, so their
     * string values must stay exactly as they are on both sides.
     */
    private static final String HASH_SET_KEYS = "HashSetKeys";
    private static final String BANK_DATA_MAP = "bankDateMap";

    private PayStatusMatchUtil() {
    }

    /**
     * 匹配前：找出本批次中匹配key相同的付款，把这些key放入上下文结果集，并清空上次的银行数据
     */
    @SuppressWarnings("unchecked")
    public static void preBatchSameItemCheck(List<PaymentInfo> paymentInfos, boolean isContainIncomeName, boolean isContainSeq, boolean isContainExp) {
        Map<String, List<PaymentInfo>> groups = groupByKey(paymentInfos, isContainIncomeName, isContainSeq, isContainExp);
        Set<String> sameKeys = new HashSet<>(16);
        for (Map.Entry<String, List<PaymentInfo>> entry : groups.entrySet()) {
            // Only keys shared by more than one payment are kept; e.g. two payments of 100.00 to
            // the same account and name under ACCOUNT_NAME_AMOUNT yield one key.
            if (entry.getValue().size() > 1) {
                sameKeys.add(entry.getKey());
            }
        }
        EBContext context = EBContext.getContext();
        Map<String, Object> result = (Map<String, Object>) context.getResult();
        // An existing result map is reused so its other entries survive; only when the context has
        // none is a new map created.
        if (result == null) {
            result = new HashMap<>(4);
        }
        result.put(HASH_SET_KEYS, sameKeys);
        // A fresh, empty bank map is stored on every call, so rows gathered for an earlier batch
        // cannot leak into this one.
        result.put(BANK_DATA_MAP, new HashMap<String, List<PaymentInfo>>(16));
        context.setResult(result);
        if (!sameKeys.isEmpty()) {
            logger.info("本批次存在匹配信息相同的付款：" + sameKeys);
        }
    }

    /**
     * 匹配后：相同key的付款按银行返回记录回写。银行返回笔数一致且状态全部相同时逐笔回写，否则置为未确认待人工确认
     */
    @SuppressWarnings("unchecked")
    public static void backBatchSameItemHandler(List<PaymentInfo> paymentInfos, boolean isContainIncomeName, boolean isContainSeq, boolean isContainExp) {
        Map<String, Object> result = (Map<String, Object>) EBContext.getContext().getResult();
        // Returns when preBatchSameItemCheck has not run on this context; then there is nothing to
        // write back.
        if (result == null || result.get(HASH_SET_KEYS) == null) {
            return;
        }
        Set<String> sameKeys = (Set<String>) result.get(HASH_SET_KEYS);
        Map<String, List<PaymentInfo>> bankDataMap = (Map<String, List<PaymentInfo>>) result.get(BANK_DATA_MAP);
        if (sameKeys.isEmpty() || bankDataMap == null) {
            return;
        }
        // Must be called with the same flags as the pre-check, otherwise the keys differ,
        // groups.get returns null and the group is skipped.
        Map<String, List<PaymentInfo>> groups = groupByKey(paymentInfos, isContainIncomeName, isContainSeq, isContainExp);
        for (String key : sameKeys) {
            List<PaymentInfo> locals = groups.get(key);
            List<PaymentInfo> banks = bankDataMap.get(key);
            // 银行未返回这组付款时保持原状态
            if (locals == null || banks == null || banks.isEmpty()) {
                continue;
            }
            // Written back by position: the i-th payment takes the i-th bank row. Two payments
            // with two success rows both become success; two payments with three rows, or rows of
            // success and failure, all become unknown with a message naming 2 and 3.
            if (banks.size() == locals.size() && isSameState(banks)) {
                for (int i = 0; i < locals.size(); i++) {
                    PaymentInfo bank = banks.get(i);
                    // The state comes from the bank row's status id, and its Chinese name is used
                    // as the status message.
                    PaymentState state = PaymentState.getEnumById(bank.getStatus());
                    EBGBusinessUtils.setPaymentState(locals.get(i), state, state.getCnName(), bank.getBankStatus(), bank.getBankMsg());
                }
            } else {
                String msg = String.format(ResManager.loadKDString("收款信息相同的%1$s笔付款，银行返回%2$s笔且结果不能逐笔对应，请人工确认。",
                        "PayStatusMatchUtil_0", "ebg-aqap-business"), locals.size(), banks.size());
                logger.info(msg + " key=" + key);
                for (PaymentInfo local : locals) {
                    // The payment keeps its own bank status and bank message; only the state and
                    // the manual-confirmation message change.
                    EBGBusinessUtils.setPaymentState(local, PaymentState.UNKNOWN, msg, local.getBankStatus(), local.getBankMsg());
                }
            }
        }
    }

    private static boolean isSameState(List<PaymentInfo> banks) {
        // Every row is compared with the first row's status; a single-row list always counts as
        // the same state.
        Integer first = banks.get(0).getStatus();
        for (PaymentInfo bank : banks) {
            if (!first.equals(bank.getStatus())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 按匹配规则生成key并分组（保持付款顺序）；规则由标志还原，与 CommonPayStatusMatchUtil.getKeyByPaymentInfo 一致
     */
    private static Map<String, List<PaymentInfo>> groupByKey(List<PaymentInfo> paymentInfos, boolean isContainIncomeName, boolean isContainSeq, boolean isContainExp) {
        String matchRule;
        // Flags are read by precedence: exp wins over seq, seq over name, and isContainIncomeName
        // only matters when both are false; e.g. (true, true, false) gives
        // ACCOUNT_NAME_AMOUNT_SEQ.
        if (isContainExp) {
            matchRule = "ACCOUNT_NAME_AMOUNT_EXP";
        } else if (isContainSeq) {
            matchRule = "ACCOUNT_NAME_AMOUNT_SEQ";
        } else if (!isContainIncomeName) {
            matchRule = "ACCOUNT_AMOUNT";
        } else {
            matchRule = "ACCOUNT_NAME_AMOUNT";
        }
        // LinkedHashMap with lists in input order keeps each group's payments in batch order,
        // which the positional write-back relies on.
        Map<String, List<PaymentInfo>> groups = new LinkedHashMap<>(16);
        for (PaymentInfo info : paymentInfos) {
            String key = CommonPayStatusMatchUtil.getKeyByPaymentInfo(info, matchRule);
            groups.computeIfAbsent(key, k -> new ArrayList<>(2)).add(info);
        }
        return groups;
    }
}
