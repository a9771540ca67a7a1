/* Stand-in for the framework's bank connection: a small working replacement. */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 与银行前置机的一次连接：打开、写入请求、读取应答。
 * One exchange with the bank front-end: open, write the request, read the reply.
 */
public interface IConnection {

    void openConnection() throws IOException;

    OutputStream getOutputStream() throws IOException;

    /**
     * 读取应答；前置机返回错误状态时抛出带应答内容的 IOException
     */
    InputStream getInputStream() throws IOException;
}
