/*
 * Extends the commons-lang StringUtils with text helpers: accent and ñ stripping for comparison, a
 * sign-tolerant numeric check, nth-occurrence search, XStream entity escaping and list joining.
 * The formatList overloads all end in the five-argument iterator version, which gets a no-op
 * transformer and empty start and end strings where the caller gives none. The padding helpers
 * delegate to the inherited commons-lang methods.
 */
package coop.bancocredicoop.common.text;

import com.dorberio.common.collections.transformers.Transformers;

import coop.bancocredicoop.common.util.collections.CollectionFactory;
import coop.bancocredicoop.common.util.collections.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

@SuppressWarnings("deprecation")
public class StringUtils
    extends org.apache.commons.lang.StringUtils
{
    /**
     * Maps a one-character string to its escaped form for escapeXStream; the map is public and
     * mutable, so an entry added anywhere changes what escapeXStream produces.
     */
    public static Map entities = new HashMap();

    static
    {
        entities.put("&", "&amp;");
    }

    /**
     * Agrega un n&uacute;mero de signos a esEntero de StringUtils
     * @param str [String]
     * @return boolean
     */
    public static boolean isNumericSpaceWithSigns(String str)
    {
        if (null == str)
        {
            return false;
        }
        // Commas, periods and hyphens are removed wherever they appear before the check, so
        // "-1.234,5" becomes "12345" and passes; their position and number are not checked, so
        // "1-2-3" passes too.
        return isNumericSpace(str.replaceAll("[,.-]", ""));
    }

    /**
    * Determina la posici&oacute;n de la n-&eacute;sima ocurrencia de una expresi&oacute;n.
    * @param str [String] Texto en el que buscar&aacute; el patr&oacute;n
    * @param pattern [String] Patr&oacute;n a buscar
    * @param patternCounts [int] N&uacute;mero de ocurrencias del patr&oacute;n
    * @return int
    */
    public static int positionOf(String str, String pattern, int patternCounts)
    {
        int index = 0;
        int count = 0;
        // Each search starts one past the last match, so overlapping matches count: in "aaa" the
        // second "aa" is found at 1.
        while (count < patternCounts && str.indexOf(pattern, index) >= 0)
        {
            index = str.indexOf(pattern, index);
            count++;
            index++;
        }
        // Trace for "a,b,c" with pattern "," and count 2: matches at 1 and 3 leave index at 4, and
        // 4 - 1 gives 3. Fewer matches than asked returns -1, and a count of 0 also gives -1
        // because index stays 0.
        if (count >= patternCounts)
        {
            return index - 1;
        }
        else
        {
            return -1;
        }
    }

    public static String leftPad(String message, int size, String con)
    {
        // Repeats the pad string on the left until size is reached; a message already that long
        // comes back unchanged.
        return org.apache.commons.lang.StringUtils.leftPad(message, size, con);
    }

    public static String leftPad(String message, int size)
    {
        return org.apache.commons.lang.StringUtils.leftPad(message, size, " ");
    }

    public static String rightPad(String message, int size)
    {
        return org.apache.commons.lang.StringUtils.rightPad(message, size, " ");
    }

    public static String defaultPad(String message, int size)
    {
        // Default padding is on the right with spaces, so "ab" with size 4 gives "ab  ".
        return StringUtils.rightPad(message, size);
    }

    /**
     * Remueve todas las ocurrencias de un caracter de un String dado.
     * @param originalString [String] String original
     * @param charToRemove [char] Caracter a remover
     * @return String
     */
    public static String removeChar(String originalString, char charToRemove)
    {
        // Copies every char except charToRemove, keeping their order; a null originalString throws
        // NullPointerException at length().
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < originalString.length(); i++)
        {
            if (originalString.charAt(i) != charToRemove)
            {
                result.append(originalString.charAt(i));
            }
        }
        return result.toString();
    }

    /**
    * Indicia de existencia de un determinado caracter dentro del String
    * @param input [String] Texto a evaluar
    * @param key [char] Caracter a buscar
    * @return boolean
    */
    public static boolean contains(String input, char key)
    {
        boolean contains = false;
        // Stops at the first match; a null input throws NullPointerException.
        for (int i = 0; i < input.length(); i++)
        {
            if (input.charAt(i) == key)
            {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Reemplaza las vocales acentuadas por vocales no acentuadas.<br>
     * Se utiliza para homogeneizar los String, para luego compar&aacute;rlos.
     * @param input [String]Texto a procesar
     * @return String
     */
    public static String sacarAcentos(String input)
    {
        String aux;
        aux = input;
        // Null input returns null instead of throwing, unlike removeChar and contains.
        if (aux==null)
            return null;
        // Only the acute-accented vowels are replaced, so other marks such as the diaeresis on ü
        // stay as they are.
        aux = aux.replace('\u00e1', 'a');
        aux = aux.replace('\u00e9', 'e');
        aux = aux.replace('\u00ed', 'i');
        aux = aux.replace('\u00f3', 'o');
        aux = aux.replace('\u00fa', 'u');
        aux = aux.replace('\u00c1', 'A');
        aux = aux.replace('\u00c9', 'E');
        aux = aux.replace('\u00cd', 'I');
        aux = aux.replace('\u00d3', 'O');
        aux = aux.replace('\u00da', 'U');
        return aux;
    }

    /**
    Reemplaza las &ntilde;&nbsp;o &Ntilde;&nbsp;por n o N respectivamente.<br>
    Se utiliza para homogeneizar los String, para luego compararlos.
     * @param input [String] Texto a procesar
     * @return String
     */
    public static String sacarEnies(String input)
    {
        String aux;
        aux = input;
        if (aux==null)
            return null;
        // Use together with sacarAcentos to fold both accents and ñ before comparing.
        aux = aux.replace('\u00f1', 'n');
        aux = aux.replace('\u00d1', 'N');
        return aux;
    }
    /**
    * Escapa el texto para que sea compatible con XStream.
    * @param s	[String]	Dato String a escapear.
    * @return	String
    */
    public static String escapeXStream(String s)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0, sz = s.length(); i < sz; i++)
        {
            char ch = s.charAt(i);

            // Each char is looked up as a one-character string key, and chars without an entry are
            // copied unchanged, so by default only '&' is escaped and "a&b" becomes "a&amp;b".
            String entityName = (String) entities.get(Character.toString(ch));
            if (entityName == null)
            {
                buf.append(ch);
            }
            else
            {
                buf.append(entityName);
            }
        }
        return (buf.toString());
    }

    /**
     * Formats a collection of elements as a list.
     * @param elements the elements to use.
     * @param separator the separator to use.
     * @return a string with the elements separated by the separator.
     */
    public static String formatList(
        java.util.List elements,
        String separator)
    {
        return formatList(CollectionFactory.createIterator(elements), separator);
    }

    /**
     * Formats a collection of elements as a list.
     * @param elements the elements to use.
     * @param separator the separator to use.
     * @param start the starting string.
     * @param end the ending string.
     * @return a string with the elements separated by the separator, between start and end.
     */
    public static String formatList(
        java.util.List elements,
        String start,
        String separator,
        String end)
    {
        return formatList(CollectionFactory.createIterator(elements), start, separator, end);
    }

    /**
     * Format an iterator of elements as a list.
     * @param elementsIterator iterator of elements.
     * @param separator separator to use between each element.
     * @return a string with the elements in the iterator and separated by the specified separator.
     */
    public static String formatList(
        Iterator elementsIterator,
        String separator)
    {
        return formatList(elementsIterator, Transformers.noopTransformer(), separator);
    }

    /**
     * Format an iterator of elements as a list.
     * @param elementsIterator iterator of elements to format
     * @param transformer the transformer used on each object.
     * @param separator the separator to use between each element.
     * @return a string with every object toString'd, transformed and separated.
     */
    public static String formatList(
        Iterator elementsIterator,
        Transformer transformer,
        String separator)
    {
        return formatList(elementsIterator, transformer, "", separator, "");
    }

    /**
     * Format an iterator of elements as a list.
     * @param elementsIterator interator of elements to format
     * @param start a starting string.
     * @param separator the separator to use between elements.
     * @param end an ending string.
     * @return a string with every object toString'd, separated by the specified separator and containing the specified start and end strings.
     */
    public static String formatList(
        Iterator elementsIterator,
        String start,
        String separator,
        String end)
    {
        return formatList(elementsIterator, Transformers.noopTransformer(), start, separator, end);
    }

    /**
     * Format an iterator of objects using the specified transformer to transform them and the specified separator for separating them.
     * @param elementsIterator iterator of elements.
     * @param transformer the transformer used to apply to the elements.
     * @param start a starting string.
     * @param separator the separator to use between each element.
     * @param end and ending string.
     * @return a string containing the separated, transformed elements.
     */
    public static String formatList(
        Iterator elementsIterator,
        Transformer transformer,
        String start,
        String separator,
        String end)
    {
        // Start goes in first and end last even with no elements, so an empty iterator yields just
        // start followed by end.
        StringBuffer buffer = new StringBuffer(start);

        while (elementsIterator.hasNext())
        {
            // Each element passes through the transformer before it is appended;
            // StringBuffer.append(Object) writes its toString, or "null" for null.
            buffer.append(transformer.transform(elementsIterator.next()));
            // The separator goes only between elements, never after the last: 1 and 2 with "[", ",
            // " and "]" give "[1, 2]".
            if (elementsIterator.hasNext())
            {
                buffer.append(separator);
            }

        }
        return buffer.append(end).toString();
    }

    public static String formatList(
        Collection elements,
        String property,
        String separator)
    {
        // The values CollectionUtils.collect returns for property are turned into a list and
        // joined with the separator alone, with no transformer.
        Collection propertyValues = CollectionUtils.collect(elements, property);
        return formatList(CollectionFactory.asList(propertyValues), separator);
    }

    public static String formatList(
        Collection elements,
        String property,
        Transformer transformer,
        String separator)
    {
        Collection propertyValues = CollectionUtils.collect(elements, property);
        // Like the overload above, but each collected value goes through the transformer first.
        return formatList(propertyValues.iterator(), transformer, separator);
    }

    public static String serializeMapAsKeyValue(Map map, String separator)
    {
        // A null map gives an empty string rather than throwing.
        if (null == map)
        {
            return "";
        }
        StringBuffer serializedParams = new StringBuffer();
        Iterator it = map.keySet().iterator();
        for (; it.hasNext();)
        {
            Object key = it.next();
            Object value = map.get(key);

            // Entries whose value is null are left out; keys appear in the map's own iteration
            // order, so a HashMap gives no fixed order.
            if (null != value)
            {
                serializedParams.append(key + "=" + value.toString()).append(
                    it.hasNext() ? separator : "");
            }
        }
        return serializedParams.toString();
    }

    /**
     * Joins the component objects of a bean collection using the toString representation
     * to generate the string.
     *
     * @param beans the bean collection to use.
     * @param property the property of each bean to be joined.
     * @param separator the string separator to add between each component.
     * @return the joined string.
     */
    public static String joinPropertyValues(Collection beans, String property, String separator)
    {
        Collection propertyValues = CollectionUtils.collect(beans, property);
        // Joins with the inherited commons-lang join, which puts the separator only between
        // values.
        return join(CollectionFactory.asList(propertyValues).iterator(), separator);
    }
}
