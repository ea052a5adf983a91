/*
 * Reduces a T24 reply to the concatenated row contents. Everything before the first double quote
 * is dropped and the rest is split on commas. Each row loses its surrounding quotes and its
 * 4-character identifier, and is cut to rowSize when that is positive, before being appended.
 */
package coop.bancocredicoop.service.core.response.transformer;

import coop.bancocredicoop.service.core.transform.MessageTransformer;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** <P>Transforma la respuesta de T24 en un string, quitando el identificador de cada fila
 * y recortando las filas segun rowSize y responseSize.
 * </p>
 */
public class T24ReceiverTransformer implements MessageTransformer{

	private static Logger logger = LoggerFactory.getLogger(T24ReceiverTransformer.class.getName());
	private String response;
	

	public String transform(String t24Response) {
		int lengthIdentificator = 4;
		response = t24Response;
		logger.info("T24 Response: [" + t24Response + "]");
        StringBuffer output = new StringBuffer();   
        output.append("");     
        String data = t24Response.substring(t24Response.indexOf("\"")); 
        StringTokenizer filas = new StringTokenizer(data, ",");
        while(filas.hasMoreTokens()) {
        	String rowAux = filas.nextToken().replaceAll("^\"|\"$", "");
        	String row = rowAux.substring(lengthIdentificator);
        	if(rowSize() > 0) {
        		if (row.length() > rowSize()) {
        			row = row.substring(0, rowSize());	        	
        		}        		
	        }
        	// A row is appended only if the total stays strictly below responseSize, which here is
        	// the full reply length, e.g. 'X,"0001abc","0002de"' yields "abcde". A later, shorter
        	// row can still fit after a longer one has been skipped.
        	if((responseSize() > 0) && (output.length() + row.length() < responseSize()))
	        {
        		output.append(row);	        	
	        }
        	
        }
		logger.info("Plugin response: [" + output + "]");
		return output.toString();
	}

	
	protected int rowSize(){
		return 0;
	}

	
	public int responseSize() {
		return response.length();
	}
	


}
