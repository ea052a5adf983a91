/*
 * Round-trips workbooks through ExcelServiceImpl. One test writes cells to a file and reads them
 * back with a new instance. The other checks that the output format follows the file name, both
 * when producing bytes and when loading. Column contents are compared with the contenidos helper
 * from JxlExcelServiceImplTest.
 */
package coop.bancocredicoop.service.excel;

import static coop.bancocredicoop.service.excel.JxlExcelServiceImplTest.contenidos;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coop.bancocredicoop.common.domain.numeric.Numeric;
import coop.bancocredicoop.common.exception.ServiceException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelServiceImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a Numeric whose intValue truncates, so numero(3.7) answers 3.7 as a double and 3 as
	 * an int.
	 */
	private static Numeric numero(final double valor) {
		return new Numeric() {
			public double doubleValue() {
				return valor;
			}

			public int intValue() {
				return (int) valor;
			}
		};
	}

	@Test
	public void creaEscribeYVuelveALeerUnLibroXlsx() throws Exception {
		File archivo = new File(folder.getRoot(), "montos.xlsx");
		ExcelService servicio = new ExcelServiceImpl();
		// createWorkBook must come before createSheet. writeAndClose then puts the workbook on
		// disk, and only after that can a second instance load it.
		servicio.createWorkBook(archivo.getPath());
		ExcelSheet hoja = servicio.createSheet("Montos");
		hoja.createCell(0, 0).setText("total");
		hoja.createCell(0, 1).setDecimal(numero(12.5));
		hoja.createCell(1, 0).setText("cuotas");
		hoja.createCell(1, 1).setInteger(numero(3.7));
		hoja.createCell(2, 0).setText("fin");
		hoja.createCell(4, 0).setText("nota");
		servicio.writeAndClose();

		ExcelService leido = new ExcelServiceImpl();
		leido.loadWorkbook(archivo);
		ExcelSheet montos = leido.getSheet("Montos");
		// la fila 3 nunca se escribio, ni la celda B de la fila 2
		assertEquals(Arrays.asList("total", "cuotas", "fin", null, "nota"), contenidos(montos.getColumn("A")));
		assertTrue(montos.getNotEmptyCell("B", 2) instanceof NullExcelCell);
		assertTrue(montos.getNotEmptyCell("A", 3) instanceof NullExcelCell);
		assertEquals("12.5", montos.getCell(0, 1).getContents());
		// setInteger kept 3 from 3.7, as the truncating intValue gives, yet the cell reads back
		// with a decimal part, as "3.0".
		assertEquals("3.0", montos.getCell(1, 1).getContents());
		assertEquals("fin", montos.getNotEmptyCell("A", 2).getContents());
		assertEquals(1, leido.getSheets().size());
	}

	@Test
	public void elFormatoSigueAlNombreDelArchivo() throws Exception {
		ExcelServiceImpl xls = new ExcelServiceImpl();
		// A lowercase ".xls" name gives the binary format whose four leading bytes are checked
		// below. toByte returns the workbook without writing a file.
		xls.createWorkBook("libro.xls");
		xls.createSheet("Hoja").createCell(0, 0).setText(" \t ");
		byte[] ole2 = xls.toByte();
		assertArrayEquals(new byte[] { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0 }, Arrays.copyOf(ole2, 4));

		ExcelServiceImpl xlsx = new ExcelServiceImpl();
		// The same name with ".XLS" in upper case is not taken as xls: the bytes start with "PK",
		// as a zip-based xlsx does, so the extension match is case sensitive.
		xlsx.createWorkBook("libro.XLS");
		xlsx.createSheet("Hoja");
		assertEquals("PK", new String(Arrays.copyOf(xlsx.toByte(), 2), "US-ASCII"));

		File comoXls = folder.newFile("a.xls");
		Files.write(comoXls.toPath(), ole2);
		ExcelServiceImpl leido = new ExcelServiceImpl();
		leido.loadWorkbook(comoXls);
		// trim(): el texto de solo blancos cuenta como celda vacia
		assertTrue(leido.getSheet(0).getNotEmptyCell("A", 0) instanceof NullExcelCell);

		File mal = folder.newFile("a.xlsx");
		// The xls bytes under an ".xlsx" name are read as the wrong format, so loading fails with
		// a ServiceException carrying this message.
		Files.write(mal.toPath(), ole2);
		try {
			new ExcelServiceImpl().loadWorkbook(mal);
			fail();
		} catch (ServiceException e) {
			assertEquals("No se pudo cargar el work book", e.getMessage());
		}
	}
}
