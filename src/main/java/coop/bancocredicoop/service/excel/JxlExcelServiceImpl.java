/*
 * Reads workbooks with the JXL library, which handles only the older .xls format. It cannot create
 * or save anything, so createWorkBook, createSheet, toByte and writeAndClose all throw a program
 * exception naming ExcelServiceImpl. A workbook must be loaded, from a file or a stream, before
 * any sheet is asked for, and each sheet is wrapped in a new ExcelSheetImpl.
 */
package coop.bancocredicoop.service.excel;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JxlExcelServiceImpl implements ExcelService {

	private static Logger logger = LoggerFactory.getLogger(JxlExcelServiceImpl.class);
	/**
	 * Each instance reads the workbook it loaded last.
	 */
	private Workbook workbook;

	public JxlExcelServiceImpl() {
		super();
	}

	@Override
	public void loadWorkbook(File file) throws ServiceException {
		try {
			// Any failure, such as a missing file or an unreadable format, is logged and rethrown
			// as a ServiceException with the cause attached.
			workbook = Workbook.getWorkbook(file);
		} catch (Exception e) {
			logger.error("No se pudo cargar el work book", e);
			throw ExceptionFactory.createServiceException("No se pudo cargar el work book", e);
		}
	}

	/**
	 * This overload is outside the ExcelService contract, for callers that hold a stream instead
	 * of a File.
	 */
	public void loadWorkbook(InputStream file) throws ServiceException {
		try {
			workbook = Workbook.getWorkbook(file);
		} catch (Exception e) {
			logger.error("No se pudo cargar el work book", e);
			throw ExceptionFactory.createServiceException("No se pudo cargar el work book", e);
		}
	}

	@Override
	public ExcelSheetImpl getSheet(String name) {
		return new ExcelSheetImpl(workbook.getSheet(name));
	}

	@Override
	public List<ExcelSheet> getSheets() {
		Sheet[] sheets = workbook.getSheets();
		List<ExcelSheet> excelSheets = new ArrayList<ExcelSheet>();
		for (int i = 0; i < sheets.length; i++) {
			excelSheets.add(new ExcelSheetImpl(sheets[i]));
		}
		return excelSheets;
	}

	@Override
	public ExcelSheetImpl getSheet(int sheetNumber) {
		return new ExcelSheetImpl(workbook.getSheet(sheetNumber));
	}

	@Override
	public void createWorkBook(String fileName) throws ServiceException {
		throw ExceptionFactory.createProgramException("Operation not supported see " + ExcelServiceImpl.class.getName());

	}

	@Override
	public ExcelSheet createSheet(String name) {
		throw ExceptionFactory.createProgramException("Operation not supported see " + ExcelServiceImpl.class.getName());
	}

	@Override
	public byte[] toByte() throws ServiceException {
		throw ExceptionFactory.createProgramException("Operation not supported see " + ExcelServiceImpl.class.getName());
	}

	@Override
	public void writeAndClose() throws ServiceException {
		throw ExceptionFactory.createProgramException("Operation not supported see " + ExcelServiceImpl.class.getName());

	}
}
