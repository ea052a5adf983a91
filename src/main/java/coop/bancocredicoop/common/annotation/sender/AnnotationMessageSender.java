/*
 * Sends requests through the inherited MessageSender and turns the replies back into objects. Each
 * Request overload first tells the shared processor which Response class to build, serializes the
 * request with that processor, copies its identifier and sends it; the reply text is then
 * validated and processed into that class, with WrongDataException and ResponseValidatorException
 * rethrown as ServiceException. The overloads differ in how they pick the parser and how they get
 * the reply text when it comes wrapped in a ResponseTO.
 */
package coop.bancocredicoop.common.annotation.sender;

import coop.bancocredicoop.common.annotation.Request;
import coop.bancocredicoop.common.annotation.Response;
import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ResponseValidatorException;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.common.exception.WrongDataException;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.esb.integration.HostESBRestParser;
import coop.bancocredicoop.service.core.request.Channel;
import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.request.MessageBase;
import coop.bancocredicoop.service.core.request.MessageImpl;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;
import coop.bancocredicoop.service.core.sender.socket.Parser;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationMessageSender extends MessageSender {
	
	private static Logger logger = LoggerFactory.getLogger(AnnotationMessageSender.class.getName());

	public AnnotationMessageSender() {
		
	}

	public AnnotationMessageSender(List<Channel> lChannel) {
		super(lChannel);
	}

	/**
	 * Envía el texto recibido como mensaje y devuelve el texto de la
	 * respuesta.
	 */
	public String send(String entrada) throws ServiceException {
		Message m = MessageImpl.newInstance(entrada);
		
		MessageBase mBack = super.send(m);
		
		return mBack.getText();
	}
	
	/**
	 * Parser choice applies only when the request is itself a Message: a HostESBRestParser
	 * configured on the sender gets the sender's serializer and is used, any other configured
	 * parser leaves the message as built, and with none configured the request's own parser is
	 * copied.
	 */
	public Object send(Request request, Class<? extends Response> clazz) throws ServiceException {
		getProcessor().setClassToReturn(clazz);
		
		Message m = MessageImpl.newInstance(getProcessor().process(request));
		m.setIdentificador(request.getIdentificador());
		
		if (request instanceof Message) {
			if (getParser() != null) {
				if (HostESBRestParser.class.isInstance(getParser())) {
					HostESBRestParser p = (HostESBRestParser) getParser();
					p.setSerializer(getSerializer());
					m.setParser(p);
				}
			} else {
				m.setParser(((Message)request).getParser());
			}
		}

		String back = super.send(m).getText();
		
		try {
			
			try { //FIXME esto es un parche para cuando se utiliza el ResponseTO como wrapper del mensaje de respuesta.
				// If the reply deserializes into a ResponseTO, its data replaces the raw text; any
				// failure here is only logged and the raw reply goes on to validation unchanged.
				ResponseTO responseTO = (ResponseTO)getSerializer().deserialize(back);
				back = responseTO.getData();
				
			} catch (Exception e) {
				logger.info("El mensaje no es un ResponseTO");
			}
			
			validate(back);
			// process builds the class set at the start of this call; the cast means a result that
			// is not a Response fails with ClassCastException.
			return (Response) getProcessor().process(back);
		} catch (WrongDataException e) {
			throw ExceptionFactory.createServiceException(
					"Error al parsear el mensaje de vuelta", e);
		} catch (ResponseValidatorException rve) {
			throw ExceptionFactory.createServiceException(rve.getMessage());
		}
	}
	
	/**
	 * Same flow with an explicit parser, and it also handles replies that carry data instead of
	 * text.
	 */
	public Object send(Request request, Class<? extends Response> clazz, Parser parser) throws ServiceException {
		getProcessor().setClassToReturn(clazz);
		
		Message m = MessageImpl.newInstance(getProcessor().process(request));
		m.setIdentificador(request.getIdentificador());
		m.setParser(parser);

		MessageBase message = super.send(m);
		
		String back = message.getText();
		
		// A null reply text means the answer is in getData(); it is read as a ResponseTO, given
		// the sender's serializer before dataFromXML is called, and the string form of that result
		// is what gets validated.
		if (back == null) {
			ResponseTO response = (ResponseTO) getSerializer().deserializeResponse(message.getData().toString());
			response.setSerializer(getSerializer());
			back = response.dataFromXML().toString();
		}
		
		try {
			validate(back);
			return getProcessor().process(back);
		} catch (WrongDataException e) {
			throw ExceptionFactory.createServiceException(
					"Error al parsear el mensaje de vuelta", e);
		} catch (ResponseValidatorException rve) {
			throw ExceptionFactory.createServiceException(rve.getMessage());
		}
	}
	
	/**
	 * With isAnnotated true this behaves like the three-argument send; with false it skips
	 * validation and the processor and returns the ResponseTO's dataFromXML value directly.
	 */
	public Object send(Request request, Class<? extends Response> clazz, Parser parser, boolean isAnnotated) throws ServiceException {
		getProcessor().setClassToReturn(clazz);
		
		Message m = MessageImpl.newInstance(getProcessor().process(request));
		m.setIdentificador(request.getIdentificador());
		m.setParser(parser);

		MessageBase message = super.send(m);
		
		// anotado: se valida y procesa el texto de la respuesta.
		if (isAnnotated) { 
			
			String back = message.getText();
			
			if (back == null) {
				ResponseTO response = (ResponseTO) getSerializer().deserializeResponse(message.getData().toString());
				response.setSerializer(getSerializer());
				back = response.dataFromXML().toString();
			}
			
			try {
				validate(back);
				return getProcessor().process(back);
			} catch (WrongDataException e) {
				throw ExceptionFactory.createServiceException(
						"Error al parsear el mensaje de vuelta", e);
			} catch (ResponseValidatorException rve) {
				throw ExceptionFactory.createServiceException(rve.getMessage());
			}
			
		} else { // no anotado: se devuelven los datos del ResponseTO.
			
			ResponseTO response = (ResponseTO) getSerializer().deserializeResponse(message.getData().toString());
			// A ResponseTO flagged with an error becomes a ServiceException carrying its message,
			// so error payloads are never returned as data.
			if (response.hasError()) {
				throw ExceptionFactory.createServiceException("Error al invocar el servicio " + response.getMessage());
			}
			
			response.setSerializer(getSerializer());
			return response.dataFromXML();
		}
	}
}
