/*
 * Reads and writes workbooks through Apache POI, holding one workbook per instance. loadWorkbook
 * or createWorkBook must run first, since every other method uses that workbook. The ending of the
 * file name picks the format: legacy .xls (HSSF) or .xlsx (XSSF). Sheets come back as
 * PoiExcelSheet, with new wrappers on each call over the same POI sheet. createWorkBook also
 * stores the name that writeAndClose writes to, and toByte serializes the same workbook to memory.
 */
package coop.bancocredicoop.service.excel;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelServiceImpl implements ExcelService {

	private static Logger logger = LoggerFactory.getLogger(ExcelServiceImpl.class);
	private Workbook workbook;
	private String fileName;

	public ExcelServiceImpl() {
		super();
	}

	/**
	 * Devuelve la hoja correspondiente al nombre ingresado
	 * 
	 * @param name
	 *            nombre de la hoja
	 */
	@Override
	public ExcelSheet getSheet(String name) {
		return new PoiExcelSheet(workbook.getSheet(name));
	}

	@Override
	public List<ExcelSheet> getSheets() {
		List<ExcelSheet> array = new ArrayList<ExcelSheet>();
		for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
			array.add(new PoiExcelSheet(workbook.getSheetAt(i)));
		}
		return array;
	}

	@Override
	public ExcelSheet getSheet(int sheetNumber) {
		return new PoiExcelSheet(workbook.getSheetAt(sheetNumber));
	}

	@Override
	public void loadWorkbook(File file) throws ServiceException {
		try {
			// endsWith is case sensitive: report.xls gives HSSF, while REPORT.XLS or report.xlsx
			// gives XSSF.
			if (file.getName().endsWith("xls")) {
				workbook = new HSSFWorkbook(new FileInputStream(file));
			} else {
				workbook = new XSSFWorkbook(new FileInputStream(file));
			}
		} catch (Exception e) {
			logger.error("No se pudo cargar el work book", e);
			throw ExceptionFactory.createServiceException("No se pudo cargar el work book", e);
		}
	}

	@Override
	public void createWorkBook(String fileName) throws ServiceException {
		try {
			if (fileName.endsWith("xls")) {
				workbook = new HSSFWorkbook();
			} else {
				workbook = new XSSFWorkbook();
			}
			// loadWorkbook does not set this name, so writeAndClose writes to the name from the
			// last createWorkBook.
			this.fileName = fileName;
		} catch (Exception e) {
			logger.error("No se pudo cargar el work book", e);
			throw ExceptionFactory.createServiceException("No se pudo cargar el work book", e);
		}
	}

	@Override
	public byte[] toByte() throws ServiceException {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			workbook.write(byteStream);
			byteStream.flush();
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
			// bytes written.
			byteStream.close();
			return byteStream.toByteArray();
		} catch (Exception e) {
			throw ExceptionFactory.createServiceException("Error al convertir", e);
		}
	}

	@Override
	public void writeAndClose() throws ServiceException {

		try {
			FileOutputStream out = new FileOutputStream(new File(fileName));
			if (out != null) {
				workbook.write(out);
				out.flush();
				out.close();
			}
		} catch (IOException e) {
			throw ExceptionFactory.createServiceException("Error al escribir", e);
		}

	}

	@Override
	public ExcelSheet createSheet(String name) {
		// The sheet is created and then read back by name, so the wrapper holds the sheet that POI
		// keeps in the workbook.
		workbook.createSheet(name);
		return new PoiExcelSheet(workbook.getSheet(name));
	}

}
