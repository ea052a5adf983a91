/*
 * Gives a file reference that is backed either by a file on disk or by a stream held in memory.
 * Once a file is set, reads open that file and written data goes into it. Otherwise the given
 * stream is only stored. Blob access is not supported.
 */
package coop.bancocredicoop.common.files;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;

public class DefaultFileReference extends AbstractFileReference {
	
	private File file;
	private InputStream inputStream;

	public DefaultFileReference() {
		
	}
	
	public DefaultFileReference(File file) {
		this.file = file;
	}
	
	public Blob getBlob() {
		throw new UnsupportedOperationException();
	}
	
	public void setBlob(Blob blob) {
		throw new UnsupportedOperationException();
	}
	
	public void setFile(File file) throws IOException {
		this.file = file;
	}
	
	public File getFile() {
		return file;
	}
	
	/**
	 * A file, when set, takes precedence: each call opens a new stream that the caller must close.
	 * Otherwise the same stored stream is returned each time, and it is null until one is set.
	 */
	public InputStream getInputStream() throws IOException {
		if (file != null) {
			return new FileInputStream(getFile());
		} else {
			return inputStream;
		}
	}
	
	/**
	 * With a file set, the data is written to that file, and both streams are closed here.
	 */
	public void setInputStream(InputStream inputStream) throws IOException {
		// The file must be set before this call for the data to land on disk. If it is set
		// afterwards, the stored stream is ignored by getInputStream.
		if (file != null) {
			FileOutputStream fos = new FileOutputStream(getFile());
			
			try {
				StreamUtil.copy(inputStream, fos);
			} finally {
				inputStream.close();
				fos.close();
			}
		} else {
			this.inputStream = inputStream;
		}
	}
	
	/**
	 * A name set explicitly wins; only when none was set does the file's own name serve.
	 */
	public String getName() {
		String superName = super.getName();
		if (superName == null && file != null) {
			return file.getName();
		} else {
			return superName;
		}
	}

	public void setBytes(byte[] bytes) {
		try {
			setInputStream(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			// The IOException from writing the file is rethrown unchecked, since this signature
			// declares no checked exception.
			throw ExceptionFactory.createProgramException(e);
		}
	}
}
