/*
 * Loads a named resource as a buffered stream or as text, first treating the name as a file-system
 * path and, when no such file exists, resolving it through the classpath relative to this class.
 * Both public methods use that two-step lookup. Failures are logged and rethrown as program
 * exceptions built by ExceptionFactory. One instance is created eagerly and returned by
 * getInstance.
 */
package coop.bancocredicoop.service.file;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {
	/**
	 * Built when the class loads, so getInstance normally returns this object without creating
	 * another.
	 */
	private static FileUtils instance = new FileUtils();

	private static Logger logger = LoggerFactory.getLogger( FileUtils.class );

	private FileUtils() {
	}

	public static FileUtils getInstance() {
		if ( instance == null ) {
			instance = new FileUtils();
		}
		return instance;
	}

	/**
	 * The returned stream is not closed here, so the caller owns it. A missing file is only logged
	 * before the classpath attempt, and only a read failure there raises an exception.
	 */
	public InputStream getStream( final String fileToLoad ) {
		InputStream file = null;
		try {
			logger.info( "Cargando file from: " + new File( fileToLoad ) );
			file = new BufferedInputStream( new FileInputStream( fileToLoad ) );
		} catch ( FileNotFoundException e ) {
			logger.error( "No se encontro el stream en [" + fileToLoad + "]" );
			// The classpath root URL is used only in log messages.
			final String classpath = String.valueOf( FileUtils.class.getResource( "/" ) );

			try {
				// By Class.getResource rules, a name starting with "/" resolves from the classpath
				// root and any other name resolves under this class's package, so "a.txt" is
				// looked up as coop/bancocredicoop/service/file/a.txt.
				final URL url = FileUtils.class.getResource( fileToLoad );
				logger.info( "Cargando file from: [" + classpath + url + "]" );
				file = new BufferedInputStream( url.openStream() );
			} catch ( IOException e1 ) {
				System.out.println( "Class " + classpath );
				logger.error( "CC No se pudo leer el stream de [" + classpath + fileToLoad + "]", e );
				throw ExceptionFactory.createProgramException( "No se pudo leer el stream de [ " + fileToLoad + "]" )
						.addInfo( "Exception:", e1 );
			}

		}
		return file;
	}

	/**
	 * Uses the same file-then-classpath order as getStream. Here a classpath name that does not
	 * resolve, which gives a null URL, is caught as NullPointerException and reported like a read
	 * failure.
	 */
	public String getContent( final String fileToLoad ) {
		try {

			return getInstance().readFile( new FileInputStream( fileToLoad ) );
		} catch ( FileNotFoundException e ) {
			final URL url = FileUtils.class.getResource( fileToLoad );

			final String classpath = String.valueOf( FileUtils.class.getResource( "/" ) );

			try {
				return getInstance().readFile( new BufferedInputStream( url.openStream() ) );
			} catch ( IOException e1 ) {
				System.out.println( "Class " + classpath );
				logger.error( "No se pudo leer el stream de [" + fileToLoad + "]", e );
				throw ExceptionFactory.createProgramException( "No se pudo leer el stream de [ " + fileToLoad + "]" )
						.addInfo( "Exception:", e1 );
			} catch ( NullPointerException e1 ) {
				System.out.println( "Class null" + classpath );
				logger.error( "No se pudo leer el stream de [" + fileToLoad + "]", e );
				throw ExceptionFactory.createProgramException( "No se pudo leer el stream de [ " + fileToLoad + "]" )
						.addInfo( "Exception:", e1 );
			}
		} catch ( IOException e ) {
			// Reached when the file opened but reading it failed, and no classpath fallback is
			// tried in that case.
			logger.error( "No se pudo leer el stream de [" + fileToLoad + "]", e );
			throw ExceptionFactory.createProgramException( "No se pudo leer el stream de [ " + fileToLoad + "]" )
					.addInfo( "Exception:", e );
		}
	}

	/**
	 * Sizes the buffer from available(), fills it with one read call and decodes it with the
	 * platform default charset, so an empty file yields "".
	 */
	private String readFile( final InputStream inputStream ) throws IOException {
		final byte[] b = new byte[inputStream.available()];
		inputStream.read( b );
		return new String( b );
	}

}
