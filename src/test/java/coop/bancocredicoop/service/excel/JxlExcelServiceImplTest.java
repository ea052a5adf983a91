/*
 * Reads workbooks built with jxl through JxlExcelServiceImpl and ExcelSheetImpl. It covers lookups
 * by row and column, whole columns, ranges, blank-cell handling and the errors for indexes outside
 * the sheet. A fresh two-sheet file is written before every test, so tests share no workbook.
 * contenidos is also imported by ExcelServiceImplTest.
 */
package coop.bancocredicoop.service.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.exception.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JxlExcelServiceImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File libro;

	/** Hoja "Datos": A = uno, dos, (espacios), cuatro; B = 1..4. Hoja "Otra": A1 = x. */
	@Before
	public void escribirLibro() throws Exception {
		libro = folder.newFile("datos.xls");
		// jxl's Label and Number take the column first, so row fila holds text in column A and the
		// number fila + 1 in column B.
		WritableWorkbook wb = Workbook.createWorkbook(libro);
		WritableSheet datos = wb.createSheet("Datos", 0);
		String[] textos = { "uno", "dos", "   ", "cuatro" };
		for (int fila = 0; fila < textos.length; fila++) {
			datos.addCell(new Label(0, fila, textos[fila]));
			datos.addCell(new Number(1, fila, fila + 1));
		}
		wb.createSheet("Otra", 1).addCell(new Label(0, 0, "x"));
		wb.write();
		wb.close();
	}

	/**
	 * Keeps one entry per cell, null contents included, in the order the cells came.
	 */
	static List<String> contenidos(List<ExcelCell> celdas) {
		List<String> textos = new ArrayList<String>();
		for (ExcelCell celda : celdas) {
			textos.add(celda.getContents());
		}
		return textos;
	}

	@Test
	public void leeUnLibroXlsDesdeArchivoYDesdeStream() throws Exception {
		JxlExcelServiceImpl servicio = new JxlExcelServiceImpl();
		servicio.loadWorkbook(libro);
		ExcelSheetImpl hoja = servicio.getSheet("Datos");
		// getCell takes the row, then the column: (1, 0) is the second text, and (3, 1) is the
		// number 4, which reads back without a decimal part.
		assertEquals("dos", hoja.getCell(1, 0).getContents());
		assertEquals("4", hoja.getCell(3, 1).getContents());
		// Column letters are accepted in lower case.
		assertEquals(List.of("1", "2", "3", "4"), contenidos(hoja.getColumn("b")));
		assertEquals(List.of("uno", "dos", "   ", "cuatro"), contenidos(hoja.getColumn(0)));
		// Row 2 holds only spaces, which getNotEmptyCell treats as empty.
		assertTrue(hoja.getNotEmptyCell("A", 2) instanceof NullExcelCell);
		assertEquals("cuatro", hoja.getNotEmptyCell("A", 3).getContents());
		// Only rows 1 and 2 come back, since the end row 3 is excluded.
		assertEquals(List.of("dos", "   "), contenidos(hoja.getRange("A", 1, 3)));

		try (InputStream in = new FileInputStream(libro)) {
			// Loading from a stream replaces this instance's workbook with the same file read
			// again, so both sheets are present.
			servicio.loadWorkbook(in);
		}
		assertEquals(2, servicio.getSheets().size());
		assertEquals("Otra", servicio.getSheet(1).getName());
		assertEquals("x", servicio.getSheet(1).getCell(0, 0).getContents());

		// otra instancia con otro libro no cambia el de esta
		File otro = folder.newFile("otro.xls");
		WritableWorkbook wb = Workbook.createWorkbook(otro);
		wb.createSheet("Unica", 0);
		wb.write();
		wb.close();
		new JxlExcelServiceImpl().loadWorkbook(otro);
		assertEquals(2, servicio.getSheets().size());
	}

	@Test
	public void rechazaIndicesFueraDeLaHojaYAceptaElUltimoValido() throws Exception {
		JxlExcelServiceImpl servicio = new JxlExcelServiceImpl();
		servicio.loadWorkbook(libro);
		ExcelSheetImpl hoja = servicio.getSheet("Datos");
		assertEquals(1, hoja.getColumnNumber("B"));
		// Letters count like digits from one in base 26, less one: "ab" is 1 × 26 + 2 − 1 = 27.
		assertEquals(27, hoja.getColumnNumber("ab"));
		falla("no valido", () -> hoja.getColumn("A1"));
		// The sheet has columns 0 and 1 only, so index 2 is the first one rejected.
		falla("El indice  2 de columna no es valido", () -> hoja.getColumn(2));
		falla("El indice  -1 de columna no es valido", () -> hoja.getColumn(-1));
		// The four rows are numbered 0 to 3, so row 4 is past the end.
		falla("Se ha pedido una celda invalida", () -> hoja.getNotEmptyCell("A", 4));
		// getRange excluye rowDest: hasta el total de filas es valido, uno mas no
		assertEquals(4, hoja.getRange("A", 0, 4).size());
		assertEquals(0, hoja.getRange("A", 2, 2).size());
		falla("subconjunto de celdas invalidos", () -> hoja.getRange("A", 0, 5));
		falla("subconjunto de celdas invalidos", () -> hoja.getRange("A", 3, 2));
	}

	@Test
	public void fallaConServiceExceptionSiElArchivoNoEsUnLibro() throws Exception {
		try {
			// A new empty file is not a workbook for jxl, and the load reports it as a
			// ServiceException.
			new JxlExcelServiceImpl().loadWorkbook(folder.newFile("vacio.xls"));
			fail();
		} catch (ServiceException e) {
			assertEquals("No se pudo cargar el work book", e.getMessage());
		}
	}

	/**
	 * The AssertionError thrown by fail is not a RuntimeException, so it escapes the catch and the
	 * test fails when the action runs without error. String.valueOf lets a null message be checked
	 * instead of throwing.
	 */
	static void falla(String mensaje, Runnable accion) {
		try {
			accion.run();
			fail("se esperaba: " + mensaje);
		} catch (RuntimeException e) {
			assertTrue(e.toString(), String.valueOf(e.getMessage()).contains(mensaje));
		}
	}

}
