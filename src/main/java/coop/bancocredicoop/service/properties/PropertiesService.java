/*
 * Builds a message sender from one entry of sender_properties.properties. getMessageSender looks
 * up the id through PropertiesUtil and splits the value on commas into channel definitions. Each
 * definition becomes a Channel, and the list is set on a new MessageSender. A definition is made
 * of pipe-separated fields, and the first field picks the kind: eform and xmlchannel build
 * channels with a service path. Any other kind builds a HostChannel whose sender and receiver
 * transformers are loaded by class name. Malformed definitions raise exceptions.
 */
package coop.bancocredicoop.service.properties;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.service.core.request.Channel;
import coop.bancocredicoop.service.core.response.transformer.NullTransformer;
import coop.bancocredicoop.service.core.sender.MessageSenderDefinition;
import coop.bancocredicoop.service.core.sender.host.HostChannel;
import coop.bancocredicoop.service.core.sender.http.EFormsChannel;
import coop.bancocredicoop.service.core.sender.http.HttpChannelHookStrategy;
import coop.bancocredicoop.service.core.sender.socket.MessageSender;
import coop.bancocredicoop.service.core.transform.MessageTransformer;
import coop.bancocredicoop.services.interfaces.client.XMLChannel;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertiesService {
	
	private static Logger logger = LoggerFactory.getLogger(PropertiesService.class.getName());
	private String fileName = "sender_properties.properties";
	/**
	 * This is a regex for split, so the pipe is escaped; a bare "|" would split between every
	 * character.
	 */
	private static String PROPERTY_SEPARATOR = "\\|";
	private static String CHANNEL_SEPARATOR = ",";
	/**
	 * This is the minimum field count that validate checks: kind, host:port, timeout and one more.
	 */
	private static int SPLIT_LENGTH = 4;

	public MessageSenderDefinition getMessageSender(String id) {
		String property = PropertiesUtil.getInstance().getProperties(fileName, id);
		return parse(property);
	}
	
	private MessageSenderDefinition parse(String property){
		MessageSender ms = new MessageSender();
		List channels = new ArrayList();
		// If the id has no entry in the file, property is null and this split throws
		// NullPointerException.
		String[] stringChannels= property.split(CHANNEL_SEPARATOR);
		for (int i = 0; i < stringChannels.length; i++) {
			channels.add(parseChannel(stringChannels[i]));
		}
		ms.setChannels(channels);
		return ms;
	}

	private Channel parseChannel(String property) {
		validate(property);
		Channel channel;
		MessageTransformer senderTransformer;
		MessageTransformer receiverTransformer;
		String[] splits = property.split(PROPERTY_SEPARATOR);
		
		senderTransformer = new NullTransformer();
		receiverTransformer = new NullTransformer();
		
		// For example, "eform|h:8080|3000|/svc|pkg.Hook|p" gives host h, port 8080, timeout 3000,
		// path /svc, hook class pkg.Hook and param name p.
		if (splits[0].equals("eform")) {
			// host:port must contain a colon or urlBase[1] is out of bounds, and the port and
			// timeout must parse as ints.
			String[] urlBase = splits[1].split(":");
			String host = urlBase[0];
			int port = Integer.parseInt(urlBase[1]);
			int timeout = Integer.parseInt(splits[2]);
			EFormsChannel channel2 = new EFormsChannel(host, port, timeout);
			channel2.setPathService(splits[3]);
			try{
				// Any failure to set the hook, including a missing fifth field, is only logged,
				// and the channel is still returned.
				channel2.setHookServiceStrategy((HttpChannelHookStrategy) Class.forName(splits[4]).newInstance());
			}catch (Exception e) {
				logger.debug("No se ha podido settear el hook ["+ (splits.length > 4 ? splits[4] : null) +"], usando el default....",e);
			}
			// The param name is read only when exactly six fields are present.
			if(splits.length == 6){
				channel2.setParamName(splits[5]);
			}
			
			return channel2;
		}
		if (splits[0].equals("xmlchannel")) {
			String[] urlBase = splits[1].split(":");
			String host = urlBase[0];
			int port = Integer.parseInt(urlBase[1]);
			int timeout = Integer.parseInt(splits[2]);
			XMLChannel channel2 = new XMLChannel(host, port, timeout);
			channel2.setPathService(splits[3]);
			return channel2;
		}
		// Any other kind falls through to a host channel, where splits[3] names the sender
		// transformer class.
		String[] urlBase = splits[1].split(":");
		String host = urlBase[0];
		int port = Integer.parseInt(urlBase[1]);
		int timeout = Integer.parseInt(splits[2]);
		channel = null;
		channel = new HostChannel(host, port, timeout);

	
		try {
			// Both transformer classes need a no-argument constructor. Unlike the eform hook, a
			// failure here aborts parsing. Without a fifth field the reply is not transformed.
			senderTransformer = (MessageTransformer) Class.forName(splits[3]).newInstance();
			if (splits.length > 4) {
				receiverTransformer = (MessageTransformer) Class.forName(splits[4]).newInstance();
			}
		} catch (InstantiationException e) {
			throw ExceptionFactory.createProgramException("Error en la configuracion del properties", e);
		} catch (IllegalAccessException e) {
			throw ExceptionFactory.createProgramException("Error en la configuracion del properties", e);
		} catch (ClassNotFoundException e) {
			throw ExceptionFactory.createProgramException("Error en la configuracion del properties", e);
		}
		// A sixth field sets end punctuation only when it is literally true or false; any other
		// value is ignored.
		if(splits.length == 6 && (splits[5].equals("true") || splits[5].equals("false") )){
			channel.setEndPuntuation(Boolean.valueOf(splits[5]));
		}
		channel.setSenderTransformer(senderTransformer);
		channel.setReceiverTransformer(receiverTransformer);
		return channel;
	}

	public String getProperty(String id) {
		return PropertiesUtil.getInstance().getProperties(fileName, id);
	}

	private void validate(String property) {
		String[] splits = property.split(PROPERTY_SEPARATOR);
		if (splits.length < SPLIT_LENGTH) {
			throw ExceptionFactory.createProgramException("Error en la configuracion del properties.").addInfo("Formato ", "El formato de configuraci\u00ef\u00bf\u00bdn es canal|host:port|timeout|senderTransformer|receiveTransformer|endPuntuation|paramName");
		}
	}
}
