/*
 * Holds a parameter's type as a class name string, its value as any object, and an optional name.
 */
package coop.bancocredicoop.service;

/**
 * Un parametro de constructor o de servicio: el nombre completo de su clase y su valor.
 */
public class Parameter {

    private String type;
    private Object value;
    private String name;

    public Parameter(String type, Object value) {
        // The two-argument form leaves the name null.
        this(type, value, null);
    }

    public Parameter(String type, Object value, String name) {
        this.type = type;
        this.value = value;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
