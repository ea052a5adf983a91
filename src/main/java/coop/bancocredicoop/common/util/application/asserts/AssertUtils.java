package coop.bancocredicoop.common.util.application.asserts;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.text.StringUtils;

import java.util.Collection;
import java.util.Iterator;

/**
 * Check helpers. Every failed check throws through ExceptionFactory.createProgramException.
 */
public class AssertUtils
{
	/**
	 * Va a lanzar una programException si el objeto es null pasado por parametro.
	 * 
	 * @param mensaje
	 *            se arrojara en la excepcion.
	 * @param objeto
	 *            es el objeto a comprobar nullabilidad.
	 */
	public static void assertNotNull(String mensaje, Object objeto)
	{
		if(objeto == null)
		{
			throw ExceptionFactory.createProgramException(mensaje);
		}
	}

	/**
	 * Valida nullable, arrojando programException si se encuentra que el objeto es null.
	 *
	 * @param objeto
	 *            es el objeto a comprobar nullabilidad.
	 */
	public static void assertNotNull(Object objeto)
	{
		assertNotNull("[Assertion failed] - this argument is required; it cannot be null", objeto);
	}

	/**
	 * Verifica que text contenga algo caracteres con sentido, arrojando excepcion con
	 * el mensaje "message" pasado por parametro al no encontrar caracteres con sentido en
	 * text.
	 * 
	 * @param text
	 *            es el texto a verificar.
	 * @param message
	 *            lo que la excepcion contendra.
	 */
	public static void assertNotEmpty(String text, String message)
	{
		if(! StringUtils.isNotEmpty(text))
		{
			throw ExceptionFactory.createProgramException(message);
		}
	}

	/**
	 * Referirse a {@link AssertUtils#assertNotEmpty(String, String)}
	 */
	public static void assertNotEmpty(String text)
	{
		assertNotEmpty(text, "El string pasado es vacio");
	}

	/**
	 * Valida el parametro booleano "expression", si es false, arroja programException con el
	 * "message" pasado por parametro.
	 * 
	 * @param expression
	 *            debe ser true para que no arroje Exception.
	 * @param message
	 *            mensaje de la excepcion que podria arrojar.
	 */
	public static void assertTrue(boolean expression, String message)
	{
		if(!expression)
			throw ExceptionFactory.createProgramException(message);
	}
	
    public static void assertEquals(String mensaje, Object object1, Object object2) 
    {
        // Two nulls count as equal and pass. A single null fails in assertNotNull with its generic
        // message, not with mensaje.
        if (object1 != null || object2 != null) {
            AssertUtils.assertNotNull(object1);
            AssertUtils.assertNotNull(object2);
            AssertUtils.assertTrue(object1.equals(object2), mensaje);
        }
    }

	public static void assertEquals(Object object1, Object object2)
	{
		assertEquals("Los objetos no son iguales", object1, object2);
	}

	/**
	 * Fails on both a null collection and an empty one.
	 */
	public static void notEmpty(Collection collection, String message)
	{
		if(! (collection != null && ! collection.isEmpty()))
		{
			throw ExceptionFactory.createProgramException(message);
		}
	}

	/**
	 * Compares identity with ==, not equals, so two equal but distinct objects fail.
	 */
	public static void assertSame(Object object1, Object object2)
	{
		assertTrue(object1 == object2, "Los objetos no tienen la misma identidad");
	}
   
    public static void assertEquals ( String mensaje, long long1, long long2 )
    { assertTrue ( long1 == long2, mensaje ); }

    /**
     * Verifica que los objetos restantes de iter1 tengan el mismo contenido que
     * los objetos restantes de iter2, y que ambos tengan la misma cantidad.
     * 
     * @param iter1
     *            iterador a comparar.
     * @param iter2
     *            iterador a comparar.
     */
    public static void assertEquals(Iterator iter1, Iterator iter2)
    {
    	// Stops at the end of the shorter iterator. Elements go through assertEquals, so two null
    	// elements match.
    	while(iter1.hasNext() && iter2.hasNext())
    	{
    		assertEquals(iter1.next(), iter2.next());
    	}
    	
    	// Both iterators must be exhausted. For example, [a, b] against [a] passes the loop but
    	// fails here.
    	assertTrue(! iter1.hasNext() && ! iter2.hasNext(), "Los objetos no tienen la misma cantidad de elementos");
    }

	
}
