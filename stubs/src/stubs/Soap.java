package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Shared plumbing of the SOAP stand-ins (rs.ge's WayBillService and the MGS web service): an HTTP
 * server on 127.0.0.1 that reads a SOAP 1.2 request, hands its operation element to a handler
 * and writes the handler's result back inside a SOAP envelope.
 */
public abstract class Soap {

    protected HttpServer server;

    /** The operation's result: the inside of the &lt;operation&gt;Response element. */
    protected abstract String answer(String operation, Element request) throws Exception;

    protected void listen(int port, String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int code = 200;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(in));
            Element body = first(doc.getDocumentElement(), "Body");
            Element op = children(body).get(0);
            String name = op.getLocalName();
            String result;
            synchronized (this) {
                result = answer(name, op);
            }
            out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                    + "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\">" + result + "</" + name + "Response>"
                    + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A failing request gets status 500 with only the exception's text as its body, not
            // the SOAP 1.2 Fault envelope that the SOAP standard prescribes for errors.
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static List<Element> children(Node n) {
        List<Element> list = new ArrayList<>();
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) list.add((Element) c);
        }
        return list;
    }

    static Element first(Node n, String name) {
        for (Element c : children(n)) {
            if (name.equals(c.getLocalName())) return c;
        }
        return null;
    }

    /** The text of the child element name, or "" when there is none. */
    static String text(Node n, String name) {
        Element c = n == null ? null : first(n, name);
        return c == null ? "" : c.getTextContent().trim();
    }

    static double num(Node n, String name) {
        String t = text(n, name);
        return t.isEmpty() ? 0 : Double.parseDouble(t);
    }

    static String raw(String name, String xml) {
        return "<" + name + ">" + xml + "</" + name + ">";
    }

    static String el(String name, Object value) {
        String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + v + "</" + name + ">";
    }
}
