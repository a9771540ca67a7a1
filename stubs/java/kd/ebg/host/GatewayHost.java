/* Stand-in for the host of a real deployment: does the host's part of the gateway and the scheduler
 * (seed data, bank bundles, beans, HTTP entry to the service methods, payment job timer) and no more. */
package kd.ebg.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.io.CharStreams;
import com.google.common.io.Resources;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.banks.sim.SimBankServer;
import kd.ebg.aqap.business.other.SyncAccountMethod;
import kd.ebg.aqap.business.payment.LinkPayMethod;
import kd.ebg.aqap.business.payment.UpdatePayStatusMethod;
import kd.ebg.aqap.business.payment.schedule.PayScheduleJob;
import kd.ebg.aqap.business.payment.schedule.QueryPayScheduleJob;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.EBGNodeService;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.entity.base.EBResponse;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.framework.biz.EBServiceMethod;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.service.bank.BankLoginService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.repository.currency.IsoCurrencyRepository;

/**
 * 宿主：载入种子数据，登记银行插件包与Bean，以 POST /{bizName} 提供业务方法，定时及按 POST /job/{pay|queryPay} 运行付款调度。
 * Settings (system properties): host.port (8090), bank.port (8091), schedule.seconds (5; 0 = no timer).
 */
public final class GatewayHost {

    private static final EBGLogger LOGGER = EBGLogger.getInstance().getLogger(GatewayHost.class);
    private static final String PROJECT = "ebg-aqap-business";
    private static final List<EBServiceMethod<?, ?>> METHODS = Arrays.asList(
            new SyncAccountMethod(), new LinkPayMethod(), new UpdatePayStatusMethod());

    private final SimBankServer bank;
    private final HttpServer server;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public static void main(String[] args) {
        start(Integer.getInteger("host.port", 8090), Integer.getInteger("bank.port", 8091),
                Integer.getInteger("schedule.seconds", 5));
    }

