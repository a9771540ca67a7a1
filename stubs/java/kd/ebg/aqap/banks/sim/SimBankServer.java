/* Stand-in for a bank's front-end (sample bank bundle SIMBANK_DC): a small ledger on loopback; not part of the product. */
package kd.ebg.aqap.banks.sim;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;
import com.google.common.io.Resources;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.ebg.egf.common.log.EBGLogger;

import org.jdom2.Element;

/**
 * 模拟银行：账户、余额与拒收名单取自 simbank.json。报文为 XML（见 SimXml），POST 到 "/"，txCode：
 * PAY 付款批次（应答受理/处理中；付方余额足够且收方未拒收时记账，否则失败并记下原因），
 * QUERYPAY 按批次给出每笔指令的最终状态，DETAIL 按账号与日期区间列出已记账交易（给出 pageSize、pageNo 时分页）。
 * Bank stand-in: PAY books or fails each instruction and answers "processing"; QUERYPAY gives the final
 * states of a batch; DETAIL lists booked transactions of an account by date range, a page at a time when asked.
 */
public final class SimBankServer {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SimBankServer.class);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMdd HHmmss");
    /** 账本币种：本行币种代码 01（人民币） */
    private static final String CURRENCY = "01";

    private final HttpServer server;
    private final Map<String, BigDecimal> balances = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Set<String> refused = new HashSet<>();
    /** 批次号 -> 指令（请求中的 instr 节点，记账后附 status、reason） */
    private final Map<String, List<Element>> batches = new HashMap<>();
    private final List<Element> bookings = new ArrayList<>();
    private long serialNo;

    private SimBankServer(HttpServer server) {
        this.server = server;
    }

    /**
     * 在回环地址的 port 端口启动（0 取空闲端口），账本取自类路径的 simbank.json
     */
    public static SimBankServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            SimBankServer bank = new SimBankServer(http);
            JSONObject seed = JSON.parseObject(Resources.toString(Resources.getResource(SimBankServer.class, "/simbank.json"), StandardCharsets.UTF_8));
            for (JSONObject acc : seed.getJSONArray("accounts").toJavaList(JSONObject.class)) {
                bank.balances.put(acc.getString("acc_no"), acc.getBigDecimal("balance"));
                bank.names.put(acc.getString("acc_no"), acc.getString("name"));
            }
            bank.refused.addAll(seed.getJSONArray("refused").toJavaList(String.class));
            http.createContext("/", bank::handle);
            http.start();
            logger.info("模拟银行已启动，端口：" + bank.getPort());
            return bank;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String charset = contentType.contains("charset=") ? contentType.substring(contentType.indexOf("charset=") + 8).trim() : "UTF-8";
        Element reply;
        try {
            reply = answer(SimXml.read(new String(ByteStreams.toByteArray(exchange.getRequestBody()), charset)));
        } catch (Exception e) {
            logger.warn("模拟银行无法处理报文：" + e.getMessage());
            reply = reply("9999", "报文格式错误：" + e.getMessage());
        }
        byte[] bytes = SimXml.write(reply, charset).getBytes(charset);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Element answer(Element request) {
        String txCode = SimXml.head(request, "txCode");
        Element body = request.getChild("body");
        if (body == null) {
            return reply("9999", "缺少报文体");
        } else if ("PAY".equals(txCode)) {
            return pay(body);
        } else if ("QUERYPAY".equals(txCode)) {
            return queryPay(body.getChildTextTrim("batchNo"));
        } else if ("DETAIL".equals(txCode)) {
            return detail(body);
        }
        return reply("9998", "不支持的交易码：" + txCode);
    }

    private Element pay(Element body) {
        String batchNo = body.getChildTextTrim("batchNo");
        if (batchNo == null || batchNo.isEmpty()) {
            return reply("1001", "缺少批次号");
        } else if (batches.containsKey(batchNo)) {
            return reply("1002", "批次号重复：" + batchNo);
        }
        List<Element> instructions = new ArrayList<>();
        for (Element instr : body.getChildren("instr")) {
            // 先校验全部金额，报文有误时整批不记账
            new BigDecimal(instr.getChildTextTrim("amount"));
            instructions.add(instr.clone());
        }
        Element reply = reply(SimXml.OK, "受理成功");
        Element replyBody = reply.getChild("body");
        SimXml.add(replyBody, "batchNo", batchNo);
        for (Element instr : instructions) {
            book(instr);
            Element answer = SimXml.add(replyBody, "instr", null);
            SimXml.add(answer, "seq", instr.getChildTextTrim("seq"));
            SimXml.add(answer, "status", "PROCESSING");
        }
        batches.put(batchNo, instructions);
        return reply;
    }

    /**
     * 记账：资金链路（原生联动支付时由母账户经各级子账户下拨到付方）-> 付方 -> 收方，逐段借记贷记；
     * 链路首个账户余额不足、链路账户不存在或收款账户拒收时整笔失败
     */
    private void book(Element instr) {
        BigDecimal amount = new BigDecimal(instr.getChildTextTrim("amount"));
        List<String> path = new ArrayList<>();
        for (Element fund : instr.getChildren("fund")) {
            path.add(fund.getTextTrim());
        }
        path.add(instr.getChildTextTrim("payAcc"));
        path.add(instr.getChildTextTrim("recAcc"));
        String reason = null;
        for (int i = 0; i < path.size() && reason == null; i++) {
            if (i < path.size() - 1 && !balances.containsKey(path.get(i))) {
                reason = "账户不存在：" + path.get(i);
            } else if (i > 0 && refused.contains(path.get(i))) {
                reason = "收款账户拒收：" + path.get(i);
            }
        }
        if (reason == null && amount.signum() <= 0) {
            reason = "金额无效";
        } else if (reason == null && balances.get(path.get(0)).compareTo(amount) < 0) {
            reason = "余额不足";
        }
        if (reason == null) {
            LocalDateTime now = LocalDateTime.now();
            for (int i = 0; i < path.size() - 1; i++) {
                String from = path.get(i);
                String to = path.get(i + 1);
                record(from, to, names.containsKey(to) ? names.get(to) : instr.getChildTextTrim("recName"), amount.negate(), instr, now);
                if (balances.containsKey(to)) {
                    record(to, from, names.get(from), amount, instr, now);
                }
            }
        }
        SimXml.add(instr, "status", reason == null ? "SUCCESS" : "FAIL");
        SimXml.add(instr, "reason", reason == null ? "交易成功" : reason);
    }

    /**
     * 一条交易流水；change 为负时是借方（付出）
     */
    private void record(String accNo, String oppAcc, String oppName, BigDecimal change, Element instr, LocalDateTime time) {
        BigDecimal balance = balances.get(accNo).add(change);
        balances.put(accNo, balance);
        boolean debit = change.signum() < 0;
        Element detail = new Element("detail");
        SimXml.add(detail, "seq", String.format("SB%s%06d", time.format(DATE), ++serialNo));
        SimXml.add(detail, "acc", accNo);
        SimXml.add(detail, "date", time.format(DATE));
        SimXml.add(detail, "time", time.format(TIME));
        SimXml.add(detail, "debit", debit ? change.negate().toPlainString() : "");
        SimXml.add(detail, "credit", debit ? "" : change.toPlainString());
        SimXml.add(detail, "balance", balance.toPlainString());
        SimXml.add(detail, "cur", CURRENCY);
        SimXml.add(detail, "oppAcc", oppAcc);
        SimXml.add(detail, "oppName", oppName);
        SimXml.add(detail, "use", instr.getChildTextTrim("use"));
        bookings.add(detail);
    }

    private Element queryPay(String batchNo) {
        List<Element> instructions = batches.get(batchNo);
        if (instructions == null) {
            return reply("2001", "批次不存在：" + batchNo);
        }
        Element reply = reply(SimXml.OK, "查询成功");
        SimXml.add(reply.getChild("body"), "batchNo", batchNo);
        for (Element instr : instructions) {
            reply.getChild("body").addContent(instr.clone());
        }
        return reply;
    }

    private Element detail(Element body) {
        String accNo = body.getChildTextTrim("accNo");
        if (!balances.containsKey(accNo)) {
            return reply("3001", "账户不存在：" + accNo);
        }
        LocalDate start = LocalDate.parse(body.getChildTextTrim("startDate"), DATE);
        LocalDate end = LocalDate.parse(body.getChildTextTrim("endDate"), DATE);
        List<Element> found = new ArrayList<>();
        for (Element detail : bookings) {
            LocalDate date = LocalDate.parse(detail.getChildText("date"), DATE);
            if (accNo.equals(detail.getChildText("acc")) && !date.isBefore(start) && !date.isAfter(end)) {
                found.add(detail);
            }
        }
        int size = parseInt(body.getChildTextTrim("pageSize"), 0);
        int pageNo = size <= 0 ? 1 : Math.max(parseInt(body.getChildTextTrim("pageNo"), 1), 1);
        int totalPage = size <= 0 ? 1 : Math.max(1, (found.size() + size - 1) / size);
        List<Element> page = size <= 0 ? found
                : found.subList(Math.min((pageNo - 1) * size, found.size()), Math.min(pageNo * size, found.size()));
        Element reply = reply(SimXml.OK, "查询成功");
        Element replyBody = reply.getChild("body");
        SimXml.add(replyBody, "pageNo", pageNo);
        SimXml.add(replyBody, "totalPage", totalPage);
        SimXml.add(replyBody, "lastPage", pageNo >= totalPage ? "1" : "0");
        Element details = SimXml.add(replyBody, "details", null);
        for (Element detail : page) {
            details.addContent(detail.clone());
        }
        return reply;
    }

    private static Element reply(String code, String msg) {
        Element root = new Element("SimBank");
        Element head = SimXml.add(root, "head", null);
        SimXml.add(head, "code", code);
        SimXml.add(head, "msg", msg);
        root.addContent(new Element("body"));
        return root;
    }

    private static int parseInt(String text, int defaultValue) {
        return text == null || text.isEmpty() ? defaultValue : Integer.parseInt(text);
    }
}
