/*
 * Accepts a batch link-pay request, validates it, and turns each detail into a first-step payment
 * that is saved and then dispatched asynchronously. The first detail decides whether the bank
 * plugin handles the whole chain natively; otherwise each detail becomes a transfer-down from the
 * parent account to the first child account, after the plugin is confirmed to implement
 * transfer-down, transfer-up and outward payment. Rejections from every check collect in one
 * InvalidPaymentResult. With batch rollback on, any rejection aborts the batch; otherwise the
 * rejected details are filtered out before packaging, persisting and async submission. Per-request
 * caches are always released at the end.
 */
package kd.ebg.aqap.business.payment;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.exception.IllegalPaymentResult;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.business.payment.utils.AccessUtils;
import kd.ebg.aqap.business.payment.utils.InfoConvertUtils;
import kd.ebg.aqap.business.payment.utils.LinkPayCacheFactory;
import kd.ebg.aqap.business.payment.utils.LinkPayUtils;
import kd.ebg.aqap.business.payment.utils.LinkPaymentConvert;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequestBody;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayResponse;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.model.LinkPayStepInfo;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBDuplicateException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.service.keywords.BankKeyWordsService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Link-pay service entry point. needCheckAccNo tells the framework to check account numbers, and
 * bizName reports the link-pay business name.
 */
public class LinkPayMethod implements EBServiceMethod<LinkPayRequest, LinkPayResponse> {
    /**
     * Resource project key passed to every ResManager.loadKDString call below, so localized
     * messages resolve from this module.
     */
    private static final String SOURCE = "ebg-aqap-business";

    private EBGLogger logger = EBGLogger.getInstance().getLogger(LinkPayMethod.class);

