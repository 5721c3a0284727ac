/*
 * Stand-in for ksoap2-android (see stubs/ksoap2): one named request field.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;

    public void setName(String name) { this.name = name; }

    public void setValue(Object value) { this.value = value; }

    public void setType(Object type) { }
}
