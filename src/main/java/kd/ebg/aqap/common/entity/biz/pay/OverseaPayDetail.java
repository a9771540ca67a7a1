/*
 * One line of an oversea payment: the common payee fields plus the cross-border fields (fees, proxy bank,
 * clearing codes, declarations).
 * 境外付款明细。
 */
package kd.ebg.aqap.common.entity.biz.pay;

/**
 * Mutable holder for one oversea payment line. It has payee fields shaped like those of
 * LinkPayDetail, then cross-border fields for fees, exchange, proxy bank, clearing codes, cheques
 * and declarations, then EB and bank results. Unlike LinkPayDetail, amount is text here and there
 * is no bookingTime, so values pass through as received. Every field starts null; the four
 * is-getters turn a null flag into false, while every other getter returns exactly what was set,
 * including empty strings.
 */
public class OverseaPayDetail {

    /** 批次流水号 */
    private String batchSeqID;
    /** 明细流水号 */
    private String detailSeqID;
    /** 明细业务号 */
    private String detailBizNo;
    /** 收款账号 */
    private String incomeAccNo;
    /** 收款户名 */
    private String incomeAccName;
    /** 收款方类型：individual/company */
    private String incomeType;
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
    private String incomeCnapsCode;
    /** 收款行SWIFT码 */
    private String incomeSwiftCode;
    /** 金额（文本） */
    private String amount;
    /** 是否加急 */
    private Boolean urgent;
    /** 是否强制付款 */
    private Boolean force;
    /** 用途中文 */
    private String useCN;
    /** 用途/摘要 */
    private String explanation;
    /** 附言 */
    private String abstractMsg;
    /** 明细扩展数据（JSON文本） */
    private String extData;
    /** 校验字段 */
    private String verifyField;
    /** 付款方收费账号 */
    private String payerFeeAccNo;
    /** 付款方收费币种 */
    private String payerFeeCurrency;
    /** 付款方收费方式 */
    private String payerFeeType;
    /** 实际交易金额（文本） */
    private String actualAmount;
    /** 支付币种（收款币种） */
    private String payCurrency;
    /** 协定汇率 */
    private String exchangeRate;
    /** 收款行行号 */
    private String incomeBankCode;
    /** 收款人地址 */
    private String incomeAddress;
    /** 收款人开户行清算代码 */
    private String incomeBankLocalClearingCode;
    /** 清算分行代码 */
    private String incomeBankLocalClearingBranchCode;
    /** 清算支局代码 */
    private String incomeBankLocalClearingBranchsubCode;
    /** 交易附言 */
    private String transactionRemarks;
    /** 代理行账号 */
    private String proxyAccNo;
    /** 代理行户名 */
    private String proxyAccName;
    /** 代理行国家 */
    private String proxyBankCountry;
    /** 代理行地区 */
    private String proxyBankArea;
    /** 代理行/清算行SWIFT码 */
    private String proxyBankSwiftCode;
    /** 代理行/清算行名称 */
    private String proxyBankName;
    /** 代理行地址 */
    private String proxyBankAddress;
    /** 代理行收费方式 */
    private String proxyFeeType;
    /** 代理行收费币种 */
    private String proxyFeeCurrency;
    /** 支票种类 */
    private String chequeType;
    /** 送票方式 */
    private String deliveryMethod;
    /** 三方收款人开户行地址 */
    private String receiverAddress;
    /** 三方收款人名称 */
    private String receiverName;
    /** 兑付行扣账备注 */
    private String chequeUsage;
    /** 兑付方式 */
    private String paymentMethod;
    /** 业务等级 */
    private String serviceLevel;
    /** 交易合同号 */
    private String exContract;
    /** 结算方式 */
    private String settlementMethod;
    /** 境内国外标识 */
    private String beneCountryCode;
    /** 香港FPS标识 */
    private String beneFPSId;
    /** 是否通知收款方（true/false文本） */
    private String isNotify;
    /** 收款人邮件 */
    private String beneEmail;
    /** 付款申请人姓名 */
    private String applyName;
    /** 付款申请人电话 */
    private String applyPhone;
    /** 是否多币种 */
    private Boolean diffCurrency;
    /** 交易货币币种 */
    private String exchangeCurrency;
    /** 自贸区货物标识 */
    private String payProperty;
    /** 保税货物标识 */
    private Boolean bondGoodsFlag;
    /** 合同号码 */
    private String contractNo;
    /** 发票号码 */
    private String invoiceNo;
    /** 贷款属性 */
    private String payAttribute;
    /** 业务类型编码 */
    private String businessTypeCode;
    /** 交易编码 */
    private String txCode;
    /** 社保和医保类交易编码 */
    private String socialCode;
    /** 文件列表 */
    private String fileList;
    /** 付款人地址 */
    private String payerAddress;
    /** 交易附言 */
    private String txPostscript;
    /** 合同金额 */
    private String contractAmount;
    /** 交易金额 */
    private String txAmount;
    /** 境外汇报标识 */
    private String declareFlag;
    /** 付款方省 */
    private String payerProvince;
    /** 付款方市 */
    private String payerCity;
    /** 授权文件号 */
    private String authFileNo;
    /** 报关单号 */
    private String declNo;
    /** 原始报关单号 */
    private String origDeclNo;
    /** 居民标识 */
    private String residentIndicator;
    /** 标识号 */
    private String kdFlagID;
    /** 银企付款记录号 */
    private String ebSeqId;
    /** 银企状态 */
    private String ebStatus;
    /** 银企状态说明 */
    private String ebStatusMsg;
    /** 银行批次号 */
    private String bankBatchSeqID;
    /** 银行明细号 */
    private String bankDetailSeqID;
    /** 银行状态 */
    private String bankStatus;
    /** 银行返回信息 */
    private String bankMsg;

