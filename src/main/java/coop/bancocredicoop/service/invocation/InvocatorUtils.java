/*
 * Builds objects by reflection from configured class names and parameter descriptions.
 * parseParameters turns Parameter entries into parallel arrays of classes and values.
 * createServiceInvocationInstance then uses those arrays to choose a public constructor and call
 * it. Lookup and construction failures are logged and rethrown as batch execution exceptions that
 * carry the name and the cause. isServiceInvocation checks whether a class directly implements
 * ServiceInvocation.
 */
package coop.bancocredicoop.service.invocation;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.service.Parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvocatorUtils {
    private static Logger logger = LoggerFactory.getLogger( InvocatorUtils.class );

    private static InvocatorUtils instance = new InvocatorUtils();

    private InvocatorUtils() {
    }

    public static InvocatorUtils getInstance() {
        if ( instance == null ) {
            instance = new InvocatorUtils();
        }
        return instance;
    }

    /**
     * Returns a map with "types" and "values" arrays of equal length, where index i matches the
     * i-th list element. Each type needs a fully qualified class name for Class.forName, such as
     * "java.lang.String". A primitive name such as "int" raises ClassNotFoundException. An empty
     * list gives two empty arrays, which later select the no-argument constructor.
     */
    public Map parseParameters( final List parameters ) {
        final Map parametros = new HashMap( 10 );
        final Class[] types = new Class[parameters.size()];
        final Object[] values = new Object[parameters.size()];
        try {
            int i = 0;
            for ( Iterator iter = parameters.iterator(); iter.hasNext(); ) {
                final Parameter element = (Parameter) iter.next();
                types[i] = Class.forName( element.getType() );
                values[i] = element.getValue();
                i++;
            }
            parametros.put( "types", types );
            parametros.put( "values", values );
            return parametros;
        } catch ( ClassNotFoundException e ) {
            logger.error( "Se produjo un error al mapear los parametros", e );
            throw ExceptionFactory.createBatchExecutionException( "Se produjo un error al mapear los parametros" )
                .addInfo( "Exception ", e );
        }
    }

    /**
     * getConstructor matches the listed classes exactly and only among public constructors, so a
     * constructor declared with Object is not found for a parameter typed java.lang.String.
     */
    public Object createServiceInvocationInstance( final String name, final List constructorParameters ) {
        final Map parameters = InvocatorUtils.getInstance()
            .parseParameters( constructorParameters );
        Class clazz = null;
        try {
            clazz = Class.forName( name );
        } catch ( ClassNotFoundException e ) {
            logger.error( "Se produjo un error al obtener la clase mapeada ", e );
            throw ExceptionFactory.createBatchExecutionException( "Se produjo un error al obtener la clase mapeada " )
                .addInfo( "ServiceInvocation registrado ", name )
                .addInfo( "Exception ", e );
        }
        try {
            return clazz
                .getConstructor( (Class[]) parameters.get( "types" ) )
                .newInstance( (Object[]) parameters.get( "values" ) );
        } catch ( Exception e ) {
            // Covers every reflection failure, including a missing constructor, an abstract class,
            // values that do not fit the types, and an exception thrown by the constructor itself.
            logger.error( "Se produjo un error al obtener el servicio de invocacion", e );
            throw ExceptionFactory.createBatchExecutionException( "Se produjo un error al obtener el servicio de invocacion" )
                .addInfo( "nombre servicio ", name )
                .addInfo( "parametros a constructor ", "" + constructorParameters.size() )
                .addInfo( "Exception ", e );

        }
    }

    /**
     * Looks only at interfaces the class declares itself, so a class that inherits
     * ServiceInvocation from a superclass returns false.
     */
    public boolean isServiceInvocation( final Class invocation ) {
        for ( int i = 0; i < invocation.getInterfaces().length; i++ ) {
            if ( ServiceInvocation.class.equals( invocation.getInterfaces()[i] ) ) {
                return true;
            }
        }
        return false;
    }
}
