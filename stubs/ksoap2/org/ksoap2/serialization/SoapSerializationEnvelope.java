/*
 * Stand-in for ksoap2-android (see stubs/ksoap2): writes the SOAP 1.1 envelope of the request and
 * holds the answer that HttpTransportSE read back.
 */
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {
    public boolean dotNet;
    SoapObject request;
    Object response;

    public SoapSerializationEnvelope(int version) { }

    public void setOutputSoapObject(SoapObject request) { this.request = request; }

    public Object getResponse() { return response; }

    /** The request as XML; the method element declares the namespace as default, as .NET wants. */
    public String write() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")
                .append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ")
                .append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        sb.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (PropertyInfo p : request.properties) {
            sb.append('<').append(p.name).append('>');
            if (p.value != null) sb.append(escape(String.valueOf(p.value)));
            sb.append("</").append(p.name).append('>');
        }
        return sb.append("</").append(request.name).append("></soap:Body></soap:Envelope>").toString();
    }

    public void setResponse(Object response) { this.response = response; }

    public String getMethodName() { return request.name; }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
