/*
 * One payment as the module stores and processes it: the request line, the payer account copied from
 * the bank account, the routing flags, the state with its bank feedback, and the oversea fields.
 * Getters that differ only in spelling (getBatchSeqID/getBatchSeqId, getUseCN/getUseCn, ...) read one field.
 * 付款信息（付款记录）。
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Mutable holder whose fields all start null, since no constructor is declared; most accessors
 * store or return a field as given with no checks. The exceptions are the is... boolean views,
 * which read a null Boolean as false, and the getSys/setSys and getBiz/setBiz pairs, which read
 * and rewrite single keys of the two JSON extension fields. The other exception is bankMsgDetails,
 * which builds a display string from the bank status and bank message.
 */
public class PaymentInfo {

    /** 付款记录主键 */
    private String id;
    /** 客户号 */
    private String customID;
    /** 业务类型 */
    private String bizType;
    /** 业务子类型 */
    private String subBizType;
    /** 业务批次流水号 */
    private String batchSeqID;
    /** 入库时的请求批次号 */
    private String insertBatchSeq;
    /** 业务明细流水号 */
    private String detailSeqID;
    /** 明细业务号 */
    private String detailBizNo;
    /** 标识号 */
    private String kdFlagID;
    /** 请求流水号 */
    private String requestSeq;
    /** 请求时间 */
    private LocalDateTime requestTime;
    /** 批次总金额 */
    private BigDecimal totalAmount;
    /** 批次总笔数 */
    private Integer totalCount;
    /** 联动支付步骤类型 */
    private String linkpayType;
    /** 所属联动支付明细号 */
    private String linkpayDetailSeqId;
    /** 派生付款关联的上一步付款主键 */
    private String relativeId;
    /** 付款账号 */
    private String accNo;
    /** 付款户名 */
    private String accName;
    /** 银行版本号 */
    private String bankVersionId;
    /** 前置机登录id */
    private String bankLoginId;
    /** 付款账户所在城市 */
    private String accCity;
    /** 付款账户所在省份 */
    private String accProvince;
    /** 付款账户所在国家 */
    private String accCountry;
    /** 银行币种 */
    private String currency;
    /** 支付币种（银行币种） */
    private String payCurrency;
    /** ISO币种 */
    private String isoCurrencyCode;
    /** 收款账号 */
    private String incomeAccNo;
    /** 收款户名 */
    private String incomeAccName;
    /** 收款银行名称 */
    private String incomeBankName;
    /** 收款人开户行地址 */
    private String incomeBankAddress;
    /** 收款方国家 */
    private String incomeCountry;
    /** 收款方省份 */
    private String incomeProvince;
    /** 收款方城市 */
    private String incomeCity;
    /** 收款方地区码 */
    private String incomeAreaCode;
    /** 收款行联行号 */
    private String incomeCnaps;
    /** 收款行SWIFT码 */
    private String incomeSwiftCode;
    /** 收款支行行号 */
    private String incomeBranchNo;
    /** 收款支行名称 */
    private String incomeBranchName;
    /** 收款人地址 */
    private String incomeAddress;
    /** 收款行国家代码 */
    private String incomeBankCountryCodeWords;
    /** 金额 */
    private BigDecimal amount;
    /** 用途/摘要 */
    private String explanation;
    /** 附言 */
    private String abstractMsg;
    /** 用途代码 */
    private String useCode;
    /** 用途中文 */
    private String useCN;
    /** 预约付款时间 */
    private LocalDateTime bookingTime;
    /** 是否预约付款 */
    private Boolean bookPayFlag;
    /** 是否对私 */
    private Boolean individual;
    /** 是否同行 */
    private Boolean sameBank;
    /** 是否同城 */
    private Boolean sameCity;
    /** 是否加急 */
    private Boolean urgent;
    /** 是否合并付款 */
    private Boolean merge;
    /** 是否强制付款 */
    private Boolean force;
    /** 是否按业务号幂等 */
    private Boolean idempotency;
    /** 收款人手机号 */
    private String mobiles;
    /** 收款人邮箱 */
    private String emails;
    /** 证件类型 */
    private String certType;
    /** 证件号码 */
    private String certNum;
    /** 收款用途 */
    private String payeeUse;
    /** 透传到插件的请求信息 */
    private String transUp;
    /** 请求明细的原始扩展数据 */
    private String reversedSysField;
    /** 保留字段1 */
    private String reversed1;
    /** 付款单创建人 */
    private String paybillCreator;
    /** 付款单审核人 */
    private String paybillAuditor;
    /** 付款申请人姓名 */
    private String applyName;
    /** 付款申请人电话 */
    private String applyPhone;
    /** 银行付款实现类名 */
    private String implClassName;
    /** 付款路由日志 */
    private String packageKey;
    /** 付款状态id（见 PaymentState） */
    private Integer status;
    /** 付款状态英文名 */
    private String statusName;
    /** 付款状态说明 */
    private String statusMsg;
    /** 上一次的付款状态id */
    private Integer backStatus;
    /** 上一次的付款状态说明 */
    private String backStatusMsg;
    /** 错误信息 */
    private String errorMsg;
    /** 银行状态 */
    private String bankStatus;
    /** 银行返回信息 */
    private String bankMsg;
    /** 银行批次号 */
    private String bankBatchSeqID;
    /** 银行明细号 */
    private String bankDetailSeqID;
    /** 批次内序号 */
    private String bankSerialNo;
    /** 自定义交易序号 */
    private String bankRefID;
    /** 更新方式：SYSTEM/MANUAL */
    private String updateOperation;
    /** 手工修改理由 */
    private String reason;
    /** 手工修改操作员 */
    private String operator;
    /** 是否放弃回写 */
    private Boolean toGiveUp;
    /** 入库时间 */
    private LocalDateTime insertTime;
    /** 更新时间 */
    private LocalDateTime updateTime;
    /** 提交银行成功时间 */
    private LocalDateTime submitSuccessTime;
    /** 最近一次提交的请求流水号 */
    private String lastSubmitRequestReq;
    /** 最近一次同步的请求流水号 */
    private String lastSyncRequestReq;
    /** 境外：付款方收费账号 */
    private String payerFeeAccNo;
    /** 境外：付款方收费币种 */
    private String payerFeeCurrency;
    /** 境外：付款方收费方式 */
    private String payerFeeType;
    /** 境外：实际交易金额 */
    private BigDecimal actualAmount;
    /** 境外：多币种时的实际交易金额文本 */
    private String payActualAmount;
    /** 境外：收款行行号 */
    private String payeeBankCode;
    /** 境外：协定汇率 */
    private String exchangeRate;
    /** 境外：交易附言 */
    private String transactionRemarks;
    /** 境外：代理行账号 */
    private String proxyAccNo;
    /** 境外：代理行户名 */
    private String proxyAccName;
    /** 境外：代理行国家 */
    private String proxyBankCountry;
    /** 境外：代理行地区 */
    private String proxyBankArea;
    /** 境外：代理行SWIFT码 */
    private String proxyBankSwiftCode;
    /** 境外：代理行名称 */
    private String proxyBankName;
    /** 境外：代理行地址 */
    private String proxyBankAddress;
    /** 境外：代理行收费方式 */
    private String proxyFeeType;
    /** 境外：代理行收费币种 */
    private String proxyFeeCurrency;
    /** 境外：收款人开户行清算代码 */
    private String incomeBankLocalClearingCode;
    /** 境外：清算分行代码 */
    private String incomeBankLocalClearingBranchCode;
    /** 境外：清算支局代码 */
    private String incomeBankLocalClearingBranchSubCode;
    /** 境外：支票种类 */
    private String chequeType;
    /** 境外：送票方式 */
    private String deliveryMethod;
    /** 境外：三方收款人开户行地址 */
    private String thirdBankAddress;
    /** 境外：三方收款人名称 */
    private String thirdAccName;
    /** 境外：兑付方式 */
    private String paymentMethod;
    /** 境外：业务等级 */
    private String serviceLevel;
    /** 境外：交易合同号 */
    private String exContract;
    /** 境外：结算方式 */
    private String settlementMethod;
    /** 境外：境内国外标识 */
    private String beneCountryCode;
    /** 境外：香港FPS标识 */
    private String beneFPSId;
    /** 境外：是否通知收款方 */
    private Boolean notify;
    /** 境外：收款人邮件 */
    private String beneEmail;
    /** 境外：是否多币种 */
    private Boolean diffCurrency;
    /** 境外：交易货币币种 */
    private String exchangeCurrency;
    /** 境外：自贸区货物标识 */
    private String payProperty;
    /** 境外：保税货物标识 */
    private Boolean bondGoodsFlag;
    /** 境外：合同号码 */
    private String contractNo;
    /** 境外：发票号码 */
    private String invoiceNo;
    /** 境外：贷款属性 */
    private String payAttribute;
    /** 境外：业务类型编码 */
    private String businessTypeCode;
    /** 境外：交易编码 */
    private String txCode;
    /** 境外：社保和医保类交易编码 */
    private String socialCode;
    /** 境外：文件列表 */
    private String fileList;
    /** 境外：付款人地址 */
    private String payerAddress;
    /** 境外：交易附言 */
    private String txPostscript;
    /** 境外：合同金额 */
    private String contractAmount;
    /** 境外：交易金额 */
    private String txAmount;
    /** 境外：境外汇报标识 */
    private String declareFlag;
    /** 境外：付款方省 */
    private String payerProvince;
    /** 境外：付款方市 */
    private String payerCity;
    /** 境外：授权文件号 */
    private String authFileNo;
    /** 境外：报关单号 */
    private String declNo;
    /** 境外：原始报关单号 */
    private String origDeclNo;
    /** 境外：居民标识 */
    private String residentIndicator;
    /** 系统扩展字段（JSON文本） */
    private String sysField;
    /** 业务扩展字段（JSON文本） */
    private String bizField;

