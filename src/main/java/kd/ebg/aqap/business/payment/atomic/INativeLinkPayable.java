/*
 * Marks a pay plugin whose bank runs the whole link-pay chain (parent -> children -> payee) in one
 * instruction; such payments need no stepwise transfers.
 * 原生联动支付接口：银行一次完成整条联动支付链路。
 */
package kd.ebg.aqap.business.payment.atomic;

public interface INativeLinkPayable extends IPay {
}
