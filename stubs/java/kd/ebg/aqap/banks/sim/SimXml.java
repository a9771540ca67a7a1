/* Stand-in (sample bank bundle SIMBANK_DC): the XML message format shared by the bank stand-in and its plugins. */
package kd.ebg.aqap.banks.sim;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.IConnection;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * 模拟银行报文：&lt;SimBank&gt;&lt;head&gt;txCode | code、msg&lt;/head&gt;&lt;body/&gt;&lt;/SimBank&gt;，应答码 0000 为成功。
 * Message format of the stand-in bank: root SimBank with head (txCode in requests, code + msg in replies) and body.
 */
final class SimXml {

    static final String OK = "0000";

    private SimXml() {
    }

    static Element newMessage(String txCode) {
        Element root = new Element("SimBank");
        root.addContent(new Element("head").addContent(new Element("txCode").setText(txCode)));
        root.addContent(new Element("body"));
        return root;
    }

    static Element add(Element parent, String name, Object value) {
        Element child = new Element(name);
        if (value != null) {
            child.setText(String.valueOf(value));
        }
        parent.addContent(child);
        return child;
    }

    static String write(Element root, String charset) {
        return new XMLOutputter(Format.getCompactFormat().setEncoding(charset)).outputString(new Document(root));
    }

    static Element read(String message) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return builder.build(new StringReader(message.trim())).getRootElement();
    }

    static String head(Element root, String name) {
        Element head = root.getChild("head");
        return head == null ? null : head.getChildTextTrim(name);
    }

    /**
     * 一次银行往来（付款与查询插件用）：按进度写入 EBContext 处理标志，连接银行前置机、收发报文并读出应答
     */
    static Element exchange(AbstractBankXmlImpl impl, Element request) {
        EBContext context = EBContext.getContext();
        try {
            context.setProcessFlag(IBankService.PROCESS_PACK);
            String message = write(request, impl.getCharset());
            context.setProcessFlag(IBankService.PROCESS_CONNECTION);
            IConnection connection = impl.getConnection(impl.getConnectionFactory());
            impl.openConnection(connection);
            context.setProcessFlag(IBankService.PROCESS_CONNECTED);
            try (OutputStream out = impl.getOutputStream(connection)) {
                impl.send(out, message);
            }
            String reply;
            try (InputStream in = impl.getInputStream(connection)) {
                reply = impl.recv(in);
            }
            context.setProcessFlag(IBankService.PROCESS_PARSE);
            return read(reply);
        } catch (IOException | JDOMException e) {
            context.setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("与银行通讯异常：%s。",
                    "SimXml_0", "ebg-aqap-business"), e.getMessage()), e);
        }
    }
}
