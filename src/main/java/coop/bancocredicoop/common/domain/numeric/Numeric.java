/*
 * Lets a caller read the same value as a double or as an int.
 */
package coop.bancocredicoop.common.domain.numeric;

/**
 * Un valor numerico, tal como lo escriben las celdas de Excel (PoiExcelCell.setDecimal y
 * setInteger).
 */
public interface Numeric {

	double doubleValue();

	int intValue();

}
