/*
 * Exchanges text messages with a backend over a plain TCP socket. open() connects the shared
 * socket sc, send() writes the message text plus the end punctuation, receive() reads a single
 * reply line, and doAfterReceive() checks and unwraps that reply. open() must run before send,
 * receive or getSocket, and close() returns sc to null. Failures become ServiceExceptions tagged
 * with an interaction stage: 0 for connect, 1 for send, 2 for an empty reply, and 4 to 6 for
 * backend error replies.
 */
package coop.bancocredicoop.service.core.sender.host;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.service.core.request.ChannelImpl;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.exception.TransformerException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Channel implementation using communication messages format
 *
 */
public class HostChannel extends ChannelImpl{
	private static Logger logger = LoggerFactory.getLogger(HostChannel.class.getName());
	
	/**
	 * Reply prefixes checked in doAfterReceive. The first two map to stage 4, the third to stage
	 * 5, and any other reply not starting with OK maps to stage 6.
	 */
	private static final String BACKEND_ERR_TP_STARTED_STR ="ERTP_STARTED";
	private static final String BACKEND_ERR_ALLOCATE_STR ="ERALLOCATE";
	private static final String BACKEND_ERR_SEND_STR ="ERSEND_DATA";
	
	/**
	 * Socket
	 */
	private Socket sc;
  
	
	public HostChannel() {
		super();
	}
	public HostChannel(String host, int port, String sinchronizedType){
		super(host,port,sinchronizedType);
	}
	
	public HostChannel(String host, int port, String sinchronizedType, int timeout) {
		super(host, port, sinchronizedType, timeout);
	}
	
	public HostChannel(String host, int port, int timeout) {
		super(host, port, timeout);
	}

	/**
	 * Socket identification
	 */
	protected String getSocket()
	{
		// Needs a socket created by open(). It joins the remote address text and the port with a
		// colon.
		return sc.getInetAddress()+":"+sc.getPort();
	}
	/**
	 * Open the communication channel
	 * @throws ConnectionServiceException if the connection fails
	 */
	@Override
	public void open() throws ConnectionServiceException
	{
		InetSocketAddress inetSocketAddress = createAddress();
		
		// A new socket is made on each open. The read timeout is set before connecting so it
		// covers later reads, while getTimeout() bounds only the connect.
		sc = new Socket();			
		try {
			logger.debug("Setting socket soTimeout: "+getTransmitionTimeout()+" - timeout: "+getTimeout());
			sc.setSoTimeout(getTransmitionTimeout());
			sc.connect(inetSocketAddress, getTimeout());
		} catch (IOException e) {
			ConnectionServiceException iexc = new ConnectionServiceException(e.getMessage(),"ERRCONN");
			iexc.initCause(e);
			iexc.setInteractionStage(0);
			logger.info("Error al querer abrir el canal", e);
			throw iexc;
		}
		
	}

	protected InetSocketAddress createAddress() {
		return new InetSocketAddress(getHost(), getPort());
	}

	/**
	 * Send the message
	 * @param msg
	 * @throws ServiceException for send error
	 */
	@Override
	public void send( Message msg) throws ServiceException {
		try{
			// The end punctuation is appended only on the wire; the debug log shows the text
			// without it.
			sendData(msg.getText()+getEndPuntuation());
			logger.debug("Sended ["+msg.getText()+"]"+"("+sc+")"); 
		}catch(IOException e){
			ServiceException iexc = 
				ExceptionFactory.createServiceException("ERROR-00205: "+e.getMessage(),"ERRSND");
			iexc.initCause(e);
			iexc.setInteractionStage(1);
			logger.error("NO PUDO LLEVARSE A CABO EL ENVIO",e);
			throw iexc;
		}
	}
	
	/**
	 * Receive a message
	 * @return the received message
	 * @throws ServiceException for receive error
	 */
	@Override
	public Message receive() throws ServiceException {
		// receiveData gives null if the stream ends before any line is read. doAfterReceive turns
		// that null into a stage 2 error.
		return MessageImpl.newInstance(receiveData());
	}

