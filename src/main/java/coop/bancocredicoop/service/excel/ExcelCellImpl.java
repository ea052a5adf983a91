/*
 * Wraps a JXL cell for reading only. getContents passes the JXL text through, while each setter
 * throws a program exception that points to PoiExcelCell, the writable implementation.
 */
package coop.bancocredicoop.service.excel;

import coop.bancocredicoop.common.domain.numeric.Numeric;
import coop.bancocredicoop.common.exception.ExceptionFactory;

import jxl.Cell;

public class ExcelCellImpl  implements ExcelCell{
	private Cell cell;
	/**
	 * The given JXL cell is kept as it is, so a null cell fails only when getContents is called.
	 */
	public ExcelCellImpl(Cell celda) {
		cell = celda;
	}

	public String getContents() {
		return cell.getContents();
	}

	public void setDecimal(Numeric d) {
		throw ExceptionFactory.createProgramException("Operation not supported. See " + PoiExcelCell.class.getName());
	}

	public void setInteger(Numeric d) {
		throw ExceptionFactory.createProgramException("Operation not supported. See " + PoiExcelCell.class.getName());
	}

	public void setText(String contents) {
		throw ExceptionFactory.createProgramException("Operation not supported. See " + PoiExcelCell.class.getName());
	}
}
