/*
 * Sends requests over a list of Channel objects, with failover, and returns the reply when the
 * channel is synchronous. send(AnnotatedRequest, Class) picks one of three paths: an echo reply, a
 * host path where the annotation processor turns the request into text and the reply back into a
 * Response, or a path that needs an ESBRestParser. All of them go through send(Message), which
 * reuses activeChannel when one is set and otherwise makes up to maxRetries passes over the list.
 * Each attempt runs send(Message, Channel): open, transform, send, then optionally receive.
 * activeChannel, connectionException and iteratedChannelsCount are instance state that carries
 * over from one call to the next.
 */
package coop.bancocredicoop.service.core.sender.socket;

import coop.bancocredicoop.common.annotation.AnnotatedRequest;
import coop.bancocredicoop.common.annotation.AnnotationProcessor;
import coop.bancocredicoop.common.annotation.Response;
import coop.bancocredicoop.common.annotation.request.MessageClassCreator;
import coop.bancocredicoop.common.annotation.request.RequestFieldAndMethodAnnotationProcessor;
import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ResponseValidatorException;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.common.exception.WrongDataException;
import coop.bancocredicoop.crecerxxi.server.SenderSerializer;
import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.esb.integration.ESBRestParser;
import coop.bancocredicoop.esb.integration.EchoResponse;
import coop.bancocredicoop.esb.integration.HostESBRestParser;
import coop.bancocredicoop.service.core.request.Channel;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageBase;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.response.transformer.NullTransformer;
import coop.bancocredicoop.service.core.sender.MessageSenderDefinition;
import coop.bancocredicoop.service.core.sender.crypt.NullObfuscator;
import coop.bancocredicoop.service.core.sender.crypt.Obfuscator;
import coop.bancocredicoop.service.core.sender.exception.ConnectionServiceException;
import coop.bancocredicoop.service.core.sender.exception.ConsoleErrorAlerter;
import coop.bancocredicoop.service.core.sender.exception.ErrorAlerter;
import coop.bancocredicoop.service.core.transform.MessageTransformer;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageSender implements MessageSenderDefinition{

    private static Logger logger = LoggerFactory.getLogger(MessageSender.class.getName());

    /**
     * Raw list whose elements are cast to Channel when iterated.
     */
    private List channels;

    /**
     * Set before each attempt and left set after a success, so later send(Message) calls use this
     * channel alone with no failover. Only cleanConnectionStack clears it, after a connection
     * failure.
     */
    private Channel activeChannel;

    /**
     * Number of full passes over the channel list; for example 3 channels and maxRetries 2 allow
     * up to 6 attempts.
     */
    protected int maxRetries = 1;
    
    private boolean errorOnNullResponse = true;
        
    /**
     * Reset at the start of every pass, so after the loop it reflects the last pass only.
     */
    boolean connectionException = false;

    /**
     * Reset per pass; when every channel fails it ends equal to the list size.
     */
    private int iteratedChannelsCount = 0;
    
    protected static final String ERROR = "ERR";
    
    private ErrorAlerter errorAlerter = new ConsoleErrorAlerter("Error enviando un mensage: Se produjo un error al parsear los datos");

    private Obfuscator obfuscator = new NullObfuscator();
    
    private AnnotationProcessor processor = new AnnotationProcessor();
    private SenderSerializer serializer = XStreamSerializer.newInstance();
    private Parser parser = null;

    public MessageSender() {
    	setProcessor();
	}
    
    public MessageSender(List channels) 
    {	
    	this.channels = channels;
    	setProcessor();
    }

	/**
	 * Values below 1 are clamped, for example 0 or -5 become 1, so at least one pass is always
	 * made.
	 */
	public void setMaxRetries(int max) {
		
		if (max < 1) {
			
			maxRetries = 1;
			logger.error("Max Retries cant be lower than 1, set default value [" + maxRetries + "]");
			return;
        }
		
		maxRetries = max;	
	}

	/**
	 * These log helpers dereference activeChannel, so they are only safe once setActiveChannel has
	 * run.
	 */
	private void logMessage(String timeId, long time,String message){
		logDebug(timeId + "[" + time + "] MS " + getObfuscator().obfuscate(message) + "(" + activeChannel.toString() + ")");
	}
	
	private void logTime(String timeId, long time){
		logger.info("ID_" + activeChannel.hashCode() + " " + timeId + "[" + time + "] MS " + "(" + activeChannel.toString() + ")");
	}

	private void logDebug(String mensaje){
		logger.debug("ID_" + activeChannel.hashCode() + " " + getObfuscator().obfuscate(mensaje));
	}

	private void logInfo(String mensaje){
		logger.info("ID_" + activeChannel.hashCode() + " " + getObfuscator().obfuscate(mensaje));
	}
	
	public Response send(AnnotatedRequest message, Class<? extends Response> response) throws ServiceException
	{
		Response responseR = null;
		
		// A sender-level parser, when set, replaces the request's own, and a HostESBRestParser
		// first receives this sender's serializer.
		if (this.getParser() != null){
			if (HostESBRestParser.class.isInstance(getParser())){
				getParser().setSerializer(getSerializer());
			}
			
			message.setParser(getParser());
		}

		// Echo replies skip validation and parsing: the reply's data is cast to String and
		// returned as the echoed request.
		if (response.equals(EchoResponse.class)){
			MessageBase base = this.send(message);
			EchoResponse echoResponse = new EchoResponse();
			echoResponse.setRequest((String) base.getData());
			
			return echoResponse;
		}
		
        if (message.isHost()){
        	
        	// Tells the processor which Response class to build when it later parses the reply.
        	getProcessor().setClassToReturn(response);
        	
        	Message m = MessageImpl.newInstance(getProcessor().process(message));
		
        	m.setIdentificador(message.getIdentificador());

        	// The parser is copied only when the annotated request is itself a Message.
        	if (message instanceof Message){
        		m.setParser(message.getParser());
        	}
        	String back = this.send(m).getText();

    		try{
    	        try{	            
    	            // The reply is first tried as a serialized ResponseTO and unwrapped to its
    	            // data; if deserialization fails for any reason, the raw reply text is used
    	            // unchanged.
    	            ResponseTO responseTO = (ResponseTO)getSerializer().deserialize(back);
    	            back = responseTO.getData();	            
    	        }catch (Exception e){
    	            logger.info("El mensaje no es un ResponseTO");
    	        }
    	        
        	    validate(back);

        	    // The same processor, now set to return the requested class, parses the validated
        	    // text into the Response.
        	    responseR = (Response) getProcessor().process(back);
    		}catch(WrongDataException e){
    			throw ExceptionFactory.createServiceException("Error al parsear el mensaje de vuelta",e);
    		}catch (ResponseValidatorException rve){
    			throw ExceptionFactory.createServiceException(rve.getMessage());
    		}
        	
        } else {
        	
        	MessageBase base = this.send(message);
            
        	// Without an ESBRestParser on the request this path cannot decode the reply and fails
        	// with ERROR-72898.
        	if (ESBRestParser.class.isInstance(message.getParser())){
        		
        		ResponseTO responseTo = ((ESBRestParser)message.getParser()).getSerializer().deserializeResponse((String) base.getData());
        		responseTo.setSerializer(getSerializer());
        		
        		responseR = (Response) responseTo.dataFromXML();
        		
        	}else{
        		throw ExceptionFactory.createServiceException("ERROR-72898: No se tiene un " + ESBRestParser.class.getName() + " seteado","ERROR-72898: ");
        	}
        }
		
		return responseR;
	}
	
	/**
	 * The prefix test is case-sensitive; for example "ERR01 timeout" is thrown with that text as
	 * the message, while "err01" passes.
	 */
	protected void validate(String back) throws ServiceException
	{
		if (back.startsWith(ERROR)){
			throw ExceptionFactory.createServiceException(back);
		}		
	}
	
	public MessageBase send(Message message) throws ServiceException
	{
        if (getChannels() == null){
            throw ExceptionFactory.createServiceException("Los canales no estan disponibles, revisar la configuracion");
        }

        // A sticky channel gets one attempt with no failover; a connection error is rethrown as an
        // ordinary ServiceException.
        if (activeChannel != null){
        	
			try{
				return send(message, activeChannel);
	        }catch (ConnectionServiceException e1){	        	
	            logger.debug("Se produjo un error en la conexion",e1);
	            // Closing and clearing activeChannel here means the finally below finds null and
	            // skips a second close, and the next call falls back to the list.
	            cleanConnectionStack(activeChannel);
	            throw ExceptionFactory.createServiceException("ERROR-00205: ",e1);
	        }finally{
	            close(activeChannel);
	        }
    		
        }
        
		// Holds the message of the last connection failure; it becomes the error code when the
		// list yields no channel.
		String code = "";

		for (int retry = 1; retry <= maxRetries; retry++) {
            
			connectionException = false;
			iteratedChannelsCount = 0;
			
            logger.info("Trying " + retry + " / " + maxRetries + " for a valid channel ");
		    
            Iterator iter = getChannels().iterator();
		    
		    while (iter.hasNext()){
		        
		        Channel current = (Channel)iter.next();
		        // Each channel gets this sender's serializer before its attempt.
		        current.setSerializer(getSerializer());
		        setActiveChannel(current);
		        iteratedChannelsCount++;
		        
		        try{
		            // The first success returns at once. Any ServiceException that is not a
		            // ConnectionServiceException leaves the loop and the method right away, after
		            // the finally has run.
		            return send(message, activeChannel);
		        }
		        catch (ConnectionServiceException e){
		            logger.debug("Se produjo un error en la conexion",e);
		            code = e.getMessage();
		            cleanConnectionStack(activeChannel);
		            connectionException = true;
		        }finally{
		            // After a success this closes the channel that was used; after a failure
		            // activeChannel is already null and nothing happens.
		            close(activeChannel);
		        }
		    }
		}
		
		// An empty channel list makes no attempts, leaves connectionException false, and ends in
		// the "no channel" error with code "".
		if (connectionException == true){
		    throw ExceptionFactory.createServiceException("ERROR-00205: Error al establecer la conexion con el canal.");
		}else{
		    ServiceException se = ExceptionFactory.createServiceException("No hay ningun canal disponible para enviar el mensaje", code);
		    se.setInteractionStage(1);
		    throw se;
		}
	}

	private void setActiveChannel(Channel currentChannel) {
	    activeChannel = currentChannel;
    }

	/**
	 * Null-tolerant, because callers pass activeChannel, which cleanConnectionStack may have
	 * cleared.
	 */
	protected void close(Channel channel) {

			if (channel != null){
				channel.close();
			}
    }

	private void open(Channel channel) throws ConnectionServiceException {
	    
	    channel.open();	    
	}

	public boolean isErrorOnNullResponse() {
		return errorOnNullResponse;
	}

	public void setErrorOnNullResponse(boolean errorOnNull) {
		this.errorOnNullResponse = errorOnNull;
	}

	public void setChannels(List channels) {
		this.channels = channels;
	}

	public List getChannels() {
		return channels;
	}	
	
	public void setProcessor(AnnotationProcessor processor) {
		this.processor = processor;
	}
	
	public AnnotationProcessor getProcessor() {
		return processor;
	}

	/**
	 * Steps run in a fixed order: open, apply the sender transformer, send, and receive only for
	 * synchronous channels. The total time is measured from the start of open.
	 */
	protected MessageBase send(Message message, Channel channel) throws ServiceException {
        setActiveChannel(channel);
		
		logInfo("[" + System.currentTimeMillis()  + "] Trying to send message " + message.getText() + " with channel " + channel.toString());
		long startOpen = System.currentTimeMillis();
        open(channel);	        
        long endOpen = System.currentTimeMillis();
		logTime("Total open channel time ",(endOpen - startOpen));
        
  		// The original message, not the transformed one, is used later for logging and for reading
  		// the parser.
  		Message messageTransformed = transform(channel.getSenderTransformer(),message);

  			long startSend = System.currentTimeMillis();
  			logDebug("Begin Send Message[" + startSend + "] MS");
	        channel.send(messageTransformed);
	        long endSend = System.currentTimeMillis();
  			logDebug("End Send Message[" + endSend + "] MS");
			logMessage("Total Time ",(endSend - startSend)," Message Sended " + message.getText());
	        if (channel.isSinchronized()){		            
	        	if (getSerializer() != null){
	        		channel.setSerializer(getSerializer());
	        	}
	        	
	        	long startReceive = System.currentTimeMillis();
	  			logDebug("Begin Receive Message[" + startReceive + "] MS");
	            MessageBase receivedMessage = null;
	    		// With a parser, the channel decodes the reply itself, which bypasses the receiver
	    		// transformer, doAfterReceive and the null-response handling in receive(Channel).
	    		if (message.getParser() != null){
	    			
	    			Parser messageParser = message.getParser();
	    			
	    			if (messageParser.esbRestParser()){
	    				messageParser.setSerializer(getSerializer());
	    			}
	    			
	            	receivedMessage = channel.receive(messageParser);
	    		}else{
	    			receivedMessage = receive(channel);
	    		}
	            long endReceive = System.currentTimeMillis();
	  			logDebug("End Receive Message[" + endReceive + "] MS");
				// Logs the reply text, or its data when the text is null, as with parser-decoded
				// replies.
				logMessage("Total Time ",(endReceive - startReceive)," Message Received " 
						+ (receivedMessage.getText() != null ? receivedMessage.getText() : receivedMessage.getData()));
	  			logTime ("Total Message Time ",(endReceive - startOpen));
	   			return receivedMessage;
	        }
	        // Asynchronous channels return an empty message instead of a reply.
	        return MessageImpl.newInstance("");
	}

	protected Message receive(Channel channel) throws ServiceException{
		
		try{
			Message receive = channel.receive();
			Message messageTransformed = transform(channel.getReceiverTransformer(),receive);
			return channel.doAfterReceive(messageTransformed);
		}
		catch (ServiceException e){
			if (errorOnNullResponse){
				throw e;
			}else{
			    throw ExceptionFactory.createServiceException("ERROR-00204: " + e.getMessage(),e);
			}
		}
		catch (NullPointerException e){
			if (errorOnNullResponse){
			    throw ExceptionFactory.createServiceException("ERROR-00204: La respuesta obtenida es null");
			}else{
			    return MessageImpl.newInstance("");
			}
		}
	}

    protected Message transform(MessageTransformer transformer,Message message) {
        
        // A NullTransformer returns the same instance untouched.
        if (NullTransformer.class.isInstance(transformer)){
            return message;
        }
        
        Message messageImpl = MessageImpl.newInstance(transformer.transform(message.getText()));
        // Only identificador, parseable and queryMessage are carried over to the new message.
        messageImpl.setIdentificador(message.getIdentificador());

        messageImpl.setParseable(message.isParseable());
        messageImpl.setQueryMessage(message.isQueryMessage());

        return messageImpl;
    }

	/**
	 * Callers rely on activeChannel being null afterwards so that the next send(Message) walks the
	 * list again.
	 */
	protected void cleanConnectionStack(Channel channel) {

			channel.close();	
			activeChannel = null;
	}
	
	public int getIteratedChannelsCount(){
	    return iteratedChannelsCount;
	}
    
    public String toString() {
		
	    StringBuffer sb = new StringBuffer();
		
	    sb.append(super.toString());
		
	    Iterator iterator = getChannels().iterator();

	    while(iterator.hasNext()) 
	    {
            Channel channel = (Channel)iterator.next();
            sb.append(channel.toString());
		}
	    
	    return sb.toString();
	}

	public Obfuscator getObfuscator() {
		return obfuscator;
	}

	public SenderSerializer getSerializer() {
		return serializer;
	}

	public void setSerializer(SenderSerializer serializer) {
		this.serializer = serializer;
	}

	public Parser getParser() {
		return parser;
	}

	public void setParser(Parser parser) {
		this.parser = parser;
	}

	public void setObfuscator(Obfuscator obfuscator) {
		this.obfuscator = obfuscator;
	}
	
    /**
     * Registers the two creators on the default processor; replacing it later through
     * setProcessor(AnnotationProcessor) drops them unless the new processor already has them.
     */
    private void setProcessor() {
    	
    	getProcessor().addCreator(new MessageClassCreator())
    				  .addCreator(new RequestFieldAndMethodAnnotationProcessor());
	}    
}
