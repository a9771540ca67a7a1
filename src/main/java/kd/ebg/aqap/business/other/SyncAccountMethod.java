/*
 * Implements the "syncAccount" bank service, which adds, updates or deletes bank accounts for a
 * customer in one batch. The currency-mapping hooks convert each account's currency between
 * request and ISO codes. executeClientRequest first validates every account and fills in defaults
 * (customer ID, bank version, wallet flag), so a bad entry fails the batch before anything is
 * written. It then runs doSaveOrUpdate or doDelete inside a new transaction handle, and rebuilds
 * the response by reading the touched accounts back from the store. Any failure inside the
 * transaction marks it for rollback and is rethrown as a service exception.
 */
package kd.ebg.aqap.business.other;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.business.account.atomic.ISyncAccount;
import kd.ebg.aqap.business.payment.utils.CheckUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.entity.biz.syncaccount.Account;
import kd.ebg.aqap.common.entity.biz.syncaccount.SyncAccountBody;
import kd.ebg.aqap.common.entity.biz.syncaccount.SyncAccountRequest;
import kd.ebg.aqap.common.entity.biz.syncaccount.SyncAccountResponse;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.BankAcntOpService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.utils.BankConfigUtils;
import kd.ebg.aqap.common.utils.ReUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.annotation.Autowired;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.service.bank.BankLoginService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.currency.IsoCurrency;
import kd.ebg.egf.common.repository.currency.IsoCurrencyRepository;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class SyncAccountMethod implements EBServiceMethod<SyncAccountRequest, SyncAccountResponse> {

    /**
     * Fallback list of allowed currency codes, used only when the ISO currency repository returns
     * null or no rows.
     */
    private static final List<String> EB_CURRENCIES = Lists.newArrayList("CNY", "USD", "HKD", "JPY", "EUR",
            "GBP", "CHF", "MOP", "TWD", "CAD", "AUD", "KRW", "NZD", "SGD");

    /**
     * Although injected, this field is reassigned from the Spring context on every
     * executeClientRequest call, like bankAcntService below, which is set only there.
     */
    @Autowired
    private IsoCurrencyRepository isoCurrencyRepository;
    private BankAcntService bankAcntService;

    /**
     * Converts each account's currency through the shared mapping repository, passing one map for
     * the whole batch. Unlike the response variant, this one needs a non-null body and account
     * list.
     */
    @Override
    public SyncAccountRequest mappingCurrency(SyncAccountRequest request) {
        List<Account> list = request.getBody().getAccounts();
        Map<String, String> currencyMap = new HashMap<>(16);
        list.stream().forEach(item -> {
            String currency = item.getCurrency();
            currency = MappingCurrencyRepository.getInstance().getISOMappingCurrency(currency, currencyMap);
            item.setCurrency(currency);
        });
        return request;
    }

    /**
     * Reverse mapping for the reply. A null body or an empty account list is returned unchanged.
     */
    @Override
    public SyncAccountResponse mappingCurrency(SyncAccountResponse response) {
        if (response.getBody() != null) {
            List<Account> list = response.getBody().getAccounts();
            Map<String, String> currencyMap = new HashMap<>(16);
            if (CollectionUtil.isNotEmpty(list)) {
                list.stream().forEach(item -> {
                    String currency = MappingCurrencyRepository.getInstance().getBizMappingCurrency(item.getCurrency(), currencyMap);
                    item.setCurrency(currency);
                });
            }
        }
        return response;
    }

    @Override
    public SyncAccountResponse executeClientRequest(SyncAccountRequest request, EBContext context) {
        // Both services are fetched on each call, so the fields are valid only after this point.
        isoCurrencyRepository = SpringContextUtil.getBean(IsoCurrencyRepository.class);
        bankAcntService = SpringContextUtil.getBean(BankAcntService.class);
        List<IsoCurrency> isoCurrencies = isoCurrencyRepository.findAllWithoutCache();
        List<String> ebCurrencies = EB_CURRENCIES;
        // Allowed currencies are the upper-cased ISO codes from the repository. The later contains
        // check is case-sensitive, so a request currency of "usd" fails even when "USD" is listed.
        if (isoCurrencies != null && isoCurrencies.size() > 0) {
            ebCurrencies = new ArrayList<>(isoCurrencies.size());
            for (IsoCurrency currency : isoCurrencies) {
                ebCurrencies.add(currency.getIsoCode().toUpperCase(Locale.ENGLISH));
            }

        }

        SyncAccountBody body = request.getBody();
        int operationCode = body.getOperationCode();
        // 1: add or update, 2: delete
        if (operationCode != 1 && operationCode != 2) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("不支持的操作码：%s。", "SyncAccountMethod_26", "ebg-aqap-business"),operationCode));
        }

        int totalCount = body.getTotalCount();
        List<Account> accounts = body.getAccounts();
        // A null list, or a size that differs from the declared totalCount, rejects the request.
        // For example, totalCount 3 with two accounts fails.
        if (Objects.isNull(accounts) || accounts.size() != totalCount) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("没有传帐号，或者帐号列表数量与总数量不匹配。", "SyncAccountMethod_1", "ebg-aqap-business"));
        }

        // Collects account numbers for the read-back. Duplicates collapse, so the response
        // totalCount can be smaller than the request's.
        Set<String> accNos = new HashSet<>(16);
        // Validation loop: every check here runs for every account before the transaction starts.
        // Preconditions failures surface as IllegalArgumentException with the localized message.
        for (Account account : accounts) {
            if (StrUtil.isBlank(account.getCustomID())) {
                account.setCustomID(context.getCustomID());
            }
            // CNAPS code is optional, but when present it must be 1 to 12 digits. For example,
            // "102100099996" passes and "1021-0009" fails.
            if(!StringUtils.isEmpty(account.getCnaps())){
                Preconditions.checkArgument(ReUtil.isMatch("^\\d{1,12}$", account.getCnaps()), ResManager.loadKDString("联行号格式不正确，只能为不大于12位的纯数字。", "SyncAccountMethod_2", "ebg-aqap-business"));
            }
            Preconditions.checkArgument(Objects.nonNull(account.getAccNo()), ResManager.loadKDString("账号不能为空。", "SyncAccountMethod_33", "ebg-aqap-business"));
            Preconditions.checkArgument(Objects.nonNull(account.getAccName()), String.format(ResManager.loadKDString("账号:%s的户名不能为空。", "SyncAccountMethod_34", "ebg-aqap-business"), account.getAccNo()));
            Preconditions.checkArgument(Objects.nonNull(account.getBankLoginId()), String.format(ResManager.loadKDString("账号:%s的前置机登录id不能为空。", "SyncAccountMethod_35", "ebg-aqap-business"), account.getAccNo()));
            // Checks the currency against the allowed list first, then checks that the login
            // exists, then checks that the login's version maps that currency.
            Preconditions.checkArgument(ebCurrencies.contains(account.getCurrency()), String.format(ResManager.loadKDString("币种%s不在银企支持的币种列表中。", "SyncAccountMethod_36", "ebg-aqap-business"), account.getCurrency()));
            Preconditions.checkArgument(this.checkLogin(account.getBankLoginId(), account.getCustomID()), String.format(ResManager.loadKDString("当前前置机%s不存在，请先到银企云管理平台配置。", "SyncAccountMethod_37", "ebg-aqap-business"), account.getBankLoginId()));

            Preconditions.checkArgument(bankAcntService.currencySupported(account.getCurrency(), account.getBankLoginId(), account.getCustomID()),
                    String.format(ResManager.loadKDString("前置机%s", "SyncAccountMethod_27", "ebg-aqap-business"), account.getBankLoginId())
                            + String.format(ResManager.loadKDString("对应的版本未配置该币种%s的映射关系，请先到银企云管理平台配置。", "SyncAccountMethod_28", "ebg-aqap-business"), account.getCurrency()));
            // A missing bank version is taken from the login ID up to the first "-". For example,
            // "XYZ_DC-7" gives "XYZ_DC"; an ID without "-" is used whole.
            if (StringUtils.isEmpty(account.getBankVersionId())) {
                String bankVersionID = account.getBankLoginId().split("-")[0];
                account.setBankVersionId(bankVersionID);
            }
            if (account.getHasEcny() == null) {
                account.setHasEcny(false);
            }
            // Wallet rules apply only to add/update. The wallet flag must agree with whether the
            // bank version ends in "ECNY", and an enabled wallet also needs both a level and a
            // type.
            if (operationCode == 1) {
                if (account.getHasEcny() && !account.getBankVersionId().endsWith("ECNY")) {
                    throw EBExceiptionUtil.serviceException(
                            String.format(ResManager.loadKDString("账号同步失败：%s还未支持钱包功能，无法启用钱包账号", "SyncAccountMethod_44", "ebg-aqap-business"), account.getBankVersionId()));
                }
                if (!account.getHasEcny() && account.getBankVersionId().endsWith("ECNY")) {
                    throw EBExceiptionUtil.serviceException(
                            String.format(ResManager.loadKDString("是否是钱包账户参数异常：%s", "SyncAccountMethod_43", "ebg-aqap-business"), account.getHasEcny()));
                }
                if (account.getHasEcny() && account.getBankVersionId().endsWith("ECNY") && StringUtils.isEmpty(account.getAccEcnyLevel())) {
                    throw EBExceiptionUtil.serviceException(
                            String.format(ResManager.loadKDString("账号同步失败：%s钱包等级不能为空，无法启用钱包账号", "SyncAccountMethod_41", "ebg-aqap-business"), account.getAccEcnyLevel()));
                }
                if (account.getHasEcny() && account.getBankVersionId().endsWith("ECNY") && StringUtils.isEmpty(account.getAccEcnyType())) {
                    throw EBExceiptionUtil.serviceException(
                            String.format(ResManager.loadKDString("账号同步失败：%s钱包类型不能为空，无法启用钱包账号", "SyncAccountMethod_46", "ebg-aqap-business"), account.getAccEcnyType()));
                }
            }
            // Fills the descriptive login text from getLoginDesc. It is empty when the login is
            // not found, though checkLogin above already required it to exist.
            account.setBankLoginDesc(this.getLoginDesc(account.getCustomID(), account.getBankLoginId()));
            // Only accounts without a SWIFT code get the account-number character check and a
            // trimmed name. The listed bank versions skip the character check but are still
            // trimmed.
            if (StringUtils.isEmpty(account.getSwiftCode())) {
                List<String> skipCheckBankVersions = Lists.newArrayList("BOCHK_DC", "ALIPAY_CMP", "WECHAT_DC"
                        , "ZJWS_OPA", "NBB_OPA", "CBS_OPA");
                boolean isSkipCheck = skipCheckBankVersions.contains(account.getBankVersionId());
                if (!isSkipCheck) {
                    Preconditions.checkArgument(CheckUtil.checkNumber(account.getAccNo()),
                            String.format(ResManager.loadKDString("账号“%s”包含非法字符，请检查。", "SyncAccountMethod_14", "ebg-aqap-business"), account.getAccNo()));
                }
                account.setAccName(account.getAccName().trim());
            }
            accNos.add(account.getAccNo());
        }

        // Everything below runs in a new transaction. Because doSaveOrUpdate and doDelete throw on
        // the first bad account, no partial batch is kept: the catch marks the whole handle for
        // rollback.
        TXHandle h = TX.requiresNew();
        try {
            if (operationCode == 1) {
                doSaveOrUpdate(accounts);
            } else {
                doDelete(accounts);
            }
            SyncAccountResponse response = new SyncAccountResponse();
            SyncAccountBody responseBody = new SyncAccountBody();
            // The response lists the stored state of each distinct account number rather than
            // echoing the request. Accounts the store no longer returns are omitted.
            responseBody.setAccounts(this.getAccount(accNos));
            responseBody.setOperationCode(operationCode);
            responseBody.setTotalCount(accNos.size());
            response.setBody(responseBody);
            return response;
        } catch (Exception e) {
            h.markRollback();
            // Wraps every failure, including the pre-check exceptions raised in the save and
            // delete helpers, into one service exception that keeps the cause.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("同步账号出现异常。", "SyncAccountMethod_15", "ebg-aqap-business"), e);
        } finally {
            try {
                // Closing commits or rolls back according to markRollback. A failure while closing
                // is also reported as a sync error.
                h.close();
            } catch (Throwable e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("同步账号出现异常。", "SyncAccountMethod_15", "ebg-aqap-business"), e);
            }
        }
    }

    @Override
    public boolean needCheckAccNo() {
        return false;
    }

    /**
     * Builds response accounts by looking each number up under the current context's customer ID
     * and field-copying the stored record. The result keeps the set's iteration order, not the
     * request order.
     */
    private List<Account> getAccount(Set<String> accNos) {
        List<Account> accounts = new ArrayList<>(accNos.size());
        BankAcntService acntService = BankAcntService.getInstance();
        for (String accNo : accNos) {
            BankAcnt bankAcnt = acntService.selectByCustomIDAndAccNo(accNo, EBContext.getContext().getCustomID());
            if (Objects.nonNull(bankAcnt)) {
                Account account = new Account();
                FieldUtils.fieldsCopy(bankAcnt, account);
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * Saves accounts one at a time; the first failure throws and aborts the rest. The two maps
     * live for a single call: counryMap caches country lookups, and attrMap is handed to every
     * executeSave.
     */
    private void doSaveOrUpdate(List<Account> accounts) {
        BankAcntOpService acntService = BankAcntOpService.getInstance();
        BankLoginService loginService = BankLoginService.getInstance();
        Map<String, String> counryMap = new HashMap<>(2);
        Map<String, DynamicObject> attrMap = new HashMap<>(2);
        for (Account account : accounts) {
            BankLogin login = loginService.getByCustomIdAndLoginId(account.getCustomID(), account.getBankLoginId());
            if (login != null) {
                // A login is usable only when its config type is "0" (not dedicated) and its
                // enable flag is "1".
                Preconditions.checkArgument("0".equals(login.getConfigType()),
                        ResManager.loadKDString("当前账号所属前置机已被[查询与支付-前置机配置]设置为专属前置机，请选择其他银企接口。", "SyncAccountMethod_16", "ebg-aqap-business"));
                Preconditions.checkArgument("1".equals(login.getEnable()),
                        ResManager.loadKDString("当前前置机已被删除，请选择其他银企接口。", "SyncAccountMethod_17", "ebg-aqap-business"));
                BankAcnt bankAcnt = new BankAcnt();
                FieldUtils.fieldsCopy(account, bankAcnt);
                // A missing note flag defaults to false so the capability check below can unbox
                // it.
                if (account.getHasNote() == null) {
                    bankAcnt.setHasNote(false);
                }
                handleAccountEncy(bankAcnt, account);
                if (CollectionUtil.isEmpty(account.getProxy())) {
                    bankAcnt.setProxy(Lists.newArrayList());
                } else {
                    handleProxyAccount(bankAcnt, account);
                }
                // The bank name fills both bankName and cnapname.
                bankAcnt.setBranchNo(account.getBranchNo());
                bankAcnt.setBankName(account.getBankName());
                bankAcnt.setCnapname(account.getBankName());


                String city = account.getCity();
                // Area-code lookup and the receipt and note capability checks use the version
                // prefix of the login ID. The stored bankVersionId, by contrast, comes from the
                // login record itself.
                String bankVersionID = account.getBankLoginId().split("-")[0];
                handleAccountAreaCode(bankAcnt, account, bankVersionID, city);
                bankAcnt.setBankVersionId(login.getBankVersionId());
                bankAcnt.setBankShortName(BankBundleManager.getInstance().getBankShortName(login.getBankVersionId()));
                // Province and city are joined with a comma, for example "Zhejiang,Hangzhou". A
                // null part is concatenated as the text "null".
                bankAcnt.setBankAddress(account.getProvince() + ',' + account.getCity());

                String country = account.getCountry();
                // Resolves the country once per distinct value. It looks up bd_country by number,
                // simple spelling or name, and uses the two-letter code when one is found.
                // Otherwise the input is kept as given, so "CN" with no matching row stays "CN".
                country = counryMap.computeIfAbsent(country, key -> {
                    QFilter filter = QFilter.of("number=? or simplespell=? or name=?", key, key, key);
                    DynamicObject dynamicObject = QueryServiceHelper.queryOne("bd_country", "twocountrycode", filter.toArray());
                    if (dynamicObject != null && StringUtils.isNotEmpty(dynamicObject.getString("twocountrycode"))) {
                        key = dynamicObject.getString("twocountrycode");
                    }
                    return key;
                });
                bankAcnt.setCountry(country);
                //如果是未支持电子回单
                if (bankAcnt.getHasReceipt() && !BankConfigUtils.isHasReceipt(bankVersionID)) {
                    throw EBExceiptionUtil.preCheckException(
                            String.format(ResManager.loadKDString("账号同步失败：%s还未支持对接电子回单下载功能，无法启用回单账号。", "SyncAccountMethod_25", "ebg-aqap-business"), login.getBankName()));
                }
                if (bankAcnt.getHasNote() && !BankConfigUtils.isHasNote(bankVersionID)) {
                    throw EBExceiptionUtil.preCheckException(
                            String.format(ResManager.loadKDString("账号同步失败：%s还未支持对接电票功能，无法启用电票账号。", "SyncAccountMethod_47", "ebg-aqap-business"), login.getBankName()));
                }
                account.setSyncStatus("SUCCESS");
                account.setSyncStatusMsg(ResManager.loadKDString("账号同步成功", "SyncAccountMethod_20", "ebg-aqap-business"));
                try {
                    // Any save error is rethrown as a pre-check exception that carries the
                    // original message. The caller then rolls back.
                    acntService.executeSave(bankAcnt, true, attrMap);
                    account.setSyncStatus("SUCCESS");
                    account.setSyncStatusMsg(ResManager.loadKDString("账号同步成功", "SyncAccountMethod_20", "ebg-aqap-business"));
                } catch (Throwable e) {
                    String msg = String.format(ResManager.loadKDString("账号同步失败：%s。", "SyncAccountMethod_30", "ebg-aqap-business"), e.getMessage());
                    throw EBExceiptionUtil.preCheckException(msg, e);
                }
            } else {
                // Reached only when the login vanished after validation, since checkLogin already
                // required it.
                throw new IllegalArgumentException(
                        String.format(ResManager.loadKDString("无法查询到账号%s的登录信息。", "SyncAccountMethod_29", "ebg-aqap-business"), account.getAccNo()));
            }
        }
    }

    /**
     * A null wallet flag becomes false. When the flag is true, level and type are copied
     * explicitly; when it is false, nothing else is set here. The method is public, so it can be
     * called without the defaulting done in executeClientRequest.
     */
    public void handleAccountEncy(BankAcnt bankAcnt, Account account) {
        if (account.getHasEcny() == null) {
            bankAcnt.setHasEcny(false);
        } else if (account.getHasEcny()) {
            bankAcnt.setAccEcnyLevel(account.getAccEcnyLevel());
            bankAcnt.setAccEcnyType(account.getAccEcnyType());
        }
    }

    /**
     * Copies each request proxy field by field into a new stored proxy, keeping their order.
     */
    public void handleProxyAccount(BankAcnt bankAcnt, Account account) {
        List<BankAcnt.Proxy> proxy = new ArrayList<>(1);
        for (Account.Proxy aProxy : account.getProxy()) {
            BankAcnt.Proxy bProxy = new BankAcnt.Proxy();
            FieldUtils.fieldsCopy(aProxy, bProxy);
            proxy.add(bProxy);
        }
        bankAcnt.setProxy(proxy);
    }

    /**
     * Only bank versions whose bundle supplies an ISyncAccount get an area code, read from the
     * "AREACODE" key of the city lookup. The request CNAPS code is copied in the same branch, so
     * for other versions neither is set here.
     */
    public void handleAccountAreaCode(BankAcnt bankAcnt, Account account, String bankVersionID, String city) {
        ISyncAccount syncAccount = BankBundleManager.getInstance().getSyncAccountImpl(bankVersionID, ISyncAccount.class);
        if (Objects.nonNull(syncAccount)) {
            Map<String, String> saMap = syncAccount.getAreaCodeAndCnap(city);
            bankAcnt.setAreaCode(saMap.get("AREACODE"));
            bankAcnt.setCnaps(account.getCnaps());
        }
    }


    /**
     * Deletes by account number only after confirming the account has no payments in SUBMITTING or
     * UNKNOWN state for its customer. One blocked or failing account throws, which makes the
     * caller roll back earlier deletions in the same batch.
     */
    private void doDelete(List<Account> accounts) {
        BankAcntService acntService = BankAcntService.getInstance();
        for (Account account : accounts) {
            long size = PaymentInfoService.getInstance().countByAccNoAndCustomID(PaymentState.SUBMITTING.getId(), PaymentState.UNKNOWN.getId(), account.getAccNo(), account.getCustomID());
            if (size == 0) {
                try {
                    acntService.deleteByAccNo(account.getAccNo());
                    //数据保存成功,同步状态变更为成功
                    account.setSyncStatus("SUCCESS");
                    account.setSyncStatusMsg(ResManager.loadKDString("账号删除成功", "SyncAccountMethod_22", "ebg-aqap-business"));
                } catch (Throwable e) {
                    String msg = String.format(ResManager.loadKDString("账号删除失败：%s。", "SyncAccountMethod_31", "ebg-aqap-business"), e.getMessage());
                    throw EBExceiptionUtil.preCheckException(msg, e);
                }
                // Clears the login description for deleted accounts.
                account.setBankLoginDesc("");
            } else {
                String msg = ResManager.loadKDString("账号删除失败：当前账号存在“交易未确认”的付款记录，请手工修改后再次尝试删除账号操作。", "SyncAccountMethod_24", "ebg-aqap-business");
                throw EBExceiptionUtil.preCheckException(msg);
            }

        }
    }

    /**
     * True when a login record exists for this customer and login ID.
     */
    private boolean checkLogin(String bankLoginId, String customerNo) {
        BankLogin login = BankLoginService.getInstance().getByCustomIdAndLoginId(customerNo, bankLoginId);
        return login != null;
    }

    /**
     * Formats the login as version name, login ID and login name, with a null name treated as
     * empty. With the default pattern, "V", "L1" and no name give "V-登录用户-L1。". An unknown login
     * yields "".
     */
    private String getLoginDesc(String customId, String loginId) {
        String loginDesc = "";
        BankLoginService bankLoginService = BankLoginService.getInstance();
        BankLogin login = bankLoginService.getByCustomIdAndLoginId(customId, loginId);
        if (login != null) {
            String bankLoginName = login.getBankLoginName() == null ? "" : login.getBankLoginName();
            loginDesc = String.format(
                    ResManager.loadKDString("%1$s-登录用户-%2$s%3$s。", "SyncAccountMethod_32", "ebg-aqap-business"),
                    login.getBankVersionName(), login.getKey().getBankLoginId(), bankLoginName);
        }
        return loginDesc;
    }

    @Override
    public String bizName() {
        return "syncAccount";
    }
}
