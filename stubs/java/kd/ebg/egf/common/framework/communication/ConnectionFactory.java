/* Stand-in for the framework's connection factory: a small working replacement that talks HTTP POST. */
package kd.ebg.egf.common.framework.communication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 按前置机地址（ip、端口）创建 HTTP POST 连接。
 * Creates HTTP POST connections to the bank front-end at http://ip:port/.
 */
public class ConnectionFactory {

    private static final int CONNECT_TIMEOUT_MILLIS = 10_000;
    private static final int READ_TIMEOUT_MILLIS = 60_000;

    private final String ip;
    private final int port;
    private final String charset;

    public ConnectionFactory(String ip, int port, String charset) {
        this.ip = ip;
        this.port = port;
        this.charset = charset;
    }

    public IConnection getConnection() {
        return new HttpPostConnection();
    }

    private String getUrl() {
        return "http://" + ip + ':' + port + '/';
    }

    /**
     * 一次 HTTP POST：请求体为报文，应答体为银行返回报文
     */
    private final class HttpPostConnection implements IConnection {

        private HttpURLConnection connection;

        @Override
        public void openConnection() throws IOException {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setRequestProperty("Content-Type", "text/plain; charset=" + charset);
            connection.connect();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return connection.getOutputStream();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            int code = connection.getResponseCode();
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                InputStream error = connection.getErrorStream();
                String body = error == null ? "" : new String(readAll(error), Charset.forName(charset));
                throw new IOException("HTTP " + code + " from " + getUrl() + (body.isEmpty() ? "" : ": " + body));
            }
            return connection.getInputStream();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
