/* Stand-in for the framework's call context: a small working replacement bound to the current thread. */
package kd.ebg.egf.common.context;

import java.util.Map;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.codeless.CodeLess;

/**
 * 一次业务调用（请求或调度批次）的上下文：客户、银行版本、前置机、账户、无代码配置、运行参数、结果及处理进度。
 * The context of one call, bound to the running thread; a thread without one gets an empty context.
 */
public class EBContext {

    private static final ThreadLocal<EBContext> CURRENT = ThreadLocal.withInitial(EBContext::new);

    private long createTime;
    private String customID;
    private String requestSeqID;
    private String bizName;
    private String subBizName;
    private String bankVersionID;
    private String bankLoginID;
    private String bizSeqID;
    private String logBizSeqID;
    private String logRequestSeqID;
    private String loggerBatchNo;
    private String loggerDetailNo;
    private String loggerBankNo;
    private boolean schedule;
    private boolean unitTest;

    private BankAcnt bankAcnt;
    private BankLogin bankLogin;
    private CodeLess codeLess;
    private Map<String, String> runningParams;
    private Object result;
    private String processFlag;
    private String exceptionMsg;

    public static EBContext getContext() {
        return CURRENT.get();
    }

    /**
     * 绑定到当前线程；传 null 解除绑定
     */
    public static void setContext(EBContext context) {
        if (context == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(context);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getCustomID() {
        return customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public String getBizSeqID() {
        return bizSeqID;
    }

    public String getLogRequestSeqID() {
        return logRequestSeqID;
    }

    public boolean isUnitTest() {
        return unitTest;
    }

    public void setUnitTest(boolean unitTest) {
        this.unitTest = unitTest;
    }

    /**
     * 当前账户；getAcnt 与 getBankAcnt 读同一字段
     */
    public BankAcnt getBankAcnt() {
        return bankAcnt;
    }

    public BankAcnt getAcnt() {
        return bankAcnt;
    }

    public void setBankAcnt(BankAcnt bankAcnt) {
        this.bankAcnt = bankAcnt;
    }

    public BankLogin getBankLogin() {
        return bankLogin;
    }

    public void setBankLogin(BankLogin bankLogin) {
        this.bankLogin = bankLogin;
    }

    public CodeLess getCodeLess() {
        return codeLess;
    }

    public void setCodeLess(CodeLess codeLess) {
        this.codeLess = codeLess;
    }

    public Map<String, String> getRunningParams() {
        return runningParams;
    }

    public void setRunningParams(Map<String, String> runningParams) {
        this.runningParams = runningParams;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * 处理进度，取值见 IBankService.PROCESS_*
     */
    public String getProcessFlag() {
        return processFlag;
    }

    public void setProcessFlag(String processFlag) {
        this.processFlag = processFlag;
    }

    /**
     * 记录异常信息：有消息取消息，否则取异常类名
     */
    public void setExceptionMsg(Throwable e) {
        if (e == null) {
            this.exceptionMsg = null;
        } else {
            this.exceptionMsg = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
        }
    }

    /**
     * 链式构造上下文
     */
    public static final class Builder {

        private final EBContext context = new EBContext();

        private Builder() {
        }

        public Builder createTime(long createTime) {
            context.createTime = createTime;
            return this;
        }

        public Builder customID(String customID) {
            context.customID = customID;
            return this;
        }

        public Builder requestSeqID(String requestSeqID) {
            context.requestSeqID = requestSeqID;
            return this;
        }

        public Builder bizName(String bizName) {
            context.bizName = bizName;
            return this;
        }

        public Builder subBizName(String subBizName) {
            context.subBizName = subBizName;
            return this;
        }

        public Builder bankVersionID(String bankVersionID) {
            context.bankVersionID = bankVersionID;
            return this;
        }

        public Builder bankLoginID(String bankLoginID) {
            context.bankLoginID = bankLoginID;
            return this;
        }

        public Builder bizSeqID(String bizSeqID) {
            context.bizSeqID = bizSeqID;
            return this;
        }

        public Builder logBizSeqID(String logBizSeqID) {
            context.logBizSeqID = logBizSeqID;
            return this;
        }

        public Builder logRequestSeqID(String logRequestSeqID) {
            context.logRequestSeqID = logRequestSeqID;
            return this;
        }

        public Builder loggerBatchNo(String loggerBatchNo) {
            context.loggerBatchNo = loggerBatchNo;
            return this;
        }

        public Builder loggerDetailNo(String loggerDetailNo) {
            context.loggerDetailNo = loggerDetailNo;
            return this;
        }

        public Builder loggerBankNo(String loggerBankNo) {
            context.loggerBankNo = loggerBankNo;
            return this;
        }

        public Builder schedule(boolean schedule) {
            context.schedule = schedule;
            return this;
        }

        public EBContext build() {
            return context;
        }
    }
}
