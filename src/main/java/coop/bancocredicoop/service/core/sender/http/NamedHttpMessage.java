package coop.bancocredicoop.service.core.sender.http;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Para enviar mediante el protocolo HTTP.
 */
public class NamedHttpMessage extends SimpleHttpMessage {

    private static Logger logger = LoggerFactory.getLogger(NamedHttpMessage.class.getName());

    /**
     * These fields hide the same-named ones in SimpleHttpMessage, so getText() and the methods
     * here read these and not the inherited ones.
     */
    protected String text;
    private String servicio;
    private Object object;
    private byte[] bytes;
    private boolean getMethod = true;
    private Map parameters = new HashMap();
    private String namedParameter;

    private NamedHttpMessage(String namedParameter, String text) {
        this.namedParameter = namedParameter;
        this.text = text;
    }

    /**
     * Uses the parameter name "request". SimpleHttpMessage.addParameter(String) uses "message"
     * instead.
     */
    public static NamedHttpMessage newInstance(String request) {
        return new NamedHttpMessage("request", request);
    }

    /*
     * Por POST, el texto se envia bajo el nombre de parametro indicado (ver getParameters()).
     */
    public static NamedHttpMessage newInstance(String param, String request) {
        return new NamedHttpMessage(param, request);
    }

    /**
     * A later parameter with the same name replaces the earlier value.
     */
    public SimpleHttpMessage addParameter(NameValuePair parameter) {
        parameters.put(parameter.getName(), parameter.getValue());
        return this;
    }

    public Map getParameters() {
        if (isPost()) {
            parameters.put(namedParameter, getText());
        }
        return parameters;
    }

    /**
     * Asigna el texto del mensaje como parametro con nombre del HttpPost.
     *
     * @param method El HttpPost usado en la comunicacion
     * @return El mismo method con los parametros asignados.
     * @throws URISyntaxException
     * @throws UnsupportedEncodingException
     */
    public HttpRequestBase doParameter(HttpPost method) throws URISyntaxException, UnsupportedEncodingException {
        // The method's previous body is replaced, not merged, so only the named text is sent, as
        // a form field.
        method.setEntity(new UrlEncodedFormEntity(Collections.singletonList(new BasicNameValuePair(namedParameter, getText()))));

        return method;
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
        // ISO-8859-1 maps each byte to exactly one char, so 3 bytes give a 3-character string.
        // Null bytes throw NullPointerException.
        try {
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
    public Object getData() {
        // Bytes set through setBytes take precedence over the data held by the superclass.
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

    public String getText() {
        return text;
    }
}
