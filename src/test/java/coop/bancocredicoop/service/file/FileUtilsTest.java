/*
 * Checks that FileUtils reads a path from disk when the file exists and otherwise from the
 * classpath, both as text with getContent and as a stream with getStream. The second test packs
 * FileUtils and the exception classes into a jar, loads them in a separate class loader and calls
 * them by reflection. The resource lookup therefore runs against jar entries rather than
 * directories.
 */
package coop.bancocredicoop.service.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.LoggerFactory;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The fixed seed 8 gives the same text each run. 400000 random bits in base 36 come to about
	 * 77 thousand characters, so a read that returned only part of the file would not match.
	 */
	private static final String TEXTO = new BigInteger(400000, new Random(8)).toString(36);

	@Test
	public void leeUnArchivoDelDisco() throws Exception {
		File archivo = folder.newFile("config.txt");
		Files.writeString(archivo.toPath(), TEXTO);
		FileUtils utils = FileUtils.getInstance();
		assertEquals(TEXTO, utils.getContent(archivo.getPath()));
		try (InputStream in = utils.getStream(archivo.getPath())) {
			assertEquals(TEXTO, new String(in.readAllBytes()));
		}
	}

	/**
	 * Lo que no esta en el disco se busca en el classpath. Aqui FileUtils y el recurso vienen de un
	 * jar armado por el test, como cuando la biblioteca se despliega empaquetada.
	 */
	@Test
	public void sinArchivoEnDiscoLeeElRecursoDesdeUnJar() throws Exception {
		File jar = folder.newFile("recursos.jar");
		// The test classes must come from a directory, since their package folders are listed
		// below to fill the jar.
		Path clases = Paths.get(ubicacion(FileUtils.class).toURI());
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
				Stream<Path> archivos = Stream.concat(Files.list(clases.resolve("coop/bancocredicoop/service/file")),
						Files.list(clases.resolve("coop/bancocredicoop/common/exception")))) {
			for (Path clase : (Iterable<Path>) archivos::iterator) {
				// Entry names are relative to that directory and use '/' whatever the platform
				// separator is.
				out.putNextEntry(new ZipEntry(clases.relativize(clase).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(clase));
			}
			out.putNextEntry(new ZipEntry("conf/banco.txt"));
			out.write(TEXTO.getBytes());
			out.putNextEntry(new ZipEntry("coop/bancocredicoop/service/file/relativo.txt"));
			out.write("del paquete".getBytes());
		}
		URL[] urls = { jar.toURI().toURL(), ubicacion(LoggerFactory.class) };
		// Having the platform class loader as parent hides the test classpath, so FileUtils is
		// taken from the jar. The slf4j location is added so those classes can still reach
		// LoggerFactory.
		try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
			Class<?> clase = loader.loadClass(FileUtils.class.getName());
			// Reflection is needed because the class from this loader is not the FileUtils type
			// the test was compiled against.
			Object utils = clase.getMethod("getInstance").invoke(null);
			Method getContent = clase.getMethod("getContent", String.class);
			assertEquals(TEXTO, getContent.invoke(utils, "/conf/banco.txt"));
			// A name without a leading slash is looked up next to the FileUtils class, in its
			// package folder.
			assertEquals("del paquete", getContent.invoke(utils, "relativo.txt"));
			try (InputStream in = (InputStream) clase.getMethod("getStream", String.class).invoke(utils, "/conf/banco.txt")) {
				assertEquals(TEXTO, new String(in.readAllBytes()));
			}
			try {
				getContent.invoke(utils, "/conf/no-existe.txt");
				fail();
			} catch (InvocationTargetException e) {
				assertTrue(e.getCause().toString(), e.getCause().getMessage().startsWith("No se pudo leer el stream de [ /conf/no-existe.txt]"));
			}
		}
	}

	private static URL ubicacion(Class<?> clase) {
		return clase.getProtectionDomain().getCodeSource().getLocation();
	}
}