    /**
     * batchSeqID is repeated on each line as well as on OverseaPayBody, and nothing keeps the two
     * in step, so a detail moved between bodies keeps its old value.
     */
    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    /**
     * detailSeqID and detailBizNo are plain text with no uniqueness check, so two details in one
     * body may carry the same value.
     */
    public String getDetailSeqID() {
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
     * incomeAccNo and incomeAccName are stored as given, with no trimming or format check, so an
     * account number containing spaces keeps them.
     */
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

    /**
     * incomeType accepts any string, and the values in its field comment are not enforced here.
     */
    public String getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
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

    /**
     * incomeCountry, incomeProvince, incomeCity and incomeAreaCode are independent, and none is
     * derived from incomeBankAddress or incomeAddress.
     */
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
     * incomeCnapsCode, incomeSwiftCode and the later incomeBankCode and clearing codes are
     * separate fields, none derived from another, so a line may carry any mix of them.
     */
    public String getIncomeCnapsCode() {
        return incomeCnapsCode;
    }

    public void setIncomeCnapsCode(String incomeCnapsCode) {
        this.incomeCnapsCode = incomeCnapsCode;
    }

    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public void setIncomeSwiftCode(String incomeSwiftCode) {
        this.incomeSwiftCode = incomeSwiftCode;
    }

    /**
     * amount is text, so "1000.50" keeps its exact digits; a caller converting with new BigDecimal
     * gets scale 2, whereas LinkPayDetail already holds a BigDecimal.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Null and FALSE both read as false and only an explicit TRUE gives true, so an unset urgent
     * flag counts as not urgent.
     */
    public boolean isUrgent() {
        return Boolean.TRUE.equals(urgent);
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * Same null-to-false rule for force.
     */
    public boolean isForce() {
        return Boolean.TRUE.equals(force);
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    /**
     * useCN, explanation and abstractMsg are separate text fields, and unlike LinkPayDetail there
     * is no useCode field here.
     */
    public String getUseCN() {
        return useCN;
    }

    public void setUseCN(String useCN) {
        this.useCN = useCN;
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
     * extData here is the line's own JSON text, separate from the body's extData, and neither is
     * merged into the other.
     */
    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    /**
     * The line-level verifyField is stored apart from the body's verifyField, so the two can
     * differ.
     */
    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    /**
     * payerFeeAccNo, payerFeeCurrency and payerFeeType describe the payer's fee and are
     * independent of proxyFeeType and proxyFeeCurrency further down, so setting one group does not
     * affect the other.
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
     * actualAmount, amount, contractAmount and txAmount are four separate text values, none
     * computed from another or from exchangeRate, so keeping them consistent is up to the caller.
     * For example, amount "100" with exchangeRate "7.1" does not set actualAmount to "710".
     */
    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    /**
     * payCurrency is not checked against payerFeeCurrency or exchangeCurrency.
     */
    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    /**
     * exchangeRate is text, so a rate such as "7.1234" keeps all four decimals until a caller
     * parses it.
     */
    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getIncomeBankCode() {
        return incomeBankCode;
    }

    public void setIncomeBankCode(String incomeBankCode) {
        this.incomeBankCode = incomeBankCode;
    }

    /**
     * incomeAddress belongs to the payee and incomeBankAddress to the payee's bank; they are
     * separate fields and neither fills the other.
     */
    public String getIncomeAddress() {
        return incomeAddress;
    }

    public void setIncomeAddress(String incomeAddress) {
        this.incomeAddress = incomeAddress;
    }

    /**
     * The three local clearing codes run from bank to branch to sub-branch in their field comments
     * but are stored independently, so a sub-branch code can be set without the others.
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

    public String getIncomeBankLocalClearingBranchsubCode() {
        return incomeBankLocalClearingBranchsubCode;
    }

    public void setIncomeBankLocalClearingBranchsubCode(String incomeBankLocalClearingBranchsubCode) {
        this.incomeBankLocalClearingBranchsubCode = incomeBankLocalClearingBranchsubCode;
    }

    /**
     * transactionRemarks and txPostscript both carry a transaction postscript according to their
     * field comments, yet they are separate fields, so writing one leaves the other unchanged.
     */
    public String getTransactionRemarks() {
        return transactionRemarks;
    }

    public void setTransactionRemarks(String transactionRemarks) {
        this.transactionRemarks = transactionRemarks;
    }

    /**
     * The proxy-bank fields from proxyAccNo to proxyFeeCurrency are all optional text, and nothing
     * checks that the group is filled in full.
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
     * chequeType through paymentMethod are independent text fields that nothing here requires, so
     * any of them can stay null.
     */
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

    /**
     * receiverAddress and receiverName describe a third-party receiver and do not replace
     * incomeAccName or incomeAddress, so both sets may be filled at once.
     */
    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getChequeUsage() {
        return chequeUsage;
    }

    public void setChequeUsage(String chequeUsage) {
        this.chequeUsage = chequeUsage;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * serviceLevel, exContract and settlementMethod are free text, with no list of allowed values
     * here.
     */
    public String getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(String serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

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

    /**
     * beneCountryCode, beneFPSId and beneEmail are payee extras kept apart from incomeCountry and
     * the payee account fields.
     */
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
     * isNotify is a String, not a Boolean, so "true", "TRUE" and "yes" are all kept as given and
     * no is-style getter converts it, unlike isDiffCurrency below.
     */
    public String getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(String isNotify) {
        this.isNotify = isNotify;
    }

    public String getBeneEmail() {
        return beneEmail;
    }

    public void setBeneEmail(String beneEmail) {
        this.beneEmail = beneEmail;
    }

    /**
     * applyName and applyPhone describe the person applying for the payment rather than the payer
     * account, and they are not validated.
     */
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
     * diffCurrency follows the same null-to-false rule as urgent, so a line that never set it
     * reads as false.
     */
    public boolean isDiffCurrency() {
        return Boolean.TRUE.equals(diffCurrency);
    }

    public void setDiffCurrency(Boolean diffCurrency) {
        this.diffCurrency = diffCurrency;
    }

    /**
     * exchangeCurrency and payCurrency are separate fields, and isDiffCurrency is not computed by
     * comparing them, so it reports only what was set.
     */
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

    /**
     * bondGoodsFlag is a Boolean that reads as false when null, while payProperty is plain text
     * with no such conversion.
     */
    public boolean isBondGoodsFlag() {
        return Boolean.TRUE.equals(bondGoodsFlag);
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

    /**
     * businessTypeCode, txCode and socialCode are separate codes, and none is looked up or checked
     * against another here.
     */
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

    /**
     * fileList is a single String, not a list, so any structure inside it is left to whoever
     * builds and reads it.
     */
    public String getFileList() {
        return fileList;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    /**
     * payerAddress, payerProvince and payerCity describe the payer side and are independent of the
     * payee location fields.
     */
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

    /**
     * declareFlag, authFileNo, declNo, origDeclNo and residentIndicator are stored as given, and
     * nothing here checks that declaration numbers are present when declareFlag is set.
     */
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
     * kdFlagID is plain text stored as set, with no uniqueness check across details.
     */
    public String getKdFlagID() {
        return kdFlagID;
    }

    public void setKdFlagID(String kdFlagID) {
        this.kdFlagID = kdFlagID;
    }

    /**
     * ebSeqId, ebStatus and ebStatusMsg hold the EB-side record, kept apart from bankStatus and
     * bankMsg at the end, and the two results are not reconciled here.
     */
    public String getEbSeqId() {
        return ebSeqId;
    }

    public void setEbSeqId(String ebSeqId) {
        this.ebSeqId = ebSeqId;
    }

    public String getEbStatus() {
        return ebStatus;
    }

    public void setEbStatus(String ebStatus) {
        this.ebStatus = ebStatus;
    }

    public String getEbStatusMsg() {
        return ebStatusMsg;
    }

    public void setEbStatusMsg(String ebStatusMsg) {
        this.ebStatusMsg = ebStatusMsg;
    }

    /**
     * The getter and setter name the property bankBatchSeqId but the field is bankBatchSeqID, so
     * getter-based mappers use the first spelling and field-based mappers the second.
     */
    public String getBankBatchSeqId() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqId(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    /**
     * Same naming split: the property is bankDetailSeqId and the field is bankDetailSeqID.
     */
    public String getBankDetailSeqId() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqId(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    /**
     * bankStatus and bankMsg are free text, and this class does not map the bank status to
     * ebStatus.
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
}
