package coop.bancocredicoop.service.invocation.webservice.invoker;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.service.NameValue;
import coop.bancocredicoop.service.invocation.webservice.ServiceContext;
import coop.bancocredicoop.service.invocation.webservice.Transformer;
import coop.bancocredicoop.service.invocation.webservice.response.NoopTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <br>
 * <br>
 * <b>Description:</b><br>
 * RestInvoker es un objeto que conoce como invocar a un servicio que exponga
 * una interfaz REST.<br>
 * <br>
 *
 */
public class RESTInvoker {
    private static Logger logger = LoggerFactory.getLogger( RESTInvoker.class );
    private ServiceContext serviceContext;
    private Transformer transformer;

    /**
     * A null transformer is replaced by NoopTransformer, so sendRequest can always call transform.
     */
    public RESTInvoker( final ServiceContext serviceContext, final Transformer responseTransformer ) {
        super();
        this.serviceContext = serviceContext;
        if ( responseTransformer == null ) {
            transformer = new NoopTransformer();
        } else {
            transformer = responseTransformer;
        }
    }

    /**
     * Realiza la peticion al servicio especificado en la propiedades del RestInvoker.
     * Hay que tener en cuenta que solamente se ejecuta la llamada Http Post.
     * @param parameters lista de NameValue con que hay que realizar la llamada al servicio.
     *
     * @return la respuesta del servicio procesada por el transformer.
     */
    public Object sendRequest( final List parameters ) {
        // Declared outside the try so that the finally block can release the connection after both
        // success and failure.
        HttpPost method = null;
        HttpClient client = null;
        try {
            final String url = createURL();
            final RequestConfig.Builder config=RequestConfig.custom();
            // A new client is built for every request, using the default request configuration, and
            // closed in finally.
            client = HttpClients.custom().setDefaultRequestConfig(config.build()).build();

            method = new HttpPost( url );
            // parametros only feeds the debug log. For two parameters it reads [{a=1}{b=2}].
            String parametros = "[";
            if ( parameters != null ) {
                // Parameters are written into the body as a form.
                final List<NameValuePair> params = new ArrayList<NameValuePair>();

                NameValue parameter;
                for ( final Iterator iter = parameters.iterator(); iter.hasNext(); ) {
                    parameter = (NameValue) iter.next();
                    params.add( new BasicNameValuePair( parameter.getName(), parameter.getValue() ) );
                    parametros += "{" + parameter.getName() + "=" + parameter.getValue() + "}";
                }
                method.setEntity( new UrlEncodedFormEntity( params ) );
            }
            parametros += "]";
            logger.debug( "Realizando peticion [" + url + "]" );
            logger.debug( "Parametros: " + parametros );
            final HttpResponse responseHttp = client.execute( method );
            final int statusCode = responseHttp.getStatusLine().getStatusCode();
            // Any status other than 200 counts as a failure, including other 2xx codes. The
            // exception carries the server, port and service for diagnosis.
            if ( statusCode != HttpStatus.SC_OK ) {
                logger.error( "La respuesta no esta ok response [" + responseHttp.getStatusLine() + "]" );
                throw ExceptionFactory
                    .createBatchExecutionException( "El servicio ha retornado un error " )
                    .addInfo( "error code", "" + statusCode )
                    .addInfo( "server", serviceContext.getServer() )
                    .addInfo( "port", "" + serviceContext.getPort() )
                    .addInfo( "service", serviceContext.getWebServiceName() );
            }
            final HttpEntity entity = responseHttp.getEntity();
            // toString reads the whole entity, so it is consumed before the connection is released
            // in finally.
            final byte[] responseBody = EntityUtils.toString( entity ).getBytes();
            final String response = new String( responseBody );
            logger.debug( "Respuesta del servicio [" + response + "]" );
            return transformer.transform( response );
        } catch ( final IOException e ) {
            throw ExceptionFactory
                .createBatchExecutionException( "El servicio no esta registrado" )
                .addInfo( "server", serviceContext.getServer() )
                .addInfo( "port", "" + serviceContext.getPort() )
                .addInfo( "service", serviceContext.getWebServiceName() )
                .addInfo( "Exception", e );
        } finally {
            // method stays null only if building the URL or the client failed before it was
            // created.
            if ( method != null ) {
                method.releaseConnection();
            }
            HttpClientUtils.closeQuietly( client );
        }
    }

    /**
     * metodo que construye una url a partir del ServiceContext
     * @return url
     */
    private String createURL() {
        return serviceContext.getProtocol() + "://" + serviceContext.getServer() + ":" + serviceContext.getPort() + "/"
                + serviceContext.getWebServiceName();
    }
}
