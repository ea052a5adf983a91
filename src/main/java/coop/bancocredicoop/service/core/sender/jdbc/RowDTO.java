/*
 * Appends FieldDTO objects to a raw list in call order, with no accessor to read them back.
 */
package coop.bancocredicoop.service.core.sender.jdbc;

import java.util.ArrayList;
import java.util.List;

/**
 * Una fila: sus campos en el orden de las columnas.
 */
public class RowDTO {

    private List fields = new ArrayList();

    public void addField(FieldDTO field) {
        fields.add(field);
    }
}
