/*
 * Default hooks that change nothing: the path is returned as given, doPreSend and
 * doPostReceive(ResponseTO) do nothing, and doPostReceive(Message) returns its argument.
 * HttpChannel calls hookPathService while building paths, doPreSend before executing a request,
 * and doPostReceive after reading a response.
 */
package coop.bancocredicoop.service.core.sender.http;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.core.request.Message;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpChannelHookStrategy {

	public String hookPathService(String pathService, Message message) {
		return pathService;
	}

	public void doPostReceive(ResponseTO response) throws ServiceException {

	}

	public void doPreSend(Message message, HttpRequestBase method) throws ServiceException {
	}
	public Message doPostReceive(Message mensaje) {
		return mensaje;
	}
}
