/*
 * Holds a service reply as text. The success constructor fills only data, and the failure
 * constructor fills only message and exception; hasError looks at the exception alone.
 */
package coop.bancocredicoop.crecerxxi.server.exposicion;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.SenderSerializer;

import java.io.Serializable;

/**
 * The reply of a service: its data, or a message and the exception of a failure. The data may
 * itself be a serialized object, read back with dataFromXML.
 */
public class ResponseTO implements Serializable {

	private String data;
	private String message;
	private ServiceException exception;
	/**
	 * Stays -1 until a stage is set, whichever constructor built the response.
	 */
	private int interactionStage = -1;
	/**
	 * Transient, so it is not carried when the response is serialized; call setSerializer before
	 * dataFromXML.
	 */
	private transient SenderSerializer serializer;

	public ResponseTO(String data) {
		this.data = data;
	}

	public ResponseTO(String message, ServiceException exception) {
		this.message = message;
		this.exception = exception;
	}

	public String getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public ServiceException getException() {
		return exception;
	}

	public boolean hasError() {
		return exception != null;
	}

	public int getInteractionStage() {
		return interactionStage;
	}

	public void setInteractionStage(int interactionStage) {
		this.interactionStage = interactionStage;
	}

	public void setSerializer(SenderSerializer serializer) {
		this.serializer = serializer;
	}

	public Object dataFromXML() {
		// With no serializer set this throws a NullPointerException; on a failure response, data
		// is null.
		return serializer.deserialize(data);
	}
}
