/*
 * Write-only holder of one column: its name and value can be set, but the class has no getters.
 */
package coop.bancocredicoop.service.core.sender.jdbc;

/**
 * Un campo de una fila: el nombre de la columna y su valor como texto (null si es NULL).
 */
public class FieldDTO {

    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
