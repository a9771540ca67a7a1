/*
 * Node registry: every node that runs the payment jobs keeps a heartbeat row in the store. A node
 * whose heartbeat is older than the configured timeout is invalid, and its payments may be taken
 * over. This node's id comes from the system property ebg.node.id.
 * 节点服务：心跳保存在平台存储中，心跳超时的节点视为失效节点。
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;

public class EBGNodeService {

    private static final String ENTITY = "aqap_node";
    private static final String NODE_ID_PROPERTY = "ebg.node.id";
    private static final String DEFAULT_NODE_ID = "ebg-node-1";
    private static final EBGNodeService INSTANCE = new EBGNodeService();

    public static EBGNodeService getInstance() {
        return INSTANCE;
    }

    /**
     * 本节点ID
     */
    public String getNodeId() {
        return System.getProperty(NODE_ID_PROPERTY, DEFAULT_NODE_ID);
    }

    /**
     * 记录本节点心跳
     */
    public synchronized void heartbeat() {
        String nodeId = getNodeId();
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "*", new QFilter("node_id", "=", nodeId).toArray());
        if (row == null) {
            row = new DynamicObject();
            row.set("node_id", nodeId);
        }
        row.set("heartbeat_time", LocalDateTime.now());
        SaveServiceHelper.save(ENTITY, row);
    }

    /**
     * 心跳超时的其他节点ID；先记录本节点心跳，本节点不会被判为失效
     */
    public List<String> getInValidNodes() {
        heartbeat();
        LocalDateTime deadline = LocalDateTime.now().minusSeconds(SystemPropertyConfig.getNodeHeartbeatTimeout());
        QFilter filter = new QFilter("heartbeat_time", "<", deadline).and(new QFilter("node_id", "!=", getNodeId()));
        List<String> nodes = new ArrayList<>(4);
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "node_id", filter.toArray())) {
            nodes.add(row.getString("node_id"));
        }
        return nodes;
    }
}
