/*
 * Payment records in the platform store (entity aqap_bd_paymentinfo, one row per PaymentInfo).
 * Every payment has an owner node (column ebg_id): a new record belongs to this node, and records
 * of other nodes are claimed with an optimistic check on status and update time. Every save
 * stamps the update time.
 * 付款信息服务：付款记录的查询、保存、节点认领与状态变更。
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PaymentInfoService {

    static final String ENTITY = "aqap_bd_paymentinfo";
    // 付款所属节点
    private static final String OWNER = "ebg_id";
    private static final String UPDATE_TIME = "update_time";
    private static final PaymentInfoService INSTANCE = new PaymentInfoService();

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentInfoService.class);

    public static PaymentInfoService getInstance() {
        return INSTANCE;
    }

    /**
     * Sorted oldest insert first.
     */
    public List<PaymentInfo> selectByBankBatchSeqID(String bankBatchSeqID) {
        return find(new QFilter("bank_batch_seq_id", "=", bankBatchSeqID), "insert_time asc");
    }

    public boolean batchSeqIDExist(String batchSeqID) {
        return QueryServiceHelper.exists(ENTITY, new QFilter("batch_seq_id", "=", batchSeqID).toArray());
    }

    public List<PaymentInfo> selectByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        QFilter filter = new QFilter("batch_seq_id", "=", batchSeqID).and(new QFilter("detail_seq_id", "=", detailSeqID));
        return find(filter, "insert_time asc");
    }

    /**
     * 联动支付明细派生的全部付款（各步骤），按插入时间排序
     */
    public List<PaymentInfo> selectByBatchSeqIDAndLinkpayDetailSeqId(String batchSeqID, String linkpayDetailSeqId) {
        QFilter filter = new QFilter("batch_seq_id", "=", batchSeqID)
                .and(new QFilter("linkpay_detail_seq_id", "=", linkpayDetailSeqId));
        return find(filter, "insert_time asc");
    }

    /**
     * 本节点待查询结果的付款（已提交、未确认），更新时间不晚于给定时间，最多limitNum笔
     */
    public List<PaymentInfo> selectByStatusAndOwnIsMe(LocalDateTime updateTime, int limitNum) {
        // need2Query keeps SUBMITED or UNKNOWN payments with update_time at or before the given
        // time. Oldest updates come first, so the longest-waiting payments make the cut. The cap
        // is applied in memory after the full query.
        return limit(find(need2Query(updateTime).and(new QFilter(OWNER, "=", nodeId())), "update_time asc"), limitNum);
    }

    /**
     * 其他节点待查询结果的付款
     */
    public List<PaymentInfo> selectByStatusAndOwnIsNotMe(LocalDateTime updateTime, int limitNum) {
        // Same selection for payments owned by any other node.
        return limit(find(need2Query(updateTime).and(new QFilter(OWNER, "!=", nodeId())), "update_time asc"), limitNum);
    }

    /**
     * 本节点给定状态、更新时间晚于给定时间的付款
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeAfterAndEbgID(int status, LocalDateTime limitTime) {
        // Strictly later than limitTime; a payment updated exactly at limitTime is left out.
        QFilter filter = new QFilter("status", "=", status).and(new QFilter(UPDATE_TIME, ">", limitTime))
                .and(new QFilter(OWNER, "=", nodeId()));
        return find(filter, "insert_time asc");
    }

    public List<PaymentInfo> findByStatusAndEbgID(int status, String nodeID) {
        return find(new QFilter("status", "=", status).and(new QFilter(OWNER, "=", nodeID)), "insert_time asc");
    }

    /**
     * 账号下处于两种状态之一的付款笔数
     */
    public long countByAccNoAndCustomID(int status1, int status2, String accNo, String customID) {
        // Counts by fetching the matching ids. When status1 equals status2, each payment is still
        // counted once.
        QFilter filter = new QFilter("status", "in", Arrays.asList(status1, status2))
                .and(new QFilter("acc_no", "=", accNo)).and(new QFilter("custom_id", "=", customID));
        return QueryServiceHelper.query(ENTITY, "id", filter.toArray()).size();
    }

    /**
     * 失效节点上提交中的付款改为未确认，由查询付款确认结果
     */
    public void updateInvalidNodesFromSubmittingToUnknown(List<String> nodes) {
        // Status id, name and message are changed together. save then stamps update_time to now,
        // so need2Query picks these payments up only once its time argument reaches that stamp.
        QFilter filter = new QFilter("status", "=", PaymentState.SUBMITTING.getId()).and(new QFilter(OWNER, "in", nodes));
        List<PaymentInfo> infos = find(filter, "insert_time asc");
        for (PaymentInfo info : infos) {
            info.setStatus(PaymentState.UNKNOWN.getId());
            info.setStatusName(PaymentState.UNKNOWN.getEnName());
            info.setStatusMsg(PaymentState.UNKNOWN.getCnName());
        }
        save(infos);
        logger.info("失效节点提交中的付款改为未确认：" + infos.size() + "笔");
    }

    /**
     * 认领其他节点的一个银行批次：只认领自读取后状态和更新时间都未变的记录，返回认领到的记录
     */
    public synchronized List<PaymentInfo> modifyOwnToMe(List<PaymentInfo> infoList, String bankBatchSeqId) {
        // A stored row is claimed only if it is still in the same bank batch, is owned by another
        // node, and has the same status (compared as text, so 2 and "2" match) and the same
        // update_time as the copy the caller read. If another node saved it since the read, its
        // update_time differs and the row is skipped.
        String me = nodeId();
        List<PaymentInfo> claimed = new ArrayList<>(infoList.size());
        for (PaymentInfo info : infoList) {
            DynamicObject stored = selectRow(info.getId());
            // Turns the caller's copy into column form, so its updateTime is compared as
            // update_time with the stored row.
            DynamicObject seen = RowMapper.toRow(info);
            boolean unchanged = stored != null && bankBatchSeqId.equals(stored.getString("bank_batch_seq_id"))
                    && !me.equals(stored.getString(OWNER))
                    && String.valueOf(stored.get("status")).equals(String.valueOf(seen.get("status")))
                    && Objects.equals(stored.get(UPDATE_TIME), seen.get(UPDATE_TIME));
            if (unchanged) {
                stored.set(OWNER, me);
                // The new update_time makes the unchanged check fail for any other node still
                // holding the old copy.
                stored.set(UPDATE_TIME, LocalDateTime.now());
                SaveServiceHelper.save(ENTITY, stored);
                // Refreshes the caller's object with the new owner and time. The claimed list
                // holds those same objects, not copies.
                claimed.add(RowMapper.fill(stored, info));
            }
        }
        logger.info("认领批次" + bankBatchSeqId + "的付款：" + claimed.size() + "/" + infoList.size());
        return claimed;
    }

    /**
     * 按银行批次认领；每组只留下认领到的记录（未认领到的组变为空列表）
     */
    public void modifyOwnToMe(Map<String, List<PaymentInfo>> groups) {
        for (Map.Entry<String, List<PaymentInfo>> entry : groups.entrySet()) {
            // Keys are bank batch seq ids. Each group's list is replaced; a group with nothing
            // claimed stays in the map as an empty list.
            entry.setValue(modifyOwnToMe(entry.getValue(), entry.getKey()));
        }
    }

    /**
     * 关联付款号在给定列表中的付款（联动支付派生付款防重复）
     */
    public List<PaymentInfo> selectByRelativeIds(List<String> relativeIds) {
        // Sorted oldest insert first.
        return find(new QFilter("relative_id", "in", relativeIds), "insert_time asc");
    }

    public List<PaymentInfo> updateInManual(List<PaymentInfo> infos) {
        return save(infos);
    }

    /**
     * 新增后续付款并更新联动支付记录（由调用方开启事务）
     */
    public void insertPaymentAndUpdateLinkPaymentInfos(List<PaymentInfo> payments, List<LinkPaymentInfo> linkPaymentInfos) {
        // Opens no transaction itself. Only a transaction opened by the caller lets the payments
        // and the link-pay rows be undone together.
        save(payments);
        LinkPaymentInfoService.getInstance().updateLinkPaymentInfo(linkPaymentInfos);
    }

    /**
     * 保存（新增或更新）付款；新记录归本节点，并补齐主键和插入时间
     */
    public List<PaymentInfo> save(List<PaymentInfo> infos) {
        LocalDateTime now = LocalDateTime.now();
        for (PaymentInfo info : infos) {
            // Set on the model before write, so the row takes it. Every save stamps a new time,
            // even one that changes nothing else, and this breaks the update_time check in
            // modifyOwnToMe for any copy read earlier.
            info.setUpdateTime(now);
            // An empty id gives no row, so a new one is built. A given id that is not stored also
            // gets a new row, which keeps that id.
            DynamicObject row = selectRow(info.getId());
            row = RowMapper.write(info, row == null ? new DynamicObject() : row);
            if (StringUtils.isEmpty(row.getString("id"))) {
                row.set("id", String.valueOf(ID.genLongId()));
            }
            // The owner is filled only when empty, so saving another node's payment leaves it with
            // that node; a node takes over ownership only through modifyOwnToMe.
            if (StringUtils.isEmpty(row.getString(OWNER))) {
                row.set(OWNER, nodeId());
            }
            if (row.get("insert_time") == null) {
                row.set("insert_time", now);
            }
            SaveServiceHelper.save(ENTITY, row);
            // Copies the generated id, owner and insert time back into the caller's object.
            RowMapper.fill(row, info);
        }
        return infos;
    }

    private DynamicObject selectRow(String id) {
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        return QueryServiceHelper.queryOne(ENTITY, "*", new QFilter("id", "=", id).toArray());
    }

    private QFilter need2Query(LocalDateTime updateTime) {
        return new QFilter("status", "in", Arrays.asList(PaymentState.SUBMITED.getId(), PaymentState.UNKNOWN.getId()))
                .and(new QFilter(UPDATE_TIME, "<=", updateTime));
    }

    private List<PaymentInfo> find(QFilter filter, String orderBy) {
        return RowMapper.fromRows(QueryServiceHelper.query(ENTITY, "*", filter.toArray(), orderBy), PaymentInfo.class);
    }

    private static List<PaymentInfo> limit(List<PaymentInfo> infos, int limitNum) {
        // Copies the first limitNum entries so the result is not a view of the query list. A limit
        // of 0 gives an empty list, and a negative limit makes subList throw.
        return infos.size() > limitNum ? new ArrayList<>(infos.subList(0, limitNum)) : infos;
    }

    private static String nodeId() {
        // Read from the system property on every call, so every record of one process carries the
        // same owner while that property is unchanged.
        return EBGNodeService.getInstance().getNodeId();
    }
}
