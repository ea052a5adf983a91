/*
 * Reads a JXL sheet through the ExcelSheet contract and wraps each JXL cell in ExcelCellImpl, so
 * the cells it returns cannot be written and createCell throws. Column letters go through
 * ExcelImpl.getColumnNumber into zero-based indexes. getNotEmptyCell and getRange load the whole
 * column first and then pick rows from it.
 */
package coop.bancocredicoop.service.excel;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;

public class ExcelSheetImpl extends ExcelImpl implements ExcelSheet {
	private Sheet sheet;

	public ExcelSheetImpl(Sheet sheet) {
		this.sheet = sheet;
	}

	public List<ExcelCell> getColumn(String columnName) {
		return getColumn(getColumnNumber(columnName));
	}

	public List<ExcelCell> getColumn(int nro) {
		// Indexes are checked against the sheet's column count, so "C" (index 2) fails on a
		// two-column sheet.
		validateColumnNumber(nro);
		List<ExcelCell> array = new ArrayList<ExcelCell>();
		for (Cell cell : sheet.getColumn(nro)) {
			array.add(new ExcelCellImpl(cell));
		}
		return array;
	}

	public ExcelCell getNotEmptyCell(String columnName, int row) {
		List<ExcelCell> celdas = getColumn(columnName);
		if (row < 0 || row >= celdas.size()) {
			throw new RuntimeException("Se ha pedido una celda invalida para la columna " + columnName + "celda pedida [" + row + "] rows totales [" + celdas.size() + "]");
		}
		// Only spaces are stripped, so a cell holding only spaces gives a NullExcelCell, but a
		// cell holding a tab is returned as it is.
		if (celdas.get(row).getContents() == null || celdas.get(row).getContents().replaceAll(" ", "").length() <= 0) {
			return new NullExcelCell();
		} else {
			return celdas.get(row);
		}
	}

	public ExcelCell getCell(int row, int column) {
		// JXL takes the column before the row, hence the swapped arguments.
		return new ExcelCellImpl(sheet.getCell(column, row));
	}

	public List<ExcelCell> getRange(String columnName, int rowSource, int rowDest) {
		List<ExcelCell> columna = getColumn(columnName);
		// rowDest is exclusive and may equal the column size: getRange("B", 2, 5) returns rows 2,
		// 3 and 4.
		if (rowSource < 0 || rowSource > rowDest || rowDest < 0 || rowDest > columna.size()) {
			throw new RuntimeException("Se ha pedido un subconjunto de celdas invalidos para la columna " + columnName + "inicio [" + rowSource + "] fin [" + rowDest + "] rows totales ["
					+ columna.size() + "]");
		}
		List<ExcelCell> subconjunto = new ArrayList<ExcelCell>();
		for (int i = rowSource; i < rowDest; i++) {
			subconjunto.add(columna.get(i));
		}
		return subconjunto;
	}

	private List filterNullCell(List lista) {
		List filteredList = new ArrayList();
		Iterator iter = lista.iterator();
		while (iter.hasNext()) {
			Cell celda = (Cell) iter.next();
			if (celda.getContents() != null && celda.getContents().replaceAll(" ", "").length() > 0) {
				filteredList.add(celda);
			}
		}
		return filteredList;
	}

	protected void validateColumnNumber(int nroColumna) {
		if (nroColumna < 0 || nroColumna >= sheet.getColumns()) {
			throw new RuntimeException("El indice  " + nroColumna + " de columna no es valido");
		}
	}

	public String getName() {
		return sheet.getName();
	}

	public ExcelCell createCell(int row, int col) {
		throw ExceptionFactory.createProgramException("Operation not supported please use " + PoiExcelSheet.class.getName());
	}
}
