package coop.bancocredicoop.service.excel;

import coop.bancocredicoop.common.domain.numeric.Numeric;

import org.apache.poi.ss.usermodel.Cell;

public class PoiExcelCell  implements ExcelCell{
	private Cell cell;
	public PoiExcelCell(Cell cell){
		this.cell = cell;
	}
	
	@Override
	public String getContents() {
		if(cell==null){
			return null;
		}
		// A numeric cell is read as a double, so 5 comes back as "5.0"; every other type is read as a
		// string.
		if(cell.getCellType()==Cell.CELL_TYPE_NUMERIC){
			return String.valueOf(cell.getNumericCellValue());
		}
		return cell.getStringCellValue();
	}

	@Override
	public void setDecimal(Numeric decimal) {
		cell.setCellValue(decimal.doubleValue());
	}

	@Override
	public void setInteger(Numeric integer) {
		cell.setCellValue(integer.intValue());
	}

	@Override
	public void setText(String contents) {
		cell.setCellValue(contents);
	}
}
