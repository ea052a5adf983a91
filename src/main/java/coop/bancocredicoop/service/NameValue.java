/*
 * A pair of strings, both set once in the constructor; there are no setters.
 */
package coop.bancocredicoop.service;

/**
 * Un par nombre y valor que se envia a un servicio.
 */
public class NameValue {

    private String name;
    private String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
