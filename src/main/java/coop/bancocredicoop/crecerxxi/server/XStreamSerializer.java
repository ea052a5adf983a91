/*
 * Converts objects to XStream XML and back with one XStream configured once in the constructor.
 * The request and response readers wrap any parsing failure in a ServiceException that carries the
 * offending text, while deserialize lets XStream's runtime exceptions through unchanged.
 */
package coop.bancocredicoop.crecerxxi.server;

import coop.bancocredicoop.common.annotation.Response;
import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.exposicion.RequestTO;
import coop.bancocredicoop.crecerxxi.server.exposicion.ResponseTO;

import com.thoughtworks.xstream.XStream;

/**
 * XML through XStream. Besides the types XStream allows by default, only the project's own and
 * the callers' responses are read back.
 */
public class XStreamSerializer implements SenderSerializer {

	/**
	 * Every getInstance caller shares this one, the test handlers among them; newInstance builds
	 * an independent XStream that allows the same types.
	 */
	private static final XStreamSerializer instance = new XStreamSerializer();

	private final XStream xstream = new XStream();

	private XStreamSerializer() {
		// The double star matches the package and all of its subpackages.
		xstream.allowTypesByWildcard(new String[] { "coop.bancocredicoop.**" });
		xstream.allowTypeHierarchy(Response.class);
	}

	public static XStreamSerializer getInstance() {
		return instance;
	}

	public static XStreamSerializer newInstance() {
		return new XStreamSerializer();
	}

	public Object deserialize(String text) {
		return xstream.fromXML(text);
	}

	public ResponseTO deserializeResponse(String text) throws ServiceException {
		// The cast sits outside read's try block, so XML holding another type fails with a
		// ClassCastException, not a ServiceException.
		return (ResponseTO) read(text);
	}

	public RequestTO deserializeRequest(String text) throws ServiceException {
		return (RequestTO) read(text);
	}

	public String serializeResponse(Object object) {
		return xstream.toXML(object);
	}

	private Object read(String text) throws ServiceException {
		try {
			return xstream.fromXML(text);
		} catch (RuntimeException e) {
			throw ExceptionFactory.createServiceException("El texto no es un objeto serializado: " + text, e);
		}
	}
}