    public static GatewayHost start(int hostPort, int bankPort, int scheduleSeconds) {
        try {
            return new GatewayHost(hostPort, bankPort, scheduleSeconds);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private GatewayHost(int hostPort, int bankPort, int scheduleSeconds) throws IOException {
        bank = SimBankServer.start(bankPort);
        loadSeed(bank.getPort());
        registerBundles();
        SpringContextUtil.registerBean(IsoCurrencyRepository.class, IsoCurrencyRepository.getInstance());
        SpringContextUtil.registerBean(BankAcntService.class, BankAcntService.getInstance());
        SpringContextUtil.registerBean(EBGNodeService.class, EBGNodeService.getInstance());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", hostPort), 0);
        server.createContext("/", this::handle);
        server.setExecutor(workers);
        server.start();
        timer.scheduleAtFixedRate(() -> EBGNodeService.getInstance().heartbeat(), 0, 30, TimeUnit.SECONDS);
        if (scheduleSeconds > 0) {
            timer.scheduleWithFixedDelay(() -> Arrays.asList("pay", "queryPay").forEach(job -> {
                try {
                    runJob(job);
                } catch (RuntimeException e) {
                    LOGGER.error("job " + job + " failed", e);
                }
            }), scheduleSeconds, scheduleSeconds, TimeUnit.SECONDS);
        }
        LOGGER.info("host on http://127.0.0.1:{}, bank stand-in on port {}, jobs every {} s", hostPort, bank.getPort(), scheduleSeconds);
    }

    public void stop() {
        timer.shutdownNow();
        server.stop(0);
        workers.shutdownNow();
        bank.stop();
    }

    /** 种子数据逐行保存；无 id 的行取 实体-序号，重复启动不会重复插入；前置机端口取银行挡板的端口 */
    private static void loadSeed(int bankPort) {
        String text;
        try {
            text = Resources.toString(Resources.getResource(GatewayHost.class, "/seed.json"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JSONObject seed = JSON.parseObject(text);
        for (String entity : seed.keySet()) {
            List<JSONObject> rows = seed.getJSONArray(entity).toJavaList(JSONObject.class);
            for (int i = 0; i < rows.size(); i++) {
                DynamicObject row = new DynamicObject();
                row.set("id", entity + "-" + i);
                rows.get(i).forEach(row::set);
                if ("ebg_banklogin".equals(entity)) {
                    row.set("port", bankPort);
                }
                SaveServiceHelper.save(entity, row);
            }
        }
    }

    private static void registerBundles() {
        for (DynamicObject bundle : QueryServiceHelper.query("host_bankbundle", "*", null)) {
            String version = bundle.getString("bank_version_id");
            List<String> words = new ArrayList<>();
            for (DynamicObject word : QueryServiceHelper.query("ebg_bankkeywords", "keyword",
                    new QFilter("bank_version_id", "=", version).toArray())) {
                words.add(word.getString("keyword"));
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String name : Splitter.on(',').trimResults().omitEmptyStrings().split(Strings.nullToEmpty(bundle.getString("impl_classes")))) {
                try {
                    classes.add(Class.forName(name));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("bundle " + version + ": no class " + name, e);
                }
            }
            BankBundleManager.getInstance().register(version, bundle.getString("short_name"), words, classes);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String name = exchange.getRequestURI().getPath().substring(1);
            EBServiceMethod<?, ?> method = METHODS.stream().filter(m -> key(m.bizName()).equals(key(name))).findFirst().orElse(null);
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = error("POST only");
            } else if (name.startsWith("job/") && runJob(name.substring(4))) {
                answer = "{\"job\":\"" + name.substring(4) + "\",\"done\":true}";
            } else if (method == null) {
                status = 404;
                answer = error("no service " + name);
            } else {
                String body = CharStreams.toString(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                answer = call(method, body);
            }
        } catch (Throwable e) {
            boolean invalid = e instanceof EBPreCheckException || e instanceof IllegalArgumentException
                    || e instanceof IllegalStateException || e instanceof JSONException;
            status = invalid ? 400 : 500;
            answer = error(message(e));
            if (invalid) {
                LOGGER.warn("request {} refused: {}", exchange.getRequestURI(), answer);
            } else {
                LOGGER.error("request " + exchange.getRequestURI() + " failed", e);
            }
        } finally {
            EBContext.setContext(null);
            RequestContext.set(null);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** 网关的部分：解析请求，按报文头构造上下文（需校验账号时载入账户、银行版本与前置机），再调用业务方法 */
    @SuppressWarnings("unchecked")
    private static String call(EBServiceMethod<?, ?> target, String body) {
        EBServiceMethod<EBRequest, EBResponse> method = (EBServiceMethod<EBRequest, EBResponse>) target;
        EBRequest request = JSON.parseObject(body, requestType(method));
        EBHeader header = request == null ? null : request.getHeader();
        if (header == null || header.getCustomId() == null || header.getCustomId().trim().isEmpty()) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("报文头缺少客户号。", "GatewayHost_0", PROJECT));
        }
        RequestContext.set(requestContext());
        EBContext.Builder builder = EBContext.builder().createTime(System.currentTimeMillis()).customID(header.getCustomId())
                .requestSeqID(UUID.randomUUID().toString()).bizName(method.bizName()).subBizName(header.getSubBizType())
                .bizSeqID(header.getBizSeqID()).logBizSeqID(header.getLogBizSeqID());
        BankAcnt acnt = null;
        BankLogin login = null;
        if (method.needCheckAccNo()) {
            acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(header.getAccNo(), header.getCustomId());
            if (acnt == null) {
                throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("账号%s未维护。", "GatewayHost_1", PROJECT), Strings.nullToEmpty(header.getAccNo())));
            }
            login = BankLoginService.getInstance().getByCustomIdAndLoginId(header.getCustomId(), acnt.getBankLoginId());
            if (login == null) {
                throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("账号%1$s的前置机%2$s不存在。", "GatewayHost_2", PROJECT), acnt.getAccNo(), acnt.getBankLoginId()));
            }
            builder.bankVersionID(acnt.getBankVersionId()).bankLoginID(acnt.getBankLoginId());
        }
        EBContext context = builder.build();
        context.setBankAcnt(acnt);
        context.setBankLogin(login);
        EBContext.setContext(context);
        EBResponse response = method.executeClientRequest(method.mappingCurrency(request), context);
        if (response.getHeader() == null) {
            response.setHeader(header);
        }
        return JSON.toJSONString(method.mappingCurrency(response));
    }

    private static Type requestType(EBServiceMethod<?, ?> method) {
        for (Type type : method.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == EBServiceMethod.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        throw new IllegalStateException("no request type for " + method.getClass());
    }

    /** 运行一次调度任务（pay / queryPay，不区分大小写）；未知任务返回 false */
    private static boolean runJob(String name) {
        AbstractTask job = "pay".equalsIgnoreCase(name) ? new PayScheduleJob()
                : "queryPay".equalsIgnoreCase(name) ? new QueryPayScheduleJob() : null;
        if (job == null) {
            return false;
        }
        try {
            job.execute(requestContext(), new HashMap<>());
        } finally {
            RequestContext.set(null);
        }
        return true;
    }

    private static RequestContext requestContext() {
        RequestContext context = new RequestContext();
        context.setTenantId("tenant-1");
        context.setAccountId("account-1");
        context.setTraceId(UUID.randomUUID().toString().replace("-", ""));
        return context;
    }

    private static String error(String message) {
        return JSON.toJSONString(Collections.singletonMap("message", message));
    }

    private static String key(String name) {
        return name.replace("_", "").toLowerCase(Locale.ENGLISH);
    }

    /** 异常及其原因的消息（去重） */
    private static String message(Throwable e) {
        StringBuilder text = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause()) {
            String m = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
            if (text.indexOf(m) < 0) {
                text.append(text.length() == 0 ? "" : " ").append(m);
            }
        }
        return text.toString();
    }
}
