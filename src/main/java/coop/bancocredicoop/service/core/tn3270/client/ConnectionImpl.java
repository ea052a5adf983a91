/*
 * Wraps a 3270 terminal session from the ECL library. The package-private constructor opens the
 * session and fetches its presentation space. The other methods read that screen, wait for text,
 * send keys or move the cursor, and close shuts the session down. Each screen read through the
 * three-argument getScreen goes to the screen logger and, when enabled, is dumped to a file under
 * /tmp/login.
 */
package coop.bancocredicoop.service.core.tn3270.client;

import com.ibm.eNetwork.ECL.ECLErr;
import com.ibm.eNetwork.ECL.ECLPS;
import com.ibm.eNetwork.ECL.ECLSession;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionImpl implements Connection {
	private static Logger logger=LoggerFactory.getLogger(ConnectionImpl.class.getName());

	private long cota = 40;
	private long waitForFirstScreen = 300;
	private long timeByAttempConsoleReady = 50;
	Properties p=CollectionFactory.createProperties();
	ECLSession s=null;
	ECLPS ps=null;
	private boolean dumpFiles=false;
	private ScreenLogger screenLogger=new TN3270ScreenLogger();
	
	

	/**
	 * Fails with a ServiceException if creating the session throws or if the communication status
	 * is 2 after starting; in both cases a session that is already connected is disconnected
	 * first. The dump flag, screen logger and presentation space are set only after a successful
	 * start.
	 */
	ConnectionImpl(String host, int port,String device,boolean dumpFiles,ScreenLogger screenLogger) throws ServiceException{
		
		p.put("SESSION_HOST", host);
		p.put("SESSION_HOST_PORT",String.valueOf(port) );
		p.put("SESSION_TN_ENHANCED", ECLSession.SESSION_OFF);
		p.put("SESSION_PS_SIZE", "2");
		p.put("SESSION_LU_NAME", device);
		try {
			s=new ECLSession(p);
		}catch (ECLErr e) {
			disconnectSession();
			throw ExceptionFactory.createServiceException("Se produjo un error en la libreria habeans",e);
		}
		s.StartCommunication();
		logger.debug("habeans - estado de comunicacion 3270 ["+s.GetCommStatus()+"]");
		if (s.GetCommStatus() == 2){
			disconnectSession();
			throw ExceptionFactory.createServiceException("Conexion con 3270 no establecida");
		}
		this.dumpFiles=dumpFiles;
		this.screenLogger=screenLogger;
		ps=s.GetPS();
	}
	
	private void disconnectSession(){
		if(s!=null && s.isConnected()){
			logger.info("La session esta conectada ["+s.hashCode()+"] enviando a desconectar");
			s.disconnect();
		}
	}

	/* (non-Javadoc)
	 * @see coop.bancocredicoop.service.core.tn3270.client.Connection#getScreen(java.lang.String, java.lang.String, java.lang.String)
	 */
	public String getScreen(String nroIteracion, String pantalla,
			String search) throws ServiceException {
		
		String texto =getScreen();
		dumpToFile(nroIteracion, pantalla, search, texto.getBytes());
		return texto;
		
	}
	public String getScreen(){
		if (ps==null){
			return null;
		}
		// The buffer holds the whole screen; for example, 24 rows by 80 columns gives 1920
		// characters.
		char[] buf=new char[ps.getRows()* ps.getColumns() ];
		try {
			// A read error is only logged, so the returned text may be the unfilled buffer.
			ps.GetString(buf,  buf.length);
		} catch (ECLErr e) {
			logger.error("error ",e);
		}
		String texto = new String(buf);
		return texto;
	}
	/* (non-Javadoc)
	 * @see coop.bancocredicoop.service.core.tn3270.client.Connection#WAITFORSTRINGIN(java.lang.String, int, int, long, java.lang.String, java.lang.String)
	 */
	public boolean WAITFORSTRINGIN(String search, int x, int y,long messageTimeout, String pantalla, String nroPantalla ) throws ServiceException {
		getS().GetPS();
		boolean ret=false;
		String[] filas = new String[25];
		// The screen is captured, logged and possibly dumped before waiting, so the record shows
		// the screen as it was when the wait began.
		String pant =getScreen(nroPantalla, pantalla,search);
		for (int j=0; j<24; j++) {
			filas[j] = pant.substring(j*80, (j*80)+80);
		}
		try {
			// An interruption is logged and leaves the result false.
			ret=ps.WaitForString(search, y, x, messageTimeout, false, false);
		} catch (InterruptedException e) {logger.error("error ",e);}
		logger.info("Waiting for String ["+search+"] en ["+x+"x"+y+"]"+"resultado ["+ret+"]");

		return ret;
	}
	/* (non-Javadoc)
	 * @see coop.bancocredicoop.service.core.tn3270.client.Connection#SEND(java.lang.String, int, long)
	 */
	public void SEND(String keys, int maxConnectionAttempts,long timeBySendKey) throws ServiceException 
	{		
		int i = 0;
		// Polls up to maxConnectionAttempts times, waiting up to 150 ms each, and throws if the
		// session is still not ready.
		while (!getS().IsCommReady() && (i < maxConnectionAttempts)){
			getS().GetOIA().WaitForAppAvailable(150);
			logger.info("Comm status ["+getS().GetCommStatus()+"] --> ["+getS().IsCommReady()+"] on index["+i+"]");
		i++;
		}
		if (!getS().IsCommReady()){
			throw ExceptionFactory.createServiceException("Se ha alcanzado el maximo de intentos de conexion.");
		}
		// This local reads the same presentation space held in the field.
		ECLPS ps = getPS();
		// Key-send errors are logged, not thrown; the sleep that follows gives the host
		// timeBySendKey milliseconds before the next call.
		try {ps.SendKeys(keys);} catch (ECLErr e) {logger.error("error ",e);}
		try {Thread.sleep(timeBySendKey);} catch (InterruptedException e1) {logger.error("error",e1);}
	}
	/* (non-Javadoc)
	 * @see coop.bancocredicoop.service.core.tn3270.client.Connection#SETCURSOR(java.lang.String)
	 */
	public void SETCURSOR(String pos) throws ServiceException{
		ECLPS ps = getS().GetPS();
		logger.debug("OIASTATUS in SetCursor="+getS().GetOIA().GetStatusFlags());
		// pos is a numeric screen position; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException, which is not caught here.
		try {ps.SetCursorPos(Integer.parseInt(pos));} catch (ECLErr e) {logger.error("error ",e);}
	}
	private ECLPS getPS(){
		return ps;
	}
	private ECLSession getS() {
		return s;
	}
	/* (non-Javadoc)
	 * @see coop.bancocredicoop.service.core.tn3270.client.Connection#close()
	 */
	public void close() {
		getS().StopCommunication();
		getS().disconnect();
		getS().dispose();
		
	}
	public int getScreenColSize(String pantalla) {
		return getPS().GetSizeCols();
	}
	
	/**
	 * The screen logger gets every screen. A file is written only when dumpFiles is set and no
	 * file with that name exists yet, so the first dump for a name is kept; write errors are
	 * logged and swallowed.
	 */
	private void dumpToFile(String nroIteracion, String pantalla, String search, byte[] buf) {
		getScreenLogger().log(this, search, pantalla,new String(buf));
		if(dumpFiles){
			try {
				File f = getFileName(search, pantalla, nroIteracion);
				if (!f.exists()){
					FileOutputStream stream = new FileOutputStream(f);
					stream.write(buf);
					stream.close();
				}
			}catch (Exception e1) {
				logger.error("error",e1);
			}
		}
	}

	void setScreenLogger(ScreenLogger screenLogger) {
		this.screenLogger = screenLogger;
	}

	private ScreenLogger getScreenLogger() {
		return screenLogger ;
	}

	/**
	 * Example: pantalla LOGIN, search ENTER USER/ID and iteration 3 give
	 * /tmp/login/LOGIN_ENTER_USERID_3, since spaces become underscores and slashes are dropped.
	 */
	private File getFileName(String search, String pantalla, String nroIteracion) {
		return new File("/tmp/login/"+pantalla+"_"+search.replaceAll(" ", "_").replaceAll("/","")+ "_"
				+ nroIteracion);
	}

	public void checkSistemaInterrumpido() throws ServiceException{
		// Reads the screen without logging or dumping it.
		if(getScreen().indexOf("MOMENTANEAMENTE INTERRUMPIDO")!=-1) throw ExceptionFactory.createServiceException("CABAL SISTEMA INTERRUMPIDO");
	}

}
