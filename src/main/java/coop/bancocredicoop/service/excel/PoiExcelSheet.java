/*
 * Adapts a POI sheet to ExcelSheet, returning PoiExcelCell wrappers that can be written. Every
 * lookup goes through getCell, so missing rows and cells read as null contents instead of failing.
 */
package coop.bancocredicoop.service.excel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class PoiExcelSheet extends ExcelImpl implements ExcelSheet {
	private Sheet sheet;

	public PoiExcelSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public ExcelCell getCell(int row, int col) {
		// A row never written is null in POI, as is a cell never written; both read as no contents.
		Row fila = sheet.getRow(row);
		return new PoiExcelCell(fila == null ? null : fila.getCell(col));
	}

	public List<ExcelCell> getColumn(String columnName) {
		// Letters map to base 26 with A as 1 and then shift to zero-based: "AB" is 28, which gives
		// column index 27.
		return getColumn(getColumnNumber(columnName));
	}

	public List<ExcelCell> getColumn(int nro) {
		List<ExcelCell> array = new ArrayList<ExcelCell>();
		// getLastRowNum is zero-based, so a sheet whose last row is 4 yields five entries.
		for (int i = 0; i <= sheet.getLastRowNum(); i++) {
			array.add(getCell(i, nro));
		}
		return array;

	}

	public ExcelCell getNotEmptyCell(String columnName, int row) {
		ExcelCell cell = getCell(row, getColumnNumber(columnName));
		if (cell.getContents() == null || cell.getContents().trim().length() <= 0) {
			return new NullExcelCell();
		}
		return cell;
	}

	public ExcelCell createCell(int row, int col) {
		if (sheet.getRow(row) != null) {
			sheet.getRow(row).createCell(col);
		} else {
			sheet.createRow(row).createCell(col);
		}
		return getCell(row, col);

	}

}
