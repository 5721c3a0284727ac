/*
 * Stand-in for ksoap2-android (see stubs/ksoap2): a text answer read from the response.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) { this.value = value; }

    @Override
    public String toString() { return value; }
}
