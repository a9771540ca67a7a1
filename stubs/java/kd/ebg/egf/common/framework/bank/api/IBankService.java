/* Stand-in for the framework's bank-plugin contract: a small working replacement. */
package kd.ebg.egf.common.framework.bank.api;

/**
 * 银行插件契约：打包、解析、业务处理及是否适用；PROCESS_* 为写入 EBContext 的处理进度。
 * A bank plugin packs a request, parses the bank's reply, runs the whole exchange and says whether it applies.
 *
 * @param <REQ>   bank request
 * @param <RESP>  bank response
 * @param <MATCH> what match decides on
 */
public interface IBankService<REQ, RESP, MATCH> {

    /** 打包中（尚未连接银行） */
    String PROCESS_PACK = "pack";
    /** 连接银行中 */
    String PROCESS_CONNECTION = "connection";
    /** 已连接银行（报文可能已送达） */
    String PROCESS_CONNECTED = "connected";
    /** 解析银行返回 */
    String PROCESS_PARSE = "parse";

    RESP doBiz(REQ request);

    boolean match(MATCH request);

    String pack(REQ request);

    RESP parse(REQ request, String bankResponse);
}
