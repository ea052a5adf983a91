package coop.bancocredicoop.service.excel;

import coop.bancocredicoop.common.domain.numeric.Numeric;

/**
 * Celda vacia: no tiene contenido y las escrituras se ignoran.
 */
public class NullExcelCell implements ExcelCell{
	  public NullExcelCell() {
	  }

	  /**
	   * Never returns an empty string, so callers must check getContents for null.
	   */
	  public String getContents() {
	    return null;
	  }

	public void setDecimal(Numeric d) {
	}

	public void setInteger(Numeric d) {
	}

	public void setText(String contents) {
	}

}
