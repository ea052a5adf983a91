/*
 * Logs a screen at debug level as lines of 80 characters; a trailing partial line is dropped, so
 * 1930 characters give 24 lines.
 */
package coop.bancocredicoop.service.core.tn3270.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TN3270ScreenLogger implements ScreenLogger {
	private Logger logger=LoggerFactory.getLogger(TN3270ScreenLogger.class.getName());

	public  void log(Connection con,String search,String pantalla,String texto){
		StringBuffer buffer=new StringBuffer();
		for (int i=0; i+80<= texto.length();i+=80){
			buffer.append(texto.substring(i,i+80)).append("\n");
		}
		if(logger.isDebugEnabled()){
		    logger.debug(buffer.toString());
		}
	}
}
