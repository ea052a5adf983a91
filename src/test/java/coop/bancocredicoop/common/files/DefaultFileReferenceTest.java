/*
 * A DefaultFileReference that has a file writes whatever stream or bytes it is given into that
 * file. One without a file just keeps the stream, and its type comes from its name.
 * FileReferenceFactory is a shared instance configured with the class it creates.
 */
package coop.bancocredicoop.common.files;

import static org.junit.Assert.*;

import coop.bancocredicoop.common.exception.ProgramException;
import coop.bancocredicoop.common.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultFileReferenceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aStreamSetOnAFileReferenceIsWrittenToItsFile() throws Exception {
		File file = new File(folder.getRoot(), "subida.bin");
		FileReference reference = new DefaultFileReference(file);
		reference.setInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtils.getBytes(file));
		// Guards that the file's full path is used and nothing is written under the bare name in
		// the working directory.
		assertFalse(new File("subida.bin").exists());
	}

	@Test
	public void bytesSetOnAFileReferenceAreWrittenToItsFile() throws Exception {
		File file = new File(folder.getRoot(), "subida.bin");
		new DefaultFileReference(file).setBytes(new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtils.getBytes(file));
	}

	@Test
	public void withoutAFileTheStreamIsKeptAndTheNameGivesTheType() throws Exception {
		FileReference reference = new DefaultFileReference();
		InputStream stream = new ByteArrayInputStream(new byte[0]);
		reference.setInputStream(stream);
		reference.setName("backup.tar.gz");
		assertSame(stream, reference.getInputStream());
		// Only the text after the last dot counts, so "backup.tar.gz" has the type "gz".
		assertEquals("gz", reference.getType());
	}

	@Test
	public void aFactoryForAClassThatIsNoFileReferenceFails() {
		// The factory instance is shared by all tests, so its class is saved here and put back in
		// the finally block even when the assertion fails.
		Class previous = FileReferenceFactory.getInstance().getFileReferenceClass();
		FileReferenceFactory.configureInstance(String.class);
		try {
			// String is not a FileReference, so creating one through the factory ends in
			// ProgramException.
			assertThrows(ProgramException.class, FileReferenceFactory::getFileReference);
		} finally {
			FileReferenceFactory.configureInstance(previous);
		}
	}
}
