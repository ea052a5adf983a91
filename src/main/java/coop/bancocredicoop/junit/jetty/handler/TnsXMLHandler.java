/*
 * Serves a stubbed ESB reply: the XML read from a file named after the request path, wrapped as
 * data in a ResponseTO and serialized with the shared XStream serializer.
 */
package coop.bancocredicoop.junit.jetty.handler;

import coop.bancocredicoop.crecerxxi.server.XStreamSerializer;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;
import coop.bancocredicoop.service.file.FileUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Answers a service of the ESB as the ESB does: a serialized ResponseTO whose data is the XML of
 * the response. The XML is the resource named as the path plus ".xml" (for /dpAB_servlet_XY/Z1,
 * the file /dpAB_servlet_XY/Z1.xml, on disk or on the classpath) that the caller's test provides.
 */
public class TnsXMLHandler implements JettyJunitHandler {

	public String handle(HttpServletRequest request) {
		// The file's XML travels as the string data, so the client reads it back with dataFromXML.
		String data = FileUtils.getInstance().getContent(request.getPathInfo() + ".xml");
		return XStreamSerializer.getInstance().serializeResponse(new ResponseTO(data));
	}
}
