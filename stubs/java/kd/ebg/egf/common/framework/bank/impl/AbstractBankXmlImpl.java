/* Stand-in for the framework's bank-plugin base: a small working replacement (HTTP POST to the front-end). */
package kd.ebg.egf.common.framework.bank.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.service.bank.BankLoginService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;

/**
 * 银行插件基类：按当前上下文的前置机地址连接银行，按插件字符集收发报文，并为分页插件保存页码状态。
 * Base of bank plugins: connects to the front-end kept on the current bank login, sends and receives the
 * message in the plugin's charset, and keeps the page state of paging plugins (one instance per call).
 */
public abstract class AbstractBankXmlImpl {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractBankXmlImpl.class);

    /** 当前页标识 */
    private String currentPage;
    /** 是否最后一页 */
    private boolean lastPage;

    /**
     * 报文字符集，默认取当前银行版本的字符集
     */
    public String getCharset() {
        return RequestContextUtils.getCharset();
    }

    /**
     * 按当前上下文的前置机（ip、端口）创建连接工厂
     */
    public ConnectionFactory getConnectionFactory() {
        BankLogin login = currentBankLogin();
        if (login == null || login.getIp() == null || login.getIp().isEmpty() || login.getPort() <= 0) {
            String loginId = login == null ? EBContext.getContext().getBankLoginID() : login.getKey().getBankLoginId();
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("前置机%s未配置地址或端口。",
                    "AbstractBankXmlImpl_0", "ebg-aqap-business"), loginId));
        }
        return new ConnectionFactory(login.getIp(), login.getPort(), getCharset());
    }

    public IConnection getConnection(ConnectionFactory connectionFactory) {
        return connectionFactory.getConnection();
    }

    public void openConnection(IConnection connection) throws IOException {
        connection.openConnection();
    }

    public OutputStream getOutputStream(IConnection connection) throws IOException {
        return connection.getOutputStream();
    }

    public InputStream getInputStream(IConnection connection) throws IOException {
        return connection.getInputStream();
    }

    /**
     * 按插件字符集写出请求报文
     */
    public void send(OutputStream outputStream, String message) throws IOException {
        logger.info("发送银行报文：" + message);
        outputStream.write(message.getBytes(getCharset()));
        outputStream.flush();
    }

    /**
     * 按插件字符集读入银行返回报文
     */
    public String recv(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        String message = new String(out.toByteArray(), getCharset());
        logger.info("接收银行报文：" + message);
        return message;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * 上下文中的前置机；没有时按客户号与前置机号（或账户的前置机号）查出并放回上下文
     */
    private BankLogin currentBankLogin() {
        EBContext context = EBContext.getContext();
        if (context.getBankLogin() != null) {
            return context.getBankLogin();
        }
        String loginId = context.getBankLoginID();
        String customId = context.getCustomID();
        BankAcnt acnt = context.getBankAcnt();
        if ((loginId == null || loginId.isEmpty()) && acnt != null) {
            loginId = acnt.getBankLoginId();
        }
        if ((customId == null || customId.isEmpty()) && acnt != null) {
            customId = acnt.getCustomID();
        }
        BankLogin login = BankLoginService.getInstance().getByCustomIdAndLoginId(customId, loginId);
        context.setBankLogin(login);
        return login;
    }
}
