package coop.bancocredicoop.service.excel;

import coop.bancocredicoop.common.exception.ServiceException;

import java.io.File;
import java.util.List;

/**
 * Each instance holds one workbook. Sheets are read by name or by 0-based index. The jxl
 * implementation only loads and reads; creating, writing and toByte need the POI one.
 */
public interface ExcelService {

	/**
	 * Escribe y cierra el archivo excel
	 * 
	 * @throws ServiceException
	 */
	public void writeAndClose() throws ServiceException;
	/**
	 * Convierte a bytes el libro de excel
	 * 
	 * @throws ServiceException
	 */
	public byte[] toByte() throws ServiceException;

	/**
	 * Crea un libro de excel vacio
	 * @param fileName
	 * 
	 * @throws ServiceException
	 */
	public void createWorkBook(String fileName) throws ServiceException;

	/**
	 * Crea una hoja sobre el workbook ya cargado
	 * @param name
	 * @return sheet creado
	 */
	public ExcelSheet createSheet(String name);
	
	/**
	 * Retorna la hoja correspondiente al nombre ingresado
	 * 
	 * @param name nombre de la hoja
	 */
	public ExcelSheet getSheet(String name);
	
	/**
	 * Devuelve el conjunto de hojas abiertas actualmente
	 * @return List
	 */
	public List<ExcelSheet> getSheets();

	/**
	 * Devuelve la hoja N-esima
	 * @param sheetNumber
	 * @return ExcelSheet
	 */
	public ExcelSheet getSheet(int sheetNumber);

	/**
	 * Carga un archivo excel 
	 * @param file
	 * @throws ServiceException
	 */
	public void loadWorkbook(File file) throws ServiceException;

}
