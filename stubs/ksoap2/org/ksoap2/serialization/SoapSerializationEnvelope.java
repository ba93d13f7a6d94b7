/*
 * Stand-in for ksoap2's SoapSerializationEnvelope, which no registry here serves: written from
 * this app's callers, not from the library. Writes the request as a SOAP 1.1 envelope and reads
 * the reply: getResponse() gives the method's result element.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** .NET style: the parameters are written in the method's own namespace. */
    public boolean dotNet;
    SoapObject bodyOut;
    Object response;

    /** Only SOAP 1.1 (110) is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    public Object getResponse() {
        return response;
    }

    public String createRequest() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
                .append("\"><v:Body><n0:").append(bodyOut.name).append(" xmlns:n0=\"")
                .append(bodyOut.namespace).append("\">");
        String prefix = dotNet ? "n0:" : "";
        for (PropertyInfo p : bodyOut.properties) {
            sb.append('<').append(prefix).append(p.name);
            if (p.value == null) {
                sb.append(" i:nil=\"true\" />");
            } else {
                // Parameters get no i:type attribute here, whereas ksoap2 writes one on each
                // parameter unless implicitTypes is set.
                sb.append('>').append(escape(p.value.toString())).append("</").append(prefix)
                        .append(p.name).append('>');
            }
        }
        return sb.append("</n0:").append(bodyOut.name).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads a reply; a SOAP Fault, or a reply without a Body, throws. */
    public void parseResponse(InputStream in) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("unreadable SOAP reply", e);
        }
        Element body = firstChild(root);
        if (body == null || !"Body".equals(body.getLocalName())) {
            throw new IOException("SOAP reply without a Body");
        }
        Element method = firstChild(body);
        if (method != null && "Fault".equals(method.getLocalName())) {
            // A fault throws a plain IOException here and stores no result, unlike ksoap2, which
            // keeps the fault and throws it as a SoapFault from getResponse().
            throw new IOException("SOAP fault: " + method.getTextContent().trim());
        }
        Element result = method == null ? null : firstChild(method);
        // A text-only result is kept as a String, where ksoap2 gives a SoapPrimitive whose
        // toString() returns that text.
        response = result == null ? null
                : firstChild(result) == null && !result.getTextContent().isEmpty()
                        ? result.getTextContent() : toSoapObject(result);
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child = firstChild(element); child != null; child = next(child)) {
            PropertyInfo p = new PropertyInfo();
            p.setName(child.getLocalName());
            p.setValue(firstChild(child) == null ? child.getTextContent() : toSoapObject(child));
            object.addProperty(p);
        }
        return object;
    }

    private static Element firstChild(Node node) {
        Node child = node.getFirstChild();
        return child == null || child instanceof Element ? (Element) child : next(child);
    }

    private static Element next(Node node) {
        Node n = node.getNextSibling();
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
