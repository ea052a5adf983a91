/*
 * Builds the HTTP request that carries a message's text to a remote service as a single named
 * parameter. createMethod asks getFullPath for the target URL, which joins the protocol, the host
 * part and the path returned by the hook strategy. It then picks one of three request shapes from
 * the channel's isPost and isParameter settings.
 */
package coop.bancocredicoop.services.interfaces.client;

import coop.bancocredicoop.service.core.request.Message;
import coop.bancocredicoop.service.core.sender.http.HttpChannel;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XMLChannel extends HttpChannel
{
  private static Logger logger = LoggerFactory.getLogger(XMLChannel.class.getName());
  /**
   * The servlet reads the same literal parameter name, so the two must stay equal.
   */
  public static final String PARAM_NAME="ResquestTO";
  
  public XMLChannel()
  {
    super();
  }

  public XMLChannel(String host, int port, int timeout, String pathService)
  {
    super(host, port, timeout, pathService);
  }

  public XMLChannel(String host, int port, int timeout)
  {
    super(host, port, timeout);
  }

  protected HttpRequestBase createMethod(Message message) throws URISyntaxException, UnsupportedEncodingException {

    String fullPath = getFullPath(message);

    List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    // The whole message text goes into this single name-value pair, and both URIBuilder and the
    // form entity URL-encode it.
    postParameters.add(new BasicNameValuePair(PARAM_NAME, message.getText()));

    if(isPost()){
      // POST with isParameter sends the text in a form-urlencoded body in ISO-8859-1, the charset
      // the servlet sets on its response. Plain POST instead puts the text in the query string and
      // sends no body.
      if(isParameter()){
        URIBuilder uriBuilder = new URIBuilder(fullPath);
        HttpPost method = new HttpPost(uriBuilder.build());

        method.setEntity(new UrlEncodedFormEntity(postParameters, "ISO-8859-1"));
        return method;
      }
      else{
        URIBuilder uriBuilder = new URIBuilder(fullPath);
        uriBuilder.addParameters(postParameters);
        HttpPost method = new HttpPost(uriBuilder.build());

        logger.debug("Invocation data:"+fullPath+" ("+toString()+")");
        return method;
      }
    }
    else{
      // Any setting other than POST sends a GET, with the text in the query string.
      URIBuilder uriBuilder = new URIBuilder(fullPath);
      uriBuilder.addParameters(postParameters);
      HttpGet method = new HttpGet(uriBuilder.build());

      logger.debug("Invocation data:"+fullPath+" ("+toString()+")");
      return method;
    }

  }

  protected String getFullPath(Message message)
  {

    StringBuffer path = new StringBuffer();
    // The hook strategy may rewrite the configured path for each message before it is appended.
    path.append(getHookServiceStrategy().hookPathService(getPathService(),message));

    return getProtocolMethod()+"://"+createHostPath()+path.toString();
  }

}