	@Override
	public Message doAfterReceive(Message receivedMessage) throws ServiceException {
		try{
			//OK con formato
			String output = receivedMessage.getText();
			
			if(output== null){
				logger.error("NO HAY DATOS RECIBIDOS SE RECIBIO ["+output+"]");
				ServiceException iexc = ExceptionFactory.createServiceException(
						"ERRRCV no se obtuvo ningun dato del conector","ERRRCV");
				iexc.setInteractionStage(2);
				iexc.initCause(new Exception("No se han recibido datos"));
				throw iexc;
			}
			
			logger.debug("Readed ["+output+"]"+"("+sc+")"); 
			
			// For example, "OKDATA" passes and continues as "DATA". "ERSEND_DATA x" fails with
			// stage 5, and "XYZ" fails with stage 6.
			if(!output.startsWith("OK"))
			{	
				ServiceException iexc = ExceptionFactory.createServiceException(
						"APPC ERROR: "+ output,"ERRRCV");		
				
				// Prefixes are tested in order: the stage 4 prefixes first, then the stage 5
				// prefix.
				if(output.startsWith(BACKEND_ERR_TP_STARTED_STR) || output.startsWith(BACKEND_ERR_ALLOCATE_STR)){
					iexc.setInteractionStage(4);
				}else if(output.startsWith(BACKEND_ERR_SEND_STR)){
					iexc.setInteractionStage(5);
				}else{
					iexc.setInteractionStage(6);
				}
				throw iexc;
			}
			// substring(2) drops the two-character "OK" prefix. The hook may return a different
			// message, so the parseable flag, identifier and query flag are copied from the
			// received message onto whatever it returns.
			Message message = getHookServiceStrategy().doPostReceive(MessageImpl.newInstance(output.substring(2)));
			//Recuperamos datos del mensaje enviado
			message.setParseable(receivedMessage.isParseable());
			message.setIdentificador(receivedMessage.getIdentificador());
			message.setQueryMessage(receivedMessage.isQueryMessage());
			
			return message;
		} catch (TransformerException re) {
			ServiceException iexc = ExceptionFactory.createServiceException(
					re, "ERRRCV", 2);
			iexc.initCause(re);
			logger.error("FALLA LA CONVERSION DE DATOS RECIBIDOS",re);
			throw iexc;
		} 
		
	}
	
	
	/**
	 * Send the information
	 * @param data
	 * @return if data was sended
	 */
	private boolean sendData(String data) throws ServiceException, IOException{
		
		// One byte a character (ISO-8859-1). The writer is not closed, because closing a socket's
		// output stream closes the socket.
		OutputStreamWriter stream = new OutputStreamWriter(sc.getOutputStream(), "ISO-8859-1");
		stream.write(data);
		stream.flush();
		return true;
	}



	@Override
	public String toString() {
		return super.toString();
	}
	
	/**
	 * Receive the response
	 * @return the line read from the socket
	 * @throws ServiceException for read error
	 */
	private String receiveData() throws ServiceException{
		BufferedReader br=null;
		InputStreamReader isr=null;
		try {
			isr = new InputStreamReader(sc.getInputStream(), "ISO-8859-1");
			br = new BufferedReader(isr);
			// Only the first line is returned. Any bytes after the first line terminator are not
			// read.
			return br.readLine();
		} catch (IOException e) {
			throw ExceptionFactory.createServiceException(e, "ERRRCV", 2);
		}finally{
			if(br!=null) try {isr.close(); br.close(); } catch (IOException e) {}
		}
		
	}
	
	/**
	 * Close the socket
	 */
	@Override
	public void close()
	{
		// An IOException while closing is logged, not thrown. sc is set to null in both paths, so
		// a second close() does nothing.
		try{
			if(sc != null)
			{
				sc.close();
				sc =null;
			}
		}catch (IOException e){ 
			sc=null;
			logger.error("Error cerrando el canal "+e.getMessage());
		}
	}


}
