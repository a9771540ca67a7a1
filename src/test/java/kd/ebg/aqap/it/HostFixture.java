/* Test fixture for the job tests: a clean store and a fresh host (seed loaded, bank stand-in) per test, JSON over HTTP. */
package kd.ebg.aqap.it;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.host.GatewayHost;
import org.junit.After;
import org.junit.Before;

public abstract class HostFixture extends ConvertFixture {

    private GatewayHost host;
    private int port;
    /** HTTP status of the last post */
    protected int status;

    @Before
    public void startHost() throws Exception {
        int bankPort;
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            port = a.getLocalPort();
            bankPort = b.getLocalPort();
        }
        host = GatewayHost.start(port, bankPort, 0);
    }

    @After
    public void stopHost() throws Exception {
        drain();
        host.stop();
    }

    /** Waits for an idle pay pool (no task of one test writes into the next one's store). */
    protected static void drain() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) EBThreadPools.getPayThreadPool("CUST1", "SIMBANK_DC-001");
        for (int i = 0; i < 250 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(20);
        }
    }

    /** A fresh store and host within a test. */
    protected void restart() throws Exception {
        stopHost();
        cleanStore();
        startHost();
    }

    /** POSTs JSON (single quotes allowed), returns the answer. */
    protected JSONObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** JSON with single quotes. */
    protected static JSONObject json(String text) {
        return JSON.parseObject(text.replace('\'', '"'));
    }

    /** The message of a refused request, or the whole answer of an accepted one. */
    protected String refusal(JSONObject answer) {
        return status >= 400 ? answer.getString("message") : "accepted: " + answer;
    }

    /** Stored rows of an entity where column = value. */
    protected static List<DynamicObject> rows(String entity, String column, Object value) {
        return QueryServiceHelper.query(entity, "*", new QFilter(column, "=", value).toArray());
    }
}
