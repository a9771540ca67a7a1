/*
 * Builds the link-pay answer: the request's batch data and one detail per link-pay record with
 * its outcome (accepted, or rejected with the reason).
 * 联动支付返回报文转换。
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequestBody;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayResponse;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.egf.common.utils.file.FieldUtils;

/**
 * Stateless converter with only a static method; the private constructor keeps it from being
 * instantiated, so callers use linkPayConvertToResponse directly.
 */
public class LinkPaymentConvert {

    private LinkPaymentConvert() {
    }

    /**
     * 返回报文头沿用请求头；明细按联动支付记录顺序，内容取自请求明细，再写上类型、付款账号和银企状态
     */
    public static LinkPayResponse linkPayConvertToResponse(List<LinkPaymentInfo> linkPaymentInfos, LinkPayRequest request) {
        LinkPayRequestBody requestBody = request.getBody();
        // Request details are indexed by detailSeqID so each link-pay record can find its source
        // detail; if two request details share an id, the later one overwrites the earlier in the
        // map.
        Map<String, LinkPayDetail> requestDetails = new HashMap<>(16);
        for (LinkPayDetail detail : requestBody.getDetails()) {
            requestDetails.put(detail.getDetailSeqID(), detail);
        }

        LinkPayRequestBody body = new LinkPayRequestBody();
        // Every body field except "details" is copied, so batch-level data in the answer matches
        // the request while the detail list is rebuilt below from the records.
        FieldUtils.copyFields(requestBody, body, new String[]{"details"});
        // Sized to the record list: the answer has one detail per link-pay record, in record
        // order, and request details with no matching record are left out.
        List<LinkPayDetail> details = new ArrayList<>(linkPaymentInfos.size());
        for (LinkPaymentInfo info : linkPaymentInfos) {
            LinkPayDetail detail = new LinkPayDetail();
            // The request detail's fields are copied first, so the setters below override id,
            // type, payer account and status with the record's own values.
            FieldUtils.fieldsCopy(requestDetails.get(info.getDetailSeqId()), detail);
            detail.setDetailSeqID(info.getDetailSeqId());
            detail.setType(info.getLinkpayType());
            // The payer account comes from the record's parent account, not from the request
            // detail, so a derived payment reports the account it was actually paid from.
            detail.setPayerAccNo(info.getParentAcnt());
            detail.setEbStatus(info.getEbStatus());
            detail.setEbStatusMsg(info.getEbStatusMsg());
            details.add(detail);
        }
        body.setDetails(details);

        LinkPayResponse response = new LinkPayResponse();
        // The request header object itself is set on the answer, so the answer echoes the
        // request's header.
        response.setHeader(request.getHeader());
        response.setBody(body);
        return response;
    }
}
