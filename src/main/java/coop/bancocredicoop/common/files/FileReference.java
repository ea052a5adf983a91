/*
 * Defines a named, typed file handle whose content can be reached as a Blob, a File, a stream or a
 * byte array. Which of these access paths actually works depends on the implementation.
 */
package coop.bancocredicoop.common.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Blob;

public interface FileReference extends Serializable {
	
	public Blob getBlob();
	
	public void setBlob(Blob blob);
	
	public String getContentType();
	
	public void setContentType(String contentType);
	
	public String getName();
	
	public void setName(String name);
	
	public void setFile(File file) throws IOException;

	public File getFile();
	
	public InputStream getInputStream() throws IOException;
	
	public void setInputStream(InputStream inputStream) throws IOException;
	
	public String getType();

	public void setBytes(byte[] bytes);
}
