package coop.bancocredicoop.service.core.tn3270.client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log4JScreenLogger implements ScreenLogger {
	private Logger logger=LoggerFactory.getLogger(Log4JScreenLogger.class.getName());

	/**
	 * Acts only when the text contains "SEND" in any case: logs that screen as 24 rows of 80
	 * characters. Errors are logged, never thrown.
	 */
	public void log(Connection con, String search, String pantalla, String texto) {
		try {
			if(texto.toUpperCase().indexOf("SEND")!=-1){
				for(int j=0; j<24; j++){
					logger.debug(texto.substring(j*80, (j*80)+80));
				}
			}
		}catch(Exception e){logger.error("error ",e);}		
	}}