    /**
     * The record key is a plain string that the class never generates, so a new instance has a
     * null id until some caller sets one.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public String getBatchSeqId() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public void setInsertBatchSeq(String insertBatchSeq) {
        this.insertBatchSeq = insertBatchSeq;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public String getDetailSeqId() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    /**
     * Returns the stored flag id unchanged; nothing here ties it to the detail business number or
     * the serial numbers.
     */
    public String getKdFlagID() {
        return kdFlagID;
    }

    public void setKdFlagID(String kdFlagID) {
        this.kdFlagID = kdFlagID;
    }

    public void setRequestSeq(String requestSeq) {
        this.requestSeq = requestSeq;
    }

    /**
     * The request time is a LocalDateTime, which carries no zone or offset. Comparing values
     * written in different zones needs an agreed zone outside this class.
     */
    public LocalDateTime getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(LocalDateTime requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * Batch total amount and total count are stored on each payment, and the class does not check
     * them against the other payments of the batch. For example, three rows of 10.00 with a total
     * of 40.00 are accepted as they are.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns a boxed Integer that is null until set; unboxing it to int throws
     * NullPointerException in that case.
     */
    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The step type is free text, unchecked here. A payment on which it was never set returns
     * null, so checks for a link-pay step must handle null.
     */
    public String getLinkpayType() {
        return linkpayType;
    }

    public void setLinkpayType(String linkpayType) {
        this.linkpayType = linkpayType;
    }

    /**
     * Links to the link-pay detail only by value, with no object reference kept, so finding that
     * detail means looking it up by this number.
     */
    public String getLinkpayDetailSeqId() {
        return linkpayDetailSeqId;
    }

    public void setLinkpayDetailSeqId(String linkpayDetailSeqId) {
        this.linkpayDetailSeqId = linkpayDetailSeqId;
    }

    /**
     * Holds the key of the previous step's payment as a string; the class does not load or check
     * that record.
     */
    public String getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    /**
     * Payer account number and name are set separately, so replacing the number leaves the old
     * name until it is set too.
     */
    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    /**
     * Bank version and login ids are stored as given; the class does not check that they belong to
     * the payer account.
     */
    public String getBankVersionID() {
        return bankVersionId;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionID(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankLoginID() {
        return bankLoginId;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginID(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public void setAccCity(String accCity) {
        this.accCity = accCity;
    }

    public void setAccProvince(String accProvince) {
        this.accProvince = accProvince;
    }

    public void setAccCountry(String accCountry) {
        this.accCountry = accCountry;
    }

    /**
     * Three currency fields are kept side by side and none is derived from another. Setting
     * currency does not update payCurrency or isoCurrencyCode, so a caller must make sure the one
     * it reads was set.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getIsoCurrencyCode() {
        return isoCurrencyCode;
    }

    public void setIsoCurrencyCode(String isoCurrencyCode) {
        this.isoCurrencyCode = isoCurrencyCode;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public void setIncomeBankName(String incomeBankName) {
        this.incomeBankName = incomeBankName;
    }

    public String getIncomeBankAddress() {
        return incomeBankAddress;
    }

    public void setIncomeBankAddress(String incomeBankAddress) {
        this.incomeBankAddress = incomeBankAddress;
    }

    public String getIncomeCountry() {
        return incomeCountry;
    }

    public void setIncomeCountry(String incomeCountry) {
        this.incomeCountry = incomeCountry;
    }

    public String getIncomeProvince() {
        return incomeProvince;
    }

    public void setIncomeProvince(String incomeProvince) {
        this.incomeProvince = incomeProvince;
    }

    public String getIncomeCity() {
        return incomeCity;
    }

    public void setIncomeCity(String incomeCity) {
        this.incomeCity = incomeCity;
    }

    public String getIncomeAreaCode() {
        return incomeAreaCode;
    }

    public void setIncomeAreaCode(String incomeAreaCode) {
        this.incomeAreaCode = incomeAreaCode;
    }

    /**
     * The clearing bank number, SWIFT code and branch number are independent strings. Nothing here
     * requires any of them to be present, and unset ones return null.
     */
    public String getIncomeCnaps() {
        return incomeCnaps;
    }

    public void setIncomeCnaps(String incomeCnaps) {
        this.incomeCnaps = incomeCnaps;
    }

    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public void setIncomeSwiftCode(String incomeSwiftCode) {
        this.incomeSwiftCode = incomeSwiftCode;
    }

    public String getIncomeBranchNo() {
        return incomeBranchNo;
    }

    public void setIncomeBranchNo(String incomeBranchNo) {
        this.incomeBranchNo = incomeBranchNo;
    }

    public String getIncomeBranchName() {
        return incomeBranchName;
    }

    public void setIncomeBranchName(String incomeBranchName) {
        this.incomeBranchName = incomeBranchName;
    }

    public String getIncomeAddress() {
        return incomeAddress;
    }

    public void setIncomeAddress(String incomeAddress) {
        this.incomeAddress = incomeAddress;
    }

    public String getIncomeBankCountryCodeWords() {
        return incomeBankCountryCodeWords;
    }

    public void setIncomeBankCountryCodeWords(String incomeBankCountryCodeWords) {
        this.incomeBankCountryCodeWords = incomeBankCountryCodeWords;
    }

    /**
     * The amount keeps the scale the caller set, with no rounding, so 10, 10.0 and 10.00 are kept
     * distinct and only compareTo treats them as equal.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getAbstractMsg() {
        return abstractMsg;
    }

    public void setAbstractMsg(String abstractMsg) {
        this.abstractMsg = abstractMsg;
    }

    /**
     * The purpose code and its Chinese text are separate fields; setting the code does not look up
     * or change the text.
     */
    public String getUseCode() {
        return useCode;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getUseCN() {
        return useCN;
    }

    public String getUseCn() {
        return useCN;
    }

    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    /**
     * The booking time is stored independently of the booking flag, so a time may be present while
     * isBookPayFlag() is false, and the reverse.
     */
    public LocalDateTime getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(LocalDateTime bookingTime) {
        this.bookingTime = bookingTime;
    }

    /**
     * Boolean.TRUE.equals maps both null and FALSE to false, so an unset flag reads as not booked;
     * this view cannot tell unset from false.
     */
    public boolean isBookPayFlag() {
        return Boolean.TRUE.equals(bookPayFlag);
    }

    public void setBookPayFlag(Boolean bookPayFlag) {
        this.bookPayFlag = bookPayFlag;
    }

    /**
     * Same null-to-false rule: setIndividual(null) and setIndividual(false) both make this return
     * false, and only setIndividual(true) makes it true.
     */
    public boolean is2Individual() {
        return Boolean.TRUE.equals(individual);
    }

    public void setIndividual(Boolean individual) {
        this.individual = individual;
    }

    /**
     * Returns true only when the stored Boolean is TRUE, so an unset same-bank flag reads as
     * false, as for the other is2 views.
     */
    public boolean is2SameBank() {
        return Boolean.TRUE.equals(sameBank);
    }

    public void setSameBank(Boolean sameBank) {
        this.sameBank = sameBank;
    }

    /**
     * Same rule as the same-bank view. The two flags are independent, so same city may be true
     * while same bank is false.
     */
    public boolean is2SameCity() {
        return Boolean.TRUE.equals(sameCity);
    }

    public void setSameCity(Boolean sameCity) {
        this.sameCity = sameCity;
    }

    /**
     * Unlike is2Urgent, returns the raw Boolean, which is null when never set. Using it directly
     * in an if statement unboxes it and throws NullPointerException in that case.
     */
    public Boolean getUrgent() {
        return urgent;
    }

    /**
     * Null-safe view of the same field: with urgent unset, getUrgent() gives null and this gives
     * false.
     */
    public boolean is2Urgent() {
        return Boolean.TRUE.equals(urgent);
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * Raw Boolean, null when unset; is2Merge gives the null-safe reading of the same field.
     */
    public Boolean getMerge() {
        return merge;
    }

    public boolean is2Merge() {
        return Boolean.TRUE.equals(merge);
    }

    public void setMerge(Boolean merge) {
        this.merge = merge;
    }

    /**
     * Only the raw Boolean is offered for the force flag, so callers need
     * Boolean.TRUE.equals(getForce()) or a null check. Writing if (getForce()) throws
     * NullPointerException when the flag was never set.
     */
    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    /**
     * Also a raw Boolean. A null here means the flag was never set, which callers must handle
     * explicitly rather than unboxing.
     */
    public Boolean getIdempotency() {
        return idempotency;
    }

    public void setIdempotency(Boolean idempotency) {
        this.idempotency = idempotency;
    }

    public String getMobiles() {
        return mobiles;
    }

    public void setMobiles(String mobiles) {
        this.mobiles = mobiles;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertNum() {
        return certNum;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public String getPayeeUse() {
        return payeeUse;
    }

    public void setPayeeUse(String payeeUse) {
        this.payeeUse = payeeUse;
    }

    /**
     * Returned as the string that was stored; this class does not parse or check its content.
     */
    public String getTransUp() {
        return transUp;
    }

    public void setTransUp(String transUp) {
        this.transUp = transUp;
    }

    /**
     * The original extension data is kept as text separate from sysField. setSys and getSys never
     * touch it, so the two may differ after setSys writes.
     */
    public String getReversedSysField() {
        return reversedSysField;
    }

    public void setReversedSysField(String reversedSysField) {
        this.reversedSysField = reversedSysField;
    }

    public String getReversed1() {
        return reversed1;
    }

    public void setReversed1(String reversed1) {
        this.reversed1 = reversed1;
    }

    public String getPaybillCreator() {
        return paybillCreator;
    }

    public void setPaybillCreator(String paybillCreator) {
        this.paybillCreator = paybillCreator;
    }

    public void setPaybillAuditor(String paybillAuditor) {
        this.paybillAuditor = paybillAuditor;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyPhone() {
        return applyPhone;
    }

    public void setApplyPhone(String applyPhone) {
        this.applyPhone = applyPhone;
    }

    /**
     * The class name is stored as text only; nothing here loads or checks it.
     */
    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    /**
     * Boxed status id, null until set. setStatus does not update statusName, statusMsg or
     * backStatus, so a state change sets each of them.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * The English status name is a separate field, not derived from the status id; the two agree
     * only when the caller sets both.
     */
    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * The previous status is not saved automatically. To keep it, copy getStatus() into
     * setBackStatus before calling setStatus: moving from status 2 to 3 leaves backStatus at 2
     * only if that copy was made first.
     */
    public Integer getBackStatus() {
        return backStatus;
    }

    public void setBackStatus(Integer backStatus) {
        this.backStatus = backStatus;
    }

    public String getBackStatusMsg() {
        return backStatusMsg;
    }

    public void setBackStatusMsg(String backStatusMsg) {
        this.backStatusMsg = backStatusMsg;
    }

    /**
     * The error message is independent of the bank message, and bankMsgDetails does not include
     * it.
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Stored as text; when not empty it becomes the first part of bankMsgDetails.
     */
    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    /**
     * Bank batch number, detail number, serial number and reference id are four independent
     * strings. None is derived from another or from the module's own serial numbers.
     */
    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public String getBankBatchSeqId() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public String getBankDetailSeqId() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getBankSerialNo() {
        return bankSerialNo;
    }

    public void setBankSerialNo(String bankSerialNo) {
        this.bankSerialNo = bankSerialNo;
    }

    public String getBankRefID() {
        return bankRefID;
    }

    public void setBankRefID(String bankRefID) {
        this.bankRefID = bankRefID;
    }

    /**
     * The update mode is free text and the SYSTEM/MANUAL values on the field are not checked.
     * Setting it does not require reason or operator to be set.
     */
    public String getUpdateOperation() {
        return updateOperation;
    }

    public void setUpdateOperation(String updateOperation) {
        this.updateOperation = updateOperation;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setToGiveUp(Boolean toGiveUp) {
        this.toGiveUp = toGiveUp;
    }

    /**
     * Insert and update times are stored as given and the class does not stamp them, so both stay
     * null until a caller sets them.
     */
    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stays null until set; the class does not fill it when the status changes.
     */
    public LocalDateTime getSubmitSuccessTime() {
        return submitSuccessTime;
    }

    public void setSubmitSuccessTime(LocalDateTime submitSuccessTime) {
        this.submitSuccessTime = submitSuccessTime;
    }

    public void setLastSubmitRequestReq(String lastSubmitRequestReq) {
        this.lastSubmitRequestReq = lastSubmitRequestReq;
    }

    public void setLastSyncRequestReq(String lastSyncRequestReq) {
        this.lastSyncRequestReq = lastSyncRequestReq;
    }

    /**
     * Payer fee account, fee currency and fee type are three independent strings. Nothing here
     * compares the fee currency with the payment currency.
     */
    public String getPayerFeeAccNo() {
        return payerFeeAccNo;
    }

    public void setPayerFeeAccNo(String payerFeeAccNo) {
        this.payerFeeAccNo = payerFeeAccNo;
    }

    public String getPayerFeeCurrency() {
        return payerFeeCurrency;
    }

    public void setPayerFeeCurrency(String payerFeeCurrency) {
        this.payerFeeCurrency = payerFeeCurrency;
    }

    public String getPayerFeeType() {
        return payerFeeType;
    }

    public void setPayerFeeType(String payerFeeType) {
        this.payerFeeType = payerFeeType;
    }

    /**
     * The actual amount exists in two forms, a BigDecimal and a text value. Neither is derived
     * from the other, so setting one leaves the other as it was.
     */
    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(BigDecimal actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getPayActualAmount() {
        return payActualAmount;
    }

    public void setPayActualAmount(String payActualAmount) {
        this.payActualAmount = payActualAmount;
    }

    public String getPayeeBankCode() {
        return payeeBankCode;
    }

    public void setPayeeBankCode(String payeeBankCode) {
        this.payeeBankCode = payeeBankCode;
    }

    /**
     * The agreed rate is text, so its precision is exactly what was stored. Parse it, e.g. new
     * BigDecimal("6.5"), before any conversion arithmetic.
     */
    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getTransactionRemarks() {
        return transactionRemarks;
    }

    public void setTransactionRemarks(String transactionRemarks) {
        this.transactionRemarks = transactionRemarks;
    }

    /**
     * The intermediary-bank group is held in separate fields, each null until set. This class
     * accepts them all being null.
     */
    public String getProxyAccNo() {
        return proxyAccNo;
    }

    public void setProxyAccNo(String proxyAccNo) {
        this.proxyAccNo = proxyAccNo;
    }

    public String getProxyAccName() {
        return proxyAccName;
    }

    public void setProxyAccName(String proxyAccName) {
        this.proxyAccName = proxyAccName;
    }

    public String getProxyBankCountry() {
        return proxyBankCountry;
    }

    public void setProxyBankCountry(String proxyBankCountry) {
        this.proxyBankCountry = proxyBankCountry;
    }

    public String getProxyBankArea() {
        return proxyBankArea;
    }

    public void setProxyBankArea(String proxyBankArea) {
        this.proxyBankArea = proxyBankArea;
    }

    public String getProxyBankSwiftCode() {
        return proxyBankSwiftCode;
    }

    public void setProxyBankSwiftCode(String proxyBankSwiftCode) {
        this.proxyBankSwiftCode = proxyBankSwiftCode;
    }

    public String getProxyBankName() {
        return proxyBankName;
    }

    public void setProxyBankName(String proxyBankName) {
        this.proxyBankName = proxyBankName;
    }

    public String getProxyBankAddress() {
        return proxyBankAddress;
    }

    public void setProxyBankAddress(String proxyBankAddress) {
        this.proxyBankAddress = proxyBankAddress;
    }

    public String getProxyFeeType() {
        return proxyFeeType;
    }

    public void setProxyFeeType(String proxyFeeType) {
        this.proxyFeeType = proxyFeeType;
    }

    public String getProxyFeeCurrency() {
        return proxyFeeCurrency;
    }

    public void setProxyFeeCurrency(String proxyFeeCurrency) {
        this.proxyFeeCurrency = proxyFeeCurrency;
    }

    /**
     * The local clearing codes are set independently of one another.
     */
    public String getIncomeBankLocalClearingCode() {
        return incomeBankLocalClearingCode;
    }

    public void setIncomeBankLocalClearingCode(String incomeBankLocalClearingCode) {
        this.incomeBankLocalClearingCode = incomeBankLocalClearingCode;
    }

    public String getIncomeBankLocalClearingBranchCode() {
        return incomeBankLocalClearingBranchCode;
    }

    public void setIncomeBankLocalClearingBranchCode(String incomeBankLocalClearingBranchCode) {
        this.incomeBankLocalClearingBranchCode = incomeBankLocalClearingBranchCode;
    }

    public void setIncomeBankLocalClearingBranchSubCode(String incomeBankLocalClearingBranchSubCode) {
        this.incomeBankLocalClearingBranchSubCode = incomeBankLocalClearingBranchSubCode;
    }

    public String getChequeType() {
        return chequeType;
    }

    public void setChequeType(String chequeType) {
        this.chequeType = chequeType;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public void setThirdBankAddress(String thirdBankAddress) {
        this.thirdBankAddress = thirdBankAddress;
    }

    public void setThirdAccName(String thirdAccName) {
        this.thirdAccName = thirdAccName;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(String serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    /**
     * exContract and contractNo are two separate contract numbers, and neither is copied into the
     * other.
     */
    public String getExContract() {
        return exContract;
    }

    public void setExContract(String exContract) {
        this.exContract = exContract;
    }

    public String getSettlementMethod() {
        return settlementMethod;
    }

    public void setSettlementMethod(String settlementMethod) {
        this.settlementMethod = settlementMethod;
    }

    public String getBeneCountryCode() {
        return beneCountryCode;
    }

    public void setBeneCountryCode(String beneCountryCode) {
        this.beneCountryCode = beneCountryCode;
    }

    public String getBeneFPSId() {
        return beneFPSId;
    }

    public void setBeneFPSId(String beneFPSId) {
        this.beneFPSId = beneFPSId;
    }

    /**
     * Raw Boolean, null when unset, unlike isDiffCurrency, which maps null to false.
     */
    public Boolean getNotify() {
        return notify;
    }

    public void setNotify(Boolean notify) {
        this.notify = notify;
    }

    public String getBeneEmail() {
        return beneEmail;
    }

    public void setBeneEmail(String beneEmail) {
        this.beneEmail = beneEmail;
    }

    /**
     * Null-safe: true only when diffCurrency was set to TRUE. exchangeCurrency is not checked
     * against it.
     */
    public boolean isDiffCurrency() {
        return Boolean.TRUE.equals(diffCurrency);
    }

    public void setDiffCurrency(Boolean diffCurrency) {
        this.diffCurrency = diffCurrency;
    }

    public String getExchangeCurrency() {
        return exchangeCurrency;
    }

    public void setExchangeCurrency(String exchangeCurrency) {
        this.exchangeCurrency = exchangeCurrency;
    }

    public String getPayProperty() {
        return payProperty;
    }

    public void setPayProperty(String payProperty) {
        this.payProperty = payProperty;
    }

    public void setBondGoodsFlag(Boolean bondGoodsFlag) {
        this.bondGoodsFlag = bondGoodsFlag;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getPayAttribute() {
        return payAttribute;
    }

    public void setPayAttribute(String payAttribute) {
        this.payAttribute = payAttribute;
    }

    public String getBusinessTypeCode() {
        return businessTypeCode;
    }

    public void setBusinessTypeCode(String businessTypeCode) {
        this.businessTypeCode = businessTypeCode;
    }

    public String getTxCode() {
        return txCode;
    }

    public void setTxCode(String txCode) {
        this.txCode = txCode;
    }

    public String getSocialCode() {
        return socialCode;
    }

    public void setSocialCode(String socialCode) {
        this.socialCode = socialCode;
    }

    public String getFileList() {
        return fileList;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public String getPayerAddress() {
        return payerAddress;
    }

    public void setPayerAddress(String payerAddress) {
        this.payerAddress = payerAddress;
    }

    public String getTxPostscript() {
        return txPostscript;
    }

    public void setTxPostscript(String txPostscript) {
        this.txPostscript = txPostscript;
    }

    /**
     * Contract and transaction amounts are text here, not BigDecimal like amount, so they cannot
     * be compared with it without parsing.
     */
    public String getContractAmount() {
        return contractAmount;
    }

    public void setContractAmount(String contractAmount) {
        this.contractAmount = contractAmount;
    }

    public String getTxAmount() {
        return txAmount;
    }

    public void setTxAmount(String txAmount) {
        this.txAmount = txAmount;
    }

    public String getDeclareFlag() {
        return declareFlag;
    }

    public void setDeclareFlag(String declareFlag) {
        this.declareFlag = declareFlag;
    }

    public String getPayerProvince() {
        return payerProvince;
    }

    public void setPayerProvince(String payerProvince) {
        this.payerProvince = payerProvince;
    }

    public String getPayerCity() {
        return payerCity;
    }

    public void setPayerCity(String payerCity) {
        this.payerCity = payerCity;
    }

    public String getAuthFileNo() {
        return authFileNo;
    }

    public void setAuthFileNo(String authFileNo) {
        this.authFileNo = authFileNo;
    }

    /**
     * The declaration number and the original declaration number are separate fields, so a
     * replacement number does not overwrite the original unless the caller sets it there.
     */
    public String getDeclNo() {
        return declNo;
    }

    public void setDeclNo(String declNo) {
        this.declNo = declNo;
    }

    public String getOrigDeclNo() {
        return origDeclNo;
    }

    public void setOrigDeclNo(String origDeclNo) {
        this.origDeclNo = origDeclNo;
    }

    public String getResidentIndicator() {
        return residentIndicator;
    }

    public void setResidentIndicator(String residentIndicator) {
        this.residentIndicator = residentIndicator;
    }

    /**
     * Returns the raw JSON text. A string fetched earlier does not show later setSys changes,
     * because setSys assigns a new string to the field.
     */
    public String getSysField() {
        return sysField;
    }

    /**
     * Replaces the whole text at once, dropping every key set earlier through setSys. Text that is
     * not a JSON object is stored anyway and only fails on the next getSys or setSys call.
     */
    public void setSysField(String sysField) {
        this.sysField = sysField;
    }

    /**
     * 读取系统扩展字段中的值（如 incomeType、agentAccNo），没有时为 null。
     */
    public String getSys(String key) {
        // Parses sysField each time and returns null when the text is null or empty or when the
        // key is absent. Example: with {"incomeType":"1"}, getSys("incomeType") returns "1".
        return ExtFields.get(sysField, key);
    }

    /**
     * 写入系统扩展字段，值为 null 时移除该键。
     */
    public void setSys(String key, String value) {
        // Example: from null, setSys("agentAccNo","x") gives {"agentAccNo":"x"}. A following
        // setSys("agentAccNo", null) empties the object, so sysField goes back to null rather than
        // "{}". The field is assigned only after the text is rebuilt, so a parse error leaves it
        // unchanged.
        this.sysField = ExtFields.put(sysField, key, value);
    }

    /**
     * 读取业务扩展字段中的值（如退票流水号），没有时为 null。
     */
    public String getBiz(String key) {
        // Same reading rules as getSys, but on bizField. The two JSON texts are separate, so a key
        // written with setSys is not visible here.
        return ExtFields.get(bizField, key);
    }

    /**
     * 写入业务扩展字段，值为 null 时移除该键。
     */
    public void setBiz(String key, String value) {
        // Rebuilds bizField with the key added, replaced or, for a null value, removed. Keys keep
        // their insertion order, and an object left empty makes bizField null.
        this.bizField = ExtFields.put(bizField, key, value);
    }

    /**
     * 银行反馈说明：由银行状态和银行返回信息组成，两者都为空时返回空串。
     */
    public String bankMsgDetails() {
        // The status part is appended first, so when both parts exist the status always comes
        // before the message.
        StringBuilder sb = new StringBuilder();
        // isNotEmpty skips the status part for null or empty text, so an unset status adds
        // nothing.
        if (StringUtils.isNotEmpty(bankStatus)) {
            // The label comes from loadKDString, called with the Chinese text, the key
            // PaymentInfo_0 and the project name. String.format then puts the status into the %s
            // slot.
            sb.append(String.format(ResManager.loadKDString("银行状态：%s", "PaymentInfo_0", "ebg-aqap-business"), bankStatus));
        }
        if (StringUtils.isNotEmpty(bankMsg)) {
            // The separator is added only if the status part was written, so a message on its own
            // has no leading comma.
            if (sb.length() > 0) {
                sb.append("，");
            }
            // Same pattern for the bank message, using its own resource key.
            sb.append(String.format(ResManager.loadKDString("银行返回信息：%s", "PaymentInfo_1", "ebg-aqap-business"), bankMsg));
        }
        // Example, with the labels as written: status "F" with message "余额不足" gives
        // "银行状态：F，银行返回信息：余额不足". The message alone gives "银行返回信息：余额不足", and both null or empty give
        // "".
        return sb.toString();
    }
}
