/*
 * Appends RowDTO objects to a raw list in call order; the class offers no way to read them back.
 */
package coop.bancocredicoop.service.core.sender.jdbc;

import java.util.ArrayList;
import java.util.List;

/**
 * Las filas que devolvio una sentencia, en el orden en que se leyeron.
 */
public class ResultSetDTO {

    private List rows = new ArrayList();

    public void addRow(RowDTO row) {
        rows.add(row);
    }
}