    /**
     * Returns a response built from every converted detail, including rejected ones, so the caller
     * gets a per-detail outcome. Persisting and submission happen only for the details that
     * survive filtering.
     */
    @Override
    public LinkPayResponse executeClientRequest(LinkPayRequest request, EBContext context) {
        // 防重放key
        String key = request.getHeader().getCustomId() + "_" + request.getBody().getBatchSeqID();
        // 判断是否是批量异常回滚 如果是 那么批量中只要有一个数据有问题 全部数据都不插库
        boolean isBatchRollBack = PaymentUtil.isBatchPayRollBack(request);
        // 非法记录
        InvalidPaymentResult paymentResult = new InvalidPaymentResult(isBatchRollBack);
        // The finally block below releases the link-pay cache and the replay-key entry whether the
        // request succeeds or throws.
        try {
            // A LinkedList, because invalid steps are removed through its iterator during
            // filtering.
            List<LinkPayStepInfo> filteredLinkPayInfos = new LinkedList<>();
            List<LinkPaymentInfo> linkPaymentInfos;
            Set<List<PaymentInfo>> set;
            // Any failure in this block except EBDuplicateException is rethrown as a pre-check
            // exception. Duplicates keep their own type, so a caller can tell a suspected
            // resubmission from a validation error.
            try {
                // 维护组织授权校验 从context中取
                AccessUtils.checkPaymentAllowed(context);

                // 检查币种
                PaymentUtil.checkIsForeignCurrency(request.getHeader().getCurrency());

                // 检查银行版本
                checkBankVersion(context);
                // 检查是否为同一家银行
                checkSameBank(request);
                // 检查联动支付业务中付款单据明细中的摘要字段，如果包含特殊字符 提前抛出异常
                checkExplanationSpecialCharPool(request, paymentResult);

                LinkPayRequestBody body = request.getBody();
                BankAcnt acnt = context.getAcnt();
                String bankName = acnt.getBankName(), bankVersionId = acnt.getBankVersionId();
                String batchSeqID = body.getBatchSeqID();
                // 请求时间戳转为本地时间
                long requestTimeStamp = request.getHeader().getRequestTime();
                // The epoch-millisecond request time is converted with the server's default zone.
                // The result is stamped onto each valid first-step payment during filtering.
                LocalDateTime requestTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(requestTimeStamp), ZoneId.systemDefault());

                // 数据库中是否已经存在该批量流水号的联动支付记录
                LinkPaymentInfoService linkPaymentInfoService = LinkPaymentInfoService.getInstance();
                // A batch sequence ID that is already stored rejects the whole request before any
                // conversion, so a resent batch cannot create a second set of records.
                if (linkPaymentInfoService.isExisted(batchSeqID))
                    throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("联动支付批量流水号[%s]重复。",
                            "LinkPayMethod_12", SOURCE, new Object[0]), batchSeqID));
                // 检查联动支付明细中的业务号是否重复
                checkBizNO(request);
                // 寻找用户的Pretreat插件
                BankBundleManager bankBundleManager = BankBundleManager.getInstance();
                // The plugin is resolved per bank version. A null result means that bank bundle
                // supplies no IPretreat, and nothing can continue without it.
                IPretreat iPretreat = bankBundleManager.getImpl(bankVersionId, IPretreat.class, request);
                if (iPretreat == null) {
                    throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("%1$s%2$s插件错误，请提供IPretreat的接口实现。",
                            "LinkPayMethod_13", SOURCE, new Object[0]), bankName, bankVersionId));
                }
                // 步骤1的支付信息，默认为null
                PaymentInfo stepOnePaymentInfo = null;
                // 转换为联动支付的数据模型
                linkPaymentInfos = InfoConvertUtils.convertLinkPayRequest(request);
                // An empty conversion means there is nothing to pay, so the request fails rather
                // than returning an empty response.
                if (CollectionUtil.isEmpty(linkPaymentInfos)) {
                    throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("联动支付记录为空。", "LinkPayMethod_3", SOURCE, new Object[0]));
                }
                // 校验非法支付
                InfoConvertUtils.checkInvalidPayments(linkPaymentInfos, paymentResult);

                // 拿到联动支付的配置
                String linkPayConfig = InfoConvertUtils.getLinkPayConfig(bankVersionId);
                logger.info("联动支付配置linkPayConfig = " + linkPayConfig);
                PaymentInfo nativeLinkPay = null;

                // The native route is tried only when the configured key matches NATIVE_LINK_PAY,
                // ignoring case. Any other value goes straight to the stepwise route.
                if (linkPayConfig.equalsIgnoreCase(LinkPayConfig.NATIVE_LINK_PAY.getKey())) {
                    // 配置为原生联动支付
                    nativeLinkPay = InfoConvertUtils.convert4NativeLinkPay(linkPaymentInfos.get(0));
                    // Only the first detail is probed here. Its outcome decides the route for the
                    // whole batch.
                    if (nativeLinkPay != null) {
                        // 由插件补充支付数据
                        iPretreat.appendData(nativeLinkPay);
                        // A blank implementation class name leaves stepOnePaymentInfo null, which
                        // sends the batch down the stepwise route instead of failing.
                        if (StringUtils.isNotBlank(nativeLinkPay.getImplClassName())) {
                            // PaymentInfo 中取到的实现类的名称
                            Class nativeLinkPayImpl = null;
                            try {
                                // The class is loaded through this class's own loader. If it
                                // cannot be found, that is a pre-check failure, not a quiet
                                // fallback to the stepwise route.
                                nativeLinkPayImpl = this.getClass().getClassLoader().loadClass(nativeLinkPay.getImplClassName());
                            } catch (ClassNotFoundException e) {
                                throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("%s类加载失败。",
                                        "LinkPayMethod_14", SOURCE, new Object[0]), nativeLinkPay.getImplClassName()), e);
                            }
                            // 验证原生联动支付实现类是否实现了"原生联动支付接口INativeLinkPayable"
                            // assignableFrom(SubClass.class) 表示 SuperClass 是 SubClass 的超类（父类）
                            if (INativeLinkPayable.class.isAssignableFrom(nativeLinkPayImpl)) {
                                // 验证通过
                                stepOnePaymentInfo = nativeLinkPay;
                                logger.info("银行支持联动支付");
                            }
                        }
                    }
                }

                // stepOnePaymentInfo==null 说明原生联动支付验证未通过,则按照【非原生联动支付】分步骤处理
                if (stepOnePaymentInfo == null) {
                    // The stepwise route: step one is a transfer-down from the parent account to
                    // the first child account for each detail.
                    logger.info("银行不支持原生联动支付,开始分步骤实现联动支付业务");
                    // 检查插件是否提供下拨实现
                    PaymentInfo transDown = InfoConvertUtils.convert4TransDown(linkPaymentInfos.get(0), body.getParentAcnt(), body.getChildAcnt1(), linkPayConfig);
                    checkImplement(iPretreat, bankVersionId, transDown, ResManager.loadKDString("下拨", "LinkPayMethod_5", SOURCE, new Object[0]));
                    logger.info("银行插件支持下拨支付业务：检查完成");
                    PaymentInfo transUp = InfoConvertUtils.convert4TransUp(linkPaymentInfos.get(0), body.getChildAcnt1(), body.getParentAcnt(), linkPayConfig);
                    checkImplement(iPretreat, bankVersionId, transUp, ResManager.loadKDString("上划", "LinkPayMethod_6", SOURCE, new Object[0]));
                    logger.info("银行插件支持上划支付业务：检查完成");
                    // 非法记录
                    IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();

                    logger.info("把LinkPaymentInfo转为[下拨]的PaymentInfo对象, 付款账号：" + body.getParentAcnt() + ", 收款账号：" + body.getChildAcnt1());

                    // Each detail is converted on its own. A failure is recorded against that
                    // detail's sequence ID and does not stop the loop, so the batch-rollback
                    // decision can be made once afterwards.
                    for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
                        try {
                            // 检查插件是否提供对外支付实现
                            PaymentInfo convert4Pay = InfoConvertUtils.convert4Pay(linkPaymentInfo, LinkPayUtils.getLastChildAcnt(request));
                            checkImplement(iPretreat, bankVersionId, convert4Pay, ResManager.loadKDString("对外支付", "LinkPayMethod_7", SOURCE, new Object[0]));

                            // 转为下拨的PaymentInfo，作为第一步支付
                            stepOnePaymentInfo = InfoConvertUtils.convert4TransDown(linkPaymentInfo, body.getParentAcnt(), body.getChildAcnt1(), linkPayConfig);
                            // Pretreatment runs before the plugin's appendData, so the plugin
                            // sees, and may override, the prepared values.
                            LinkPayUtils.pretreatment(stepOnePaymentInfo);
                            iPretreat.appendData(stepOnePaymentInfo);

                            // The type marker recorded on the detail tells later processing that
                            // this chain starts with a transfer-down.
                            linkPaymentInfo.setLinkpayType("linkPay_transDown");
                            LinkPayStepInfo linkPayStepInfo = new LinkPayStepInfo();
                            // 一个步骤1对应一条联动支付明细
                            List<LinkPaymentInfo> linkPaymentInfoList = new ArrayList<>(1);
                            linkPaymentInfoList.add(linkPaymentInfo);
                            linkPayStepInfo.setLinkPayDetails(linkPaymentInfoList);
                            linkPayStepInfo.setStepOnePayment(stepOnePaymentInfo);
                            filteredLinkPayInfos.add(linkPayStepInfo);
                        } catch (Throwable e) {
                            illegalPaymentResult.addIllegalPayment(linkPaymentInfo.getDetailSeqId(), e.getMessage());
                        }
                    }

                    // With batch rollback enabled, one illegal detail aborts everything. Otherwise
                    // the illegal details are merged into paymentResult, so the filter below can
                    // drop them.
                    if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
                        // 批量回滚时，只要有一笔非法，整批都不提交
                        throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
                    }
                    paymentResult.addIllegalPaymentResult(illegalPaymentResult);
                } else {
                    // 原生联动支付，由银行插件自行处理
                    IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
                    // The native route: every detail, not just the probed first one, is rebuilt as
                    // a native payment and passed through the plugin.
                    for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
                        try {
                            nativeLinkPay = InfoConvertUtils.convert4NativeLinkPay(linkPaymentInfo);
                            LinkPayUtils.pretreatment(nativeLinkPay);
                            // 把原生联动支付的经过拼装后的PaymentInfo给PretreatPlugin
                            iPretreat.appendData(nativeLinkPay);
                            stepOnePaymentInfo = nativeLinkPay;

                            // The marker tells later processing that the bank plugin drives the
                            // whole chain natively.
                            linkPaymentInfo.setLinkpayType("linkPay_native");
                            LinkPayStepInfo stepInfo = new LinkPayStepInfo();
                            // The capacity of 16 is only a size hint. The list still holds one
                            // detail.
                            List<LinkPaymentInfo> linkPaymentInfoList = new ArrayList<>(16);
                            linkPaymentInfoList.add(linkPaymentInfo);
                            stepInfo.setLinkPayDetails(linkPaymentInfoList);
                            stepInfo.setStepOnePayment(stepOnePaymentInfo);
                            filteredLinkPayInfos.add(stepInfo);
                        } catch (Throwable e) {
                            illegalPaymentResult.addIllegalPayment(linkPaymentInfo.getDetailSeqId(), e.getMessage());
                        }
                    }

                    // This is the same rollback rule as the stepwise route, applied to failures in
                    // native conversion.
                    if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
                        throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
                    }
                    paymentResult.addIllegalPaymentResult(illegalPaymentResult);
                }

                //过滤掉非法的数据
                List<String> validLinkPaymentDetailSeqList = paymentResult.getValidLinkPaymentDetailSeqList(linkPaymentInfos);
                // This list receives only the first-step payments of valid details. Those payments
                // are what gets packaged and dispatched.
                List<PaymentInfo> paymentInfos = new ArrayList<>(16);
                // A step stays only if its detail's sequence ID is in the valid list. That list
                // reflects every rejection collected so far: special characters, invalid payments
                // and conversion failures.
                Iterator<LinkPayStepInfo> infoIterator = filteredLinkPayInfos.listIterator();
                while (infoIterator.hasNext()) {
                    LinkPayStepInfo linkPayStepInfo = infoIterator.next();
                    LinkPaymentInfo linkPaymentInfo = linkPayStepInfo.getLinkPayDetails().get(0);
                    if (validLinkPaymentDetailSeqList.contains(linkPaymentInfo.getDetailSeqId())) {
                        PaymentInfo stepOnePayment = linkPayStepInfo.getStepOnePayment();
                        // The request time is set here, so only payments that will actually be
                        // submitted carry it.
                        stepOnePayment.setRequestTime(requestTime);
                        paymentInfos.add(stepOnePayment);
                    } else {
                        // Removing the step keeps it out of both the database insert and the
                        // asynchronous submission.
                        infoIterator.remove();
                    }
                }
                // 将支付信息分包，后续异步提交以包为单位
                set = PaymentUtil.packagePay(paymentInfos);
            } catch (IllegalArgumentException | EBServiceException e) {
                // Argument and service errors keep their message but are rethrown as pre-check
                // failures.
                throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
            } catch (EBDuplicateException e) {
                // The suspected-duplicate error from checkBizNO reaches the caller as a duplicate,
                // not as a pre-check failure.
                throw EBExceiptionUtil.duplicateException(e.getMessage(), e);
            } catch (Exception e) {
                throw EBExceiptionUtil.preCheckException(e.getMessage(), e);
            }
            // Saving and dispatch are skipped when CachePayStorage reports the customer/batch key
            // as a repeat, or when no valid step is left. The response is still returned in both
            // cases.
            if (!CachePayStorage.checkRepeat(key) && filteredLinkPayInfos.size() > 0) {
                logger.info("联动支付数据准备入库");
                // 联动支付数据入库
                linkPayStepInfosInsert2DB(filteredLinkPayInfos);
                // The insert must finish before the async hand-off, because the submitted payments
                // refer to records this insert creates.
                logger.info("联动支付数据入库完成,开始提交数据至线程池处理");
                // 异步提交
                PaymentUtil.async(set, request);
            }
            // 转换为联动支付的返回业务报文
            return LinkPaymentConvert.linkPayConvertToResponse(linkPaymentInfos, request);
        } finally {
            // This runs even on exceptions, so per-request state does not leak into the next
            // request on the same thread.
            LinkPayCacheFactory.getInstance().release();
            // The replay key is released last, after the insert and dispatch have either happened
            // or been abandoned.
            CachePayStorage.release(key);
        }
    }

    /**
     * Rejects bank versions whose ID ends in "ECNY" and versions the repository marks as foreign
     * banks. A missing version ID is not rejected here.
     */
    private void checkBankVersion(EBContext context) {
        String bankVersionID = context.getBankVersionID();
        String errorMsg = "";
        boolean isNotSupport = kd.ebg.egf.common.utils.string.StringUtils.isNotEmpty(bankVersionID)
            && (bankVersionID.endsWith("ECNY") || BankVersionRepository.getInstance().isForeignBank(bankVersionID));
        if (isNotSupport) {
            errorMsg = String.format(ResManager.loadKDString("不支持联动支付的银行版本：%s。",
                "LinkPayMethod_2", SOURCE, new Object[0]), bankVersionID);
            throw EBExceiptionUtil.preCheckException(errorMsg);
        }
    }

    /**
     * 联动支付涉及到付款和收款两个账户，因此需要检查这两个账户是否是同一家银行
     * 即判断版本是否相同
     * 目前只支持同行账户间使用「联动支付」
     */

    private void checkSameBank(LinkPayRequest payRequest) {
        // Missing accounts are collected first, so both numbers can be reported in one message.
        // For example, if neither is maintained, the message lists "P,C".
        List<String> errorAccNoList = new ArrayList<>(1);
        String accNo = payRequest.getBody().getParentAcnt();
        String childAccNo = payRequest.getBody().getChildAcnt1();
        BankAcntService bankAcntService = BankAcntService.getInstance();
        String payerBankVersion = "";
        String payeeBankVersion = "";

        // The parent account is looked up by number in the maintained bank accounts. A miss is
        // recorded, not thrown at once.
        BankAcnt payer = bankAcntService.selectByAccNo(accNo);
        if (payer == null) {
            errorAccNoList.add(accNo);
        } else {
            payerBankVersion = payer.getBankVersionId();
        }

        BankAcnt payee = bankAcntService.selectByAccNo(childAccNo);
        if (payee == null) {
            errorAccNoList.add(childAccNo);
        } else {
            payeeBankVersion = payee.getBankVersionId();
        }

        // The missing numbers are joined with commas and no trailing comma before a single
        // pre-check failure is thrown.
        if (!errorAccNoList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < errorAccNoList.size(); i++) {
                if (i != (errorAccNoList.size() - 1)) {
                    sb.append(errorAccNoList.get(i)).append(',');
                } else {
                    sb.append(errorAccNoList.get(i));
                }
            }
            String msg = String.format(ResManager.loadKDString("检查联动支付账号%s未在银企云维护，请在业务端同步银行账号。", "LinkPayMethod_19", SOURCE, new Object[0]), sb.toString());
            throw EBExceiptionUtil.preCheckException(msg);
        }

        // An exact, case-insensitive match of the bank version IDs is enough. Otherwise the two
        // accounts count as the same bank if their versions share at least one bank keyword.
        boolean isSameBank = StringUtils.isNotEmpty(payerBankVersion) && StringUtils.isNotEmpty(payeeBankVersion) && payerBankVersion.equalsIgnoreCase(payeeBankVersion);
        if (!isSameBank) {
            // 按银行关键字判断付款方和收款方是否同行
            List<String> payerBankKeyWords = BankKeyWordsService.getInstance().getKeyWords(payerBankVersion);
            List<String> payeeBankKeyWords = BankKeyWordsService.getInstance().getKeyWords(payeeBankVersion);
            // One shared keyword is enough. For payer keywords [K1, K2] and payee keywords [K2],
            // the check passes at K2.
            for (String keyName : payerBankKeyWords) {
                if (payeeBankKeyWords.contains(keyName)) {
                    isSameBank = true;
                    break;
                }
            }
            if (!isSameBank) {
                String msg = ResManager.loadKDString("联动支付时，只支持母子账户为同行。", "LinkPayMethod_18", SOURCE, new Object[0]);
                throw EBExceiptionUtil.preCheckException(msg);
            }
        }
    }

    /**
     * Checks every detail's summary against the bank's special-character pool before conversion.
     * Failing details are recorded by sequence ID, and with batch rollback on, the whole request
     * is rejected.
     */
    private void checkExplanationSpecialCharPool(LinkPayRequest payRequest, InvalidPaymentResult paymentResult) {
        IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
        List<LinkPayDetail> payDetailList = new ArrayList<>(16);
        payDetailList.addAll(payRequest.getBody().getDetails());
        for (LinkPayDetail detail : payDetailList) {
            try {
                // The bank version comes from the thread's EBContext, not from the context
                // argument of executeClientRequest.
                checkExplanation(EBContext.getContext().getBankVersionID(), detail.getExplanation());
            } catch (EBPreCheckException e) {
                illegalPaymentResult.addIllegalPayment(detail.getDetailSeqID(), e.getMessage());
            }
        }
        if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
        }
        paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }

    // 检查"提交银企时的摘要特殊字符池"
    private void checkExplanation(String bankVersionID, String explanation) {
        // An empty summary is never checked. A non-empty one fails on the first pool entry it
        // contains as a substring.
        if (StringUtils.isNotEmpty(explanation)) {
            List<String> pools = BankPropertyConfig.getExplanationSpecialCharPool(bankVersionID);
            if (CollectionUtil.isNotEmpty(pools)) {
                for (String pool : pools) {
                    if (StringUtils.isNotEmpty(explanation) && explanation.contains(pool)) {
                        throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("提交银企失败，付款单内填写的摘要包含不规范的特殊字符信息；详情可以查看查询与支付-银行参数配置的付款摘要特殊字符池。", "AccessUtils_6", SOURCE, new Object[0]));
                    }
                }
            }
        }
    }

    // 检查联动支付业务明细的业务号是否重复
    private void checkBizNO(LinkPayRequest payRequest) {
        // Looks for detail business numbers already stored with back_bank_status '1'. Any hit
        // throws a duplicate exception that lists them.
        logger.info("检查付款单据业务号是否重复");
        // 扩展数据中指定幂等时，才检查业务号
        boolean idempotency = false;
        // The request-level extData wins. The body's extData is read only when the request-level
        // one is empty. If request extData exists without an "idempotency" key, the check stays
        // off even if the body sets it.
        if (StringUtils.isNotEmpty(payRequest.getExtData())) {
            JSONObject jsonObject = JSONObject.parseObject(payRequest.getExtData());
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        } else if (StringUtils.isNotEmpty(payRequest.getBody().getExtData())) {
            JSONObject jsonObject = JSONObject.parseObject(payRequest.getBody().getExtData());
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        }

        // Without the idempotency flag, no business-number lookup happens at all.
        if (idempotency) {
            // 明细
            List<LinkPayDetail> payDetailList = payRequest.getBody().getDetails();
            int total = payDetailList.size();
            int groupSize = 200;
            int groupNum;
            // Ceiling division into groups of 200. For example, 450 details give 3 groups: 0–200,
            // 200–400 and 400–450.
            if (total % groupSize == 0) {
                groupNum = total / groupSize;
            } else {
                groupNum = (total / groupSize) + 1;
            }
            List<String> detailBizNoList = new ArrayList<>(16);
            List<String> checkRepeatBizNoList = new ArrayList<>(16);
            for (int i = 0; i < groupNum; i++) {
                // 按每组200条分批查询
                int start = i * groupSize;
                int end = (i + 1) * groupSize;
                if (end > total) {
                    end = total;
                }
                // The list is reused for each group, so only that group's business numbers go into
                // the IN filter.
                detailBizNoList.clear();
                for (int j = start; j < end; j++) {
                    detailBizNoList.add(payDetailList.get(j).getDetailBizNo());
                }

                // Only stored rows with back_bank_status '1' count as conflicts. Other statuses do
                // not block a new request.
                QFilter filter = QFilter.of("back_bank_status='1'");
                filter.and(new QFilter("detail_biz_no", "in", detailBizNoList));
                // Only the business-number column is read. Each returned value goes onto the
                // conflict list, across all groups.
                DynamicObjectCollection collection = QueryServiceHelper.query("aqap_bd_linkpaymentinfo", "detail_biz_no", filter.toArray());
                if (CollectionUtil.isNotEmpty(collection)) {
                    for (DynamicObject dynamicObject : collection) {
                        checkRepeatBizNoList.add(dynamicObject.getString("detail_biz_no"));
                    }
                }
            }

            // All conflicting numbers are joined with commas into one duplicate-exception message.
            if (CollectionUtil.isNotEmpty(checkRepeatBizNoList)) {
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < checkRepeatBizNoList.size(); k++) {
                    sb.append(checkRepeatBizNoList.get(k));
                    if (k < (checkRepeatBizNoList.size() - 1)) {
                        sb.append(',');
                    }
                }
                String detailBizNo = sb.toString();
                throw EBExceiptionUtil.duplicateException(String.format(ResManager.loadKDString("联动支付请求疑似重复被拦截，已存在付款完成或在途的业务号[%s]。",
                        "LinkPayMethod_15", SOURCE, new Object[0]), detailBizNo));
            }
        }
    }

    /**
     * 联动支付信息入库
     *
     * @param filteredLinkPayInfos 过滤后的联动支付步骤信息
     */
    private void linkPayStepInfosInsert2DB(List<LinkPayStepInfo> filteredLinkPayInfos) {
        // Every step's first payment is initialized with its detail's currency first. Then all
        // steps are saved in one transactional call, so the batch is stored as a whole or not at
        // all.
        LinkPaymentInfoService linkPaymentInfoService = LinkPaymentInfoService.getInstance();
        for (LinkPayStepInfo info : filteredLinkPayInfos) {
            PaymentInfo stepOnePayment = info.getStepOnePayment();
            LinkPaymentInfo linkPaymentInfo = info.getLinkPayDetails().get(0);
            // 初始化联动支付信息
            LinkPayUtils.initLinkPaymentInfo(stepOnePayment, linkPaymentInfo.getCurrency());
        }
        linkPaymentInfoService.linkpayWithTransaction(filteredLinkPayInfos);
    }

    /**
     * Lets the plugin fill in the payment, then requires a non-blank implementation class name.
     * The error message joins the bank version and the missing function's description. appendData
     * changes the passed PaymentInfo in place.
     */
    private void checkImplement(IPretreat iPretreat, String bankVersionId, PaymentInfo paymentInfo, String funcDesc) {
        iPretreat.appendData(paymentInfo);
        if (StringUtils.isBlank(paymentInfo.getImplClassName())) {
            throw EBExceiptionUtil.preCheckException(
                    String.format(ResManager.loadKDString("银行版本[%s]", "LinkPayMethod_16", SOURCE, new Object[0]), bankVersionId) +
                            String.format(ResManager.loadKDString("缺少[%s]功能实现，联动支付无法进行", "LinkPayMethod_17", SOURCE, new Object[0]), funcDesc));

        }
    }

    /**
     * Always true: link-pay requests always ask the framework to check the account number.
     */
    public boolean needCheckAccNo() {
        return true;
    }

    public String bizName() {
        return BizName.LINK_PAY.name();
    }
}
