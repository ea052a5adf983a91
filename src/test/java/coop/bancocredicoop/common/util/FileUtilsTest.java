/*
 * Exercises file helpers against a temporary folder. A file is created from a stream, copied, and
 * read back as bytes, and a text is saved by directory and name. The copy is then wrapped in a
 * file reference whose name, type and stream are checked. A second test pins down how names are
 * cut from local paths and URLs, and how extensions are taken.
 */
package coop.bancocredicoop.common.util;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.files.FileReference;
import coop.bancocredicoop.common.files.FileReferenceFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createsCopiesReadsAndSavesFilesAndReferencesThem() throws Exception {
		File origen = new File(folder.getRoot(), "origen.txt");
		File copia = new File(folder.getRoot(), "copia.txt");
		FileUtils.createFile(origen.getPath(), new ByteArrayInputStream("saldo 100".getBytes(StandardCharsets.UTF_8)));
		FileUtils.copy(origen, copia);
		assertEquals("saldo 100", new String(FileUtils.getBytes(copia), StandardCharsets.UTF_8));
		FileUtils.saveFile(folder.getRoot().getPath() + File.separator, "nota.txt", "hola");
		// new String without a charset decodes with the platform default, which reads this plain
		// ASCII text the same as UTF-8.
		assertEquals("hola", new String(FileUtils.getBytes(new File(folder.getRoot(), "nota.txt"))));

		FileReference reference = FileReferenceFactory.getFileReference();
		reference.setFile(copia);
		assertEquals("copia.txt", reference.getName());
		assertEquals("txt", reference.getType());
		try (InputStream in = reference.getInputStream()) {
			assertEquals("saldo 100", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void fileNamesComeFromPathsAndUrlsAndExtensionsFollowTheFirstDot() {
		// The query string is dropped. The next cases show that backslash paths are cut too, and
		// that a slash inside the query does not move the cut.
		assertEquals("extracto.pdf", FileUtils.getFileName("http://banco/docs/extracto.pdf?id=3"));
		assertEquals("carta.doc", FileUtils.getFileName("c:\\docs\\carta.doc"));
		assertEquals("extracto.pdf", FileUtils.getFileName("http://banco/docs/extracto.pdf?volver=/inicio"));
		// The extension starts after the first dot, so "backup.tar.gz" gives "tar.gz", and a name
		// with no dot gives an empty string.
		assertEquals("tar.gz", FileUtils.getExtension("backup.tar.gz"));
		assertEquals("", FileUtils.getExtension("LEEME"));
	}
}
