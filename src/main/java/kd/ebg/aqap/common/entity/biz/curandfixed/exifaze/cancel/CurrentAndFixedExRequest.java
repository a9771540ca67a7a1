/*
 * Request to cancel notice-deposit notifications.
 * 取消通知存款通知请求。
 */
package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * CurrentAndFixedReqBody here resolves to the cancel package's own class, not the one in
 * curandfixed, so the body's details are CancelNotificationReqDetail lines.
 */
public class CurrentAndFixedExRequest extends EBRequest {

    /** 报文体 */
    private CurrentAndFixedReqBody body;

    public CurrentAndFixedReqBody getBody() {
        return body;
    }

    public void setBody(CurrentAndFixedReqBody body) {
        this.body = body;
    }
}
