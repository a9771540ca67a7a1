/*
 * Link-pay records in the platform store (entity aqap_bd_linkpaymentinfo, one row per
 * LinkPaymentInfo). Column back_bank_status is '1' while the link payment is in transit or has
 * succeeded and '0' once it has failed; it is worked out from the EB status on every save.
 * 联动支付信息服务：联动支付记录的查询、保存，与第一步付款一同入库。
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.model.LinkPayStepInfo;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Holds no instance state. The synchronized method below serialises its callers only inside one
 * JVM.
 */
public class LinkPaymentInfoService {

    static final String ENTITY = "aqap_bd_linkpaymentinfo";
    private static final String BACK_BANK_STATUS = "back_bank_status";
    private static final LinkPaymentInfoService INSTANCE = new LinkPaymentInfoService();

    public static LinkPaymentInfoService getInstance() {
        return INSTANCE;
    }

    /**
     * 该批量流水号是否已有联动支付记录
     */
    public boolean isExisted(String batchSeqID) {
        return QueryServiceHelper.exists(ENTITY, new QFilter("batch_seq_id", "=", batchSeqID).toArray());
    }

    public List<LinkPaymentInfo> selectByBatchSeqIdAndDetailSeqId(String batchSeqId, String detailSeqId) {
        QFilter filter = new QFilter("batch_seq_id", "=", batchSeqId).and(new QFilter("detail_seq_id", "=", detailSeqId));
        return RowMapper.fromRows(QueryServiceHelper.query(ENTITY, "*", filter.toArray()), LinkPaymentInfo.class);
    }

    /**
     * 联动支付明细和各自的第一步付款在同一事务中入库，任何一笔失败则全部回滚；批量流水号+明细流水号唯一，
     * 已入库的明细再次入库时整批拒绝（同一批次并发提交只入库一次）
     */
    public synchronized void linkpayWithTransaction(List<LinkPayStepInfo> stepInfos) {
        List<LinkPaymentInfo> linkPaymentInfos = new ArrayList<>(stepInfos.size());
        List<PaymentInfo> stepOnePayments = new ArrayList<>(stepInfos.size());
        for (LinkPayStepInfo stepInfo : stepInfos) {
            for (LinkPaymentInfo info : stepInfo.getLinkPayDetails()) {
                // Every detail is checked before anything is written or a transaction opens. One
                // detail already stored makes the whole call throw, with nothing saved.
                if (!selectByBatchSeqIdAndDetailSeqId(info.getBatchSeqId(), info.getDetailSeqId()).isEmpty()) {
                    throw EBExceiptionUtil.duplicateException(String.format(ResManager.loadKDString("联动支付批量流水号[%s]重复。",
                            "LinkPaymentInfoService_0", "ebg-aqap-business"), info.getBatchSeqId()));
                }
            }
            // Collects all details of every step info, and one step-one payment per step info, so
            // both lists are written in the single transaction below.
            linkPaymentInfos.addAll(stepInfo.getLinkPayDetails());
            stepOnePayments.add(stepInfo.getStepOnePayment());
        }
        // Opens a transaction of its own, apart from any caller's. On a RuntimeException it is
        // marked for rollback before close, so link-pay rows and step-one payments are undone
        // together, as the method comment promises.
        TXHandle h = TX.requiresNew();
        try {
            updateLinkPaymentInfo(linkPaymentInfos);
            PaymentInfoService.getInstance().save(stepOnePayments);
        } catch (RuntimeException e) {
            h.markRollback();
            throw e;
        } finally {
            h.close();
        }
    }

    /**
     * 保存（新增或更新）联动支付记录，返回保存后的记录
     */
    public List<LinkPaymentInfo> updateLinkPaymentInfo(List<LinkPaymentInfo> linkPaymentInfos) {
        LocalDateTime now = LocalDateTime.now();
        for (LinkPaymentInfo info : linkPaymentInfos) {
            DynamicObject row = null;
            if (StringUtils.isNotEmpty(info.getId())) {
                row = QueryServiceHelper.queryOne(ENTITY, "*", new QFilter("id", "=", info.getId()).toArray());
            }
            row = RowMapper.write(info, row == null ? new DynamicObject() : row);
            if (StringUtils.isEmpty(row.getString("id"))) {
                row.set("id", String.valueOf(ID.genLongId()));
            }
            // write may already have copied an insert time from the model; only a row still
            // without one gets now.
            if (row.get("insert_time") == null) {
                row.set("insert_time", now);
            }
            row.set("update_time", now);
            // 失败后不再视为在途或成功
            row.set(BACK_BANK_STATUS, EbStatus.BANK_FAIL.getName().equals(info.getEbStatus()) ? "0" : "1");
            SaveServiceHelper.save(ENTITY, row);
            // Copies the generated id and the times back into the caller's object, so the returned
            // list holds the same objects, now updated.
            RowMapper.fill(row, info);
        }
        return linkPaymentInfos;
    }
}
