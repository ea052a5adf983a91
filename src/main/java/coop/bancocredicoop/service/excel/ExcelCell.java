/*
 * One spreadsheet cell: its contents as text, and writes of decimals, integers or text.
 */
package coop.bancocredicoop.service.excel;

import coop.bancocredicoop.common.domain.numeric.Numeric;

public interface ExcelCell {
	void setDecimal(Numeric decimal);

	void setInteger(Numeric integer);

	void setText(String contents);

	String getContents();

}
