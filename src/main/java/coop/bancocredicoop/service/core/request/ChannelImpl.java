/*
 * Keeps the settings that every channel shares and gives a default receive path: receive(Parser)
 * runs the subclass's receive, then doAfterReceive, then the parser. The transformers start as
 * NullTransformer objects and errors reported by the service go to a console alerter, so a
 * subclass works before any setter is called.
 */
package coop.bancocredicoop.service.core.request;

import coop.bancocredicoop.common.exception.ServiceException;
import coop.bancocredicoop.crecerxxi.server.SenderSerializer;
import coop.bancocredicoop.service.core.response.transformer.NullTransformer;
import coop.bancocredicoop.service.core.sender.exception.ConsoleErrorAlerter;
import coop.bancocredicoop.service.core.sender.exception.ErrorAlerter;
import coop.bancocredicoop.service.core.sender.http.HttpChannelHookStrategy;
import coop.bancocredicoop.service.core.sender.socket.Parser;
import coop.bancocredicoop.service.core.transform.MessageTransformer;

/**
 * Base of the channels: where the backend is, its timeouts, whether a reply is awaited, and the
 * transformers and hooks applied on the way. A constructor's single timeout is used both to
 * connect and to wait for the reply.
 */
public abstract class ChannelImpl implements Channel {

	/**
	 * Sinchronized type of a channel that does not wait for a reply; any other type waits.
	 */
	public static final String ASINCHRONIZED = "ASINCHRONIZED";

	private String host;
	private int port;
	/**
	 * Both timeouts stay 0 when the constructor used takes no timeout.
	 */
	private int timeout;
	private int transmitionTimeout;
	private String sinchronizedType;
	private boolean endPuntuation = true;
	/**
	 * Null until setSerializer is called; no constructor sets it.
	 */
	private SenderSerializer serializer;
	private MessageTransformer senderTransformer = new NullTransformer();
	private MessageTransformer receiverTransformer = new NullTransformer();
	private HttpChannelHookStrategy hookServiceStrategy = new HttpChannelHookStrategy();
	private String paramName;
	/**
	 * A fixed alerter with no setter; getBackendServiceErrorProcessor exposes it, for example to a
	 * parser's parseResponseTO.
	 */
	private ErrorAlerter backendServiceErrorProcessor = new ConsoleErrorAlerter("Error informado por el servicio:");

	/**
	 * Leaves host, port and type unset: host is null, port is 0, and the channel counts as
	 * synchronized.
	 */
	public ChannelImpl() {
	}

	public ChannelImpl(String host, int port, String sinchronizedType) {
		this.host = host;
		this.port = port;
		this.sinchronizedType = sinchronizedType;
	}

	public ChannelImpl(String host, int port, String sinchronizedType, int timeout) {
		this(host, port, sinchronizedType);
		this.timeout = timeout;
		this.transmitionTimeout = timeout;
	}

	public ChannelImpl(String host, int port, int timeout) {
		// Passes a null type, so this channel waits for a reply.
		this(host, port, null, timeout);
	}

	public ChannelImpl(String host, int port, int timeout, String sinchronizedType) {
		// Behaves the same as the other argument order: both timeouts take the one value, so 5000
		// gives 5000 ms to connect and 5000 ms to wait.
		this(host, port, sinchronizedType, timeout);
	}

	/**
	 * Receives, runs doAfterReceive and hands the text to the parser.
	 */
	public MessageBase receive(Parser parser) throws ServiceException {
		// Order matters: doAfterReceive sees the message before it is parsed, and a null from it
		// fails at getText.
		return parser.parse(doAfterReceive(receive()).getText());
	}

	public Message doAfterReceive(Message receivedMessage) throws ServiceException {
		return receivedMessage;
	}

	public boolean isSinchronized() {
		// The constant comes first, so a null type means synchronized; only the exact
		// "ASINCHRONIZED" string, case included, turns waiting off.
		return !ASINCHRONIZED.equals(sinchronizedType);
	}

	public String getSinchronizedType() {
		return sinchronizedType;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Milliseconds to connect.
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Milliseconds to wait for the reply.
	 */
	public int getTransmitionTimeout() {
		return transmitionTimeout;
	}

	/**
	 * The line terminator appended to what is sent: a new line, or nothing when set to false.
	 */
	public String getEndPuntuation() {
		return endPuntuation ? "\n" : "";
	}

	public void setEndPuntuation(boolean endPuntuation) {
		this.endPuntuation = endPuntuation;
	}

	public SenderSerializer getSerializer() {
		return serializer;
	}

	public void setSerializer(SenderSerializer serializer) {
		this.serializer = serializer;
	}

	public MessageTransformer getSenderTransformer() {
		return senderTransformer;
	}

	public void setSenderTransformer(MessageTransformer senderTransformer) {
		this.senderTransformer = senderTransformer;
	}

	public MessageTransformer getReceiverTransformer() {
		return receiverTransformer;
	}

	public void setReceiverTransformer(MessageTransformer receiverTransformer) {
		this.receiverTransformer = receiverTransformer;
	}

	public HttpChannelHookStrategy getHookServiceStrategy() {
		return hookServiceStrategy;
	}

	public void setHookServiceStrategy(HttpChannelHookStrategy hookServiceStrategy) {
		this.hookServiceStrategy = hookServiceStrategy;
	}

	/**
	 * The name of the parameter that carries the text: "message" until one is set.
	 */
	public String getParamName() {
		return paramName != null ? paramName : "message";
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public boolean isReplaceableParamName() {
		// True once any name is set, even "message" itself.
		return paramName != null;
	}

	public ErrorAlerter getBackendServiceErrorProcessor() {
		return backendServiceErrorProcessor;
	}

	public String toString() {
		// Example: a subclass named Foo on host h, port 9000, prints "Foo[h:9000]".
		return getClass().getSimpleName() + "[" + host + ":" + port + "]";
	}
}
