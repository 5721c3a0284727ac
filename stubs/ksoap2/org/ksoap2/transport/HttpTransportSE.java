/*
 * Stand-in for ksoap2-android (see stubs/ksoap2): posts the envelope to its URL with the SOAPAction
 * header and reads <MethodResult> back as a SoapPrimitive (none: null). An HTTP error or an
 * unreadable answer throws.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The result is the text content of the first element named after the method plus Result, always
 * given as a SoapPrimitive. A result with nested elements is therefore flattened to its text,
 * where ksoap2 would give a SoapObject.
 */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) { this.url = url; }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        byte[] body = envelope.write().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(20000);
        con.setReadTimeout(20000);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = con.getOutputStream()) {
            out.write(body);
        }
        int code = con.getResponseCode();
        if (code != 200) {
            con.disconnect();
            throw new IOException("HTTP request failed, HTTP status: " + code);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc;
        try (InputStream in = con.getInputStream()) {
            doc = factory.newDocumentBuilder().parse(in);
        }
        NodeList result = doc.getElementsByTagNameNS("*", envelope.getMethodName() + "Result");
        envelope.setResponse(result.getLength() == 0 ? null : new SoapPrimitive(result.item(0).getTextContent()));
    }
}
