/*
 * One worksheet: cells by zero-based row and column, whole columns by letter or index, and cell
 * creation.
 */
package coop.bancocredicoop.service.excel;

import java.util.List;

public interface ExcelSheet {

	ExcelCell getCell(int row, int column);

	List<ExcelCell> getColumn(String columnName);

	List<ExcelCell> getColumn(int columnNumber);

	ExcelCell getNotEmptyCell(String columnName, int row);

	public ExcelCell createCell(int row, int column);;

}
