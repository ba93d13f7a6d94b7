/*
 * Stand-in for ksoap2's PropertyInfo, which no registry here serves: written from this app's
 * callers, not from the library. One named parameter of a SOAP request.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    String name;
    Object value;
    Object type;

    /**
     * The class has no getName, getValue or getType, unlike ksoap2's PropertyInfo, which offers
     * them.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Kept for the callers; every value is written as its text. */
    public void setType(Object type) {
        this.type = type;
    }
}
