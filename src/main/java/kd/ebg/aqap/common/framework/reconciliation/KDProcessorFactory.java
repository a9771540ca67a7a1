/*
 * Reconciliation post-processing of a parsed detail list: every detail that can be reconciled
 * (account, transaction date and structured data present) but got no receipt number from its
 * plugin gets one from MatchRule. A number already used in the list gets a four-digit suffix, so
 * each receipt number is unique within the list.
 * 对账后处理：为缺少回单号的明细生成回单号，同一列表内重复时追加四位序号。
 */
package kd.ebg.aqap.common.framework.reconciliation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class KDProcessorFactory {

    private static final KDProcessorFactory INSTANCE = new KDProcessorFactory();

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(KDProcessorFactory.class);

    public static KDProcessorFactory getInstance() {
        return INSTANCE;
    }

    public void processDetailInfo(String respMsg, List<DetailInfo> details) {
        if (details == null || details.isEmpty()) {
            return;
        }
        // 已有的回单号先登记，生成的回单号不与之重复
        Map<String, Integer> used = new HashMap<>(details.size() * 2);
        for (DetailInfo detail : details) {
            if (StringUtils.isNotEmpty(detail.getReceiptNo())) {
                used.put(detail.getReceiptNo(), 0);
            }
        }
        int generated = 0;
        for (DetailInfo detail : details) {
            if (StringUtils.isNotEmpty(detail.getReceiptNo()) || detail.getTransDate() == null
                    || StringUtils.isEmpty(detail.getJsonMap()) || StringUtils.isEmpty(detail.getAccNo())) {
                continue;
            }
            String receiptNo = MatchRule.getInstance().getReceiptNo(detail.getAccNo(),
                    LocalDateUtil.formatDate(detail.getTransDate()), detail.getJsonMap());
            Integer count = used.get(receiptNo);
            used.put(receiptNo, count == null ? 0 : count + 1);
            detail.setReceiptNo(count == null ? receiptNo : receiptNo + "-" + String.format("%04d", count + 1));
            generated++;
        }
        logger.info("对账后处理：明细" + details.size() + "笔，生成回单号" + generated + "笔，报文长度"
                + (respMsg == null ? 0 : respMsg.length()));
    }
}
