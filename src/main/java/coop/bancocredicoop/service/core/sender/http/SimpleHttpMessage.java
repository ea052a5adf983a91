package coop.bancocredicoop.service.core.sender.http;

import coop.bancocredicoop.service.core.request.Message;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Para enviar mediante el protocolo HTTP.
 */
public class SimpleHttpMessage extends Message {

    private static final String DEFAULT_PARAM_NAME = "message";

    private static Logger logger = LoggerFactory.getLogger(SimpleHttpMessage.class.getName());

    /**
     * The byte-array constructor and the public no-arg constructor leave text null. Only the
     * String factories set it.
     */
    private String servicio;
    protected String text;
    private Object object;
    private byte[] bytes;
    private boolean getMethod = true;
    private Map parameters = new HashMap();

    /**
     * Crea.
     *
     * @param request String
     */
    public static SimpleHttpMessage newInstance(String request) {
        return new SimpleHttpMessage(request);
    }

    /**
     * Crea con texto vacio.
     */
    public static SimpleHttpMessage newInstance() {
        // Text is an empty string here, not null as with the public constructor.
        return new SimpleHttpMessage("");
    }

    /**
     * Crea.
     *
     * @param response byte[]
     */
    public static SimpleHttpMessage newInstance(byte[] response) {
        return new SimpleHttpMessage(response);
    }

    /**
     * A message built from response bytes has null text. Its content is read through getData or
     * getDataAsString.
     */
    private SimpleHttpMessage(byte[] bytes) {
        this.bytes = bytes;
    }

    public SimpleHttpMessage() {
    }

    private SimpleHttpMessage(String message) {
        text = message;
    }

    public SimpleHttpMessage addParameter(NameValuePair parameter) {
        // A later parameter with the same name replaces the earlier value.
        parameters.put(parameter.getName(), parameter.getValue());
        return this;
    }

    public SimpleHttpMessage addParameter(String parameter) {
        // Always stored under "message", so a second call overwrites the first.
        parameters.put(DEFAULT_PARAM_NAME, parameter);
        return this;
    }

    /**
     * Para usarlo cuando se quiere transformar lo parametros en request (QueryString)
     *
     * @return Map con los parametros de entrada de la transaccion.
     */
    public Map getParameters() {
        // Returns the live map, so changes made by the caller alter this message's parameters.
        return parameters;
    }

    /**
     * Para concatenar al URL.
     *
     * @return String
     */
    public String getServicio() {
        // Null becomes an empty string, so appending to the URL never adds "null".
        return servicio != null ? servicio : "";
    }

    public void setServicio(String string) {
        servicio = string;
    }

    /**
     * Ver efecto opuesto: setBytes(byte[] bytes).
     *
     * @return String.
     */
    public String getDataAsString() {
        try {
            // ISO-8859-1 maps each byte to exactly one char, so 3 bytes give a 3-character string.
            // Null bytes throw NullPointerException.
            return new String(bytes, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /*
     * El data es array de bytes, cuando se está recibiendo.
     *
     * @see coop.bancocredicoop.service.core.request.Message#getData()
     */
    @Override
    public Object getData() {
        // Bytes set through setBytes take precedence over the data held by Message.
        if (bytes != null)
            return bytes;
        else
            return super.getData();
    }

    /**
     * Ver efecto opuesto: getDataAsString().
     *
     * @param bytes byte[]
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Once called, there is no way back to GET.
     */
    public void setPost() {
        this.getMethod = false;
    }

    /**
     * Si es get o false, si es post.
     * <p>
     * Por defecto es get.
     *
     * @return boolean
     */
    public boolean isGet() {
        return getMethod;
    }

    /**
     * Si es post o false, si es get.
     *
     * @return boolean
     */
    public boolean isPost() {
        return !isGet();
    }

    @Override
    public String getText() {
        return text;
    }
}
