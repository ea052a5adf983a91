/*
 * Keeps the name and content type shared by file references, and takes the file type from the text
 * after the name's last dot using a tokenizer-based split.
 */
package coop.bancocredicoop.common.files;

import java.util.StringTokenizer;

public abstract class AbstractFileReference implements FileReference {
	
	private String name;
	private String contentType;
	
	public String getContentType() {
		return contentType;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Splits on dots without returning delimiters and takes the last part, so "report.final.pdf"
	 * gives "pdf" and a name with no dot comes back whole.
	 */
	public String getType() {
		String name = getName();
		String[] splittedName = split(name, ".", false);	
		return splittedName[splittedName.length - 1];
	}
	
	public static String[] split(String str, String sep) {
		return split(str, sep, true);
	}
	
	public static String[] split(String str, String sep, boolean withDelimiters) {
		StringTokenizer st = new StringTokenizer(str, sep, withDelimiters);
		
		String[] array = new String[st.countTokens()];
	
		int i = 0; 
		
		boolean bPrim = true;
			
		while (st.hasMoreElements()) {
			String ele = ((String)st.nextElement()).trim();
			
			// When delimiters are returned, the first one after a value is skipped and each
			// further one stores null, so "a,,b" gives "a", null, "b" with a fourth, unfilled null
			// slot, because the array is sized by a token count that includes delimiters.
			if (ele.equals(sep)) {
				if (bPrim) {
					bPrim = false;
					continue;
				}
				array[i++] = null;
				continue;
			}
			
			array[i++] = ele;	
			bPrim = true;
		}
				
		return array;
	}
	
}
