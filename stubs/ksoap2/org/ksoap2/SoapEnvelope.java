/*
 * Stand-in for the ksoap2-android library (not served by the registries): a small SOAP 1.1
 * client written for the members this app calls. Here: the SOAP version constant.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
