package coop.bancocredicoop.common.services;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers to build and read composite keys and to filter objects by property values.
 */
public class CModelUtils
{
    /**
     * Dada la lista de campos propios de la clave de un objeto, retorna un
     * String con los campos de la clave separados por '|', respetando el orden
     * dado.
     */
    public static String serializeKey(IModel model, List keyFields) throws Exception
    {
        return serializeKey(model, keyFields, "|");
    }

    /**
     * Dada la lista de campos propios de la clave de un objeto, retorna un
     * String con los campos de la clave separados por el caracter pasado como
     * separador, respetando el orden dado.
     */
    public static String serializeKey(IModel model, List keyFields, String separator)
            throws Exception
    {
        // The separator goes only between fields, so an empty keyFields list gives an empty
        // string.
        StringBuffer key = new StringBuffer();
        Iterator itKey = keyFields.iterator();
        boolean bFirst = true;
        while (itKey.hasNext())
        {
            if (bFirst)
            {
                bFirst = false;
            } else
            {
                key.append(separator);
            }
            // Obtiene el valor de la propiedad referenciada
            String fieldName = (String) itKey.next();
            // A null value is written as the text "null", since StringBuffer.append(Object)
            // converts it that way.
            Object fieldValue = null;
            try
            {
                fieldValue = model.getValue(fieldName);
            } catch (Exception e)
            {
            	e.printStackTrace();
                // The exception is printed and then propagated unchanged, so the caller still sees
                // the original failure.
                throw e;
            }
            // Escribe el dato
            key.append(fieldValue);
        }
        return key.toString();
    }

    /**
     * Dada una clave del tipo xxx|yyyy|zzz retorna un Map con los campos
     * correspondientes a los valores contenidos en el Map
     */
    public static Map deserializeKey(List keyFields, String key, String separator)
    {
        Map keyMap = new HashMap();
        // split keeps delimiters, so an empty field between two separators arrives here as null.
        String[] values = CUtils.split(key, separator);
        // The key must hold at least as many values as keyFields has names; extra values are
        // ignored.
        for (int i = 0; i < keyFields.size(); i++)
        {
            String field = (String) keyFields.get(i);
            String value = values[i];
            keyMap.put(field, value);
        }
        return keyMap;
    }

    /**
     * Recibe una clave de objeto serializada y devuelve un Map del estilo
     * Map( A -> xxx ) Map( B -> yyy ) ...
     */
    public static Map deserializeKey(List keyFields, String key)
    {
        return deserializeKey(keyFields, key, "|");
    }

    /**
     * Filtra una colección de objetos y retorna una lista con los elementos que
     * cumplan las condiciones
     */
    public static List findObjects(Collection universe, Map constraints)
            throws Exception
    {
        List found = new LinkedList();
        Iterator it = universe.iterator();
        while (it.hasNext())
        {
            Object element = it.next();
            // Any exception while reading a property stops the whole search and reaches the
            // caller.
            if (checkObject(element, constraints))
                found.add(element);
        }
        return found;
    }

    /**
     * Verifica si un objeto cumple las condiciones expresadas.
     * 
     * @param obj
     *            Objeto a verificar, si no es un IModel intentará
     *            crearlo antes de evaluar
     * @param constraints
     *            Map con valores en la forma < ¨PROPIEDAD¨, VALOR >
     */
    public static boolean checkObject(Object obj, Map constraints)
            throws Exception
    {
        // An IModel is used as is; any other object is read as a bean through CWrappedBeanModel.
        IModel model = wrapObject(obj);
        Iterator it = constraints.entrySet().iterator();
        boolean complies = true;
        // Stops at the first failing condition; an empty constraints map accepts every object.
        while (it.hasNext() && complies)
        {
            Map.Entry condition = (Map.Entry) it.next();
            Object value = model.getValue((String) condition.getKey());
            // Uses equals, so types must match: Integer 5 against Long 5 does not comply.
            if (value != null)
                // if value is equals
                complies = value.equals(condition.getValue());
            else
                // if null spected
                complies = (condition.getValue() == null);
        }
        return complies;
    }

    /**
     * Construye un wrapper para el objeto pasado
     */
    public static IModel wrapObject(Object obj)
    {
        if (obj instanceof IModel)
            return (IModel) obj;
        else
            return new CWrappedBeanModel(obj);
    }
}
