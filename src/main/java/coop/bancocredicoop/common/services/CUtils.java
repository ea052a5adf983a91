/*
 * Static helpers for splitting delimited text, escaping text for HTML, parsing numbers and dates
 * with fallback defaults, formatting numbers and dates, comparing dates by calendar day, handling
 * null or empty strings, and testing an object's bean properties against expected values. No
 * method keeps state between calls, and every formatter is built inside the call that uses it. The
 * two-argument split is what CModelUtils.deserializeKey uses to break a key apart, and the number
 * and date parsers return a caller-supplied default instead of throwing.
 */
package coop.bancocredicoop.common.services;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class CUtils
{

     /**
     * Tokeniza una cadena delimitada y devuelve los elementos en un List
     */
    public static List splitToList(String text,String sep)
    {
        List elements = null;
        // Runs of delimiters collapse, so "a,,b" split on "," gives [a, b]. A blank token between
        // delimiters, as in "a, ,b", is kept as an empty string after trimming.
        StringTokenizer st = new StringTokenizer(text,sep,false);
        elements = new ArrayList(st.countTokens());
        while (st.hasMoreElements())
        {
            String ele = ((String)st.nextElement()).trim();
            elements.add( ele);
        }
        return elements;
    }

    /**
     * Tokeniza una cadena delimitada y devuelve un array de Strings
     */
    public static String [] split(String text,String sep)
    {
    	return split(text, sep,true);
    }

    public static String [] split(String text,String sep,boolean withDelimiters)
    {
        String [] array = null;
        // When withDelimiters is true the array is sized by a count that includes the delimiter
        // tokens, so slots past the last value stay null: "a|b" on "|" gives three tokens and
        // yields [a, b, null], and "a||b" yields [a, null, b, null].
        StringTokenizer st = new StringTokenizer(text,sep,withDelimiters);
        array = new String[st.countTokens()];
        int i = 0;
        boolean bPrim = false; //Indica si hubo en la iteracion anterior un delimitador
        while (st.hasMoreElements())
        {
            String ele = ((String)st.nextElement()).trim();
            // A token equal to sep is a delimiter. A delimiter right after a value only clears the
            // flag, while a second delimiter in a row stores null for the empty field between
            // them.
            if (ele.equals(sep))
            {
                if ( bPrim) //No es el anterior delimitador
                {
                    bPrim = false;
                }
                else //Si fue el anterior delimitador, poner nulo el actual
                {
                    array[i++] = null;
                }
            }
            else
            {
                array[i++] = ele;
                bPrim = true;
            }
        }
        return array;
    }


    /**
     * Convierte una cadena en otra adaptada a HTML evitando caracteres no permitidos
     */
    public static String stringToHTML(String value)
    {
        if(value == null)return "";
        int len = value.length();
        StringBuffer sb = new StringBuffer(len);
        // A carriage return becomes <br> while a line feed passes through unchanged, so "a\r\nb"
        // yields "a<br>\nb".
        for(int i = 0; i < len; i++)
            if(value.charAt(i) == '"')
                sb.append("&quot;");
            else if(value.charAt(i) == '&')
                sb.append("&amp;");
            else if(value.charAt(i) == '<')
                sb.append("&lt;");
            else if(value.charAt(i) == '>')
                sb.append("&gt;");
            else if (value.charAt(i)=='\r')
            	sb.append("<br>");
            else
                sb.append(value.charAt(i));
        return sb.toString();
    }

    public static int parseInt( String value, int defaultvalue)
    {
    	if (value == null) return defaultvalue;
    	int number = defaultvalue;
        try {
           // Integer.parseInt does not trim, so " 5" returns the default, as does an out-of-range
           // value such as "3000000000".
           number = Integer.parseInt(value);
        } catch (Exception e) {
            return defaultvalue;
        }
    	return  (number);
    }


    public static float parseFloat( String value, float defaultvalue)
    {
    	if (value == null) return defaultvalue;
    	float number = defaultvalue;
        try {
           // Float.parseFloat ignores surrounding whitespace, unlike the integer parsers, so "
           // 2.5" gives 2.5.
           number = Float.parseFloat(value);
        } catch (Exception e) {
            return defaultvalue;
        }
    	return  (number);
    }

    public static double parseDouble( String value, double defaultvalue)
    {
    	if (value == null) return defaultvalue;
    	double number = defaultvalue;
        try {
           number = Double.parseDouble(value);
        } catch (Exception e) {
            return defaultvalue;
        }
    	return  (number);
    }

    public static long parseLong( String value, long defaultvalue)
    {
    	if (value == null) return defaultvalue;
    	long number = defaultvalue;
        try {
           // As with parseInt, surrounding spaces or a value beyond the long range give the
           // default.
           number = Long.parseLong(value);
        } catch (Exception e) {
            return defaultvalue;
        }
    	return  (number);
    }

    /**
     * "00" is appended so that at least two decimals exist. The result is cut, not rounded: 3.456
     * gives "3.45" and 2.5 gives "2.50". Plain digits, never "1.0E7".
     */
    public static String formatNumber( double number )
    {
        java.math.BigDecimal plain = java.math.BigDecimal.valueOf( number );
        // Raising the scale to at least 1 handles negative scales: 1.0E7 has scale -6, becomes
        // "10000000.0", then "10000000.000" after the suffix, and finally "10000000.00".
        String numero = ( plain.setScale( Math.max( plain.scale(), 1 ) ).toPlainString() ) + "00";
        int pos = numero.indexOf( "." );

        StringBuffer buff = new StringBuffer();
        buff.append( numero.substring( 0, pos ) + "." + numero.substring( pos + 1, pos + 3 ) );

        return( buff.toString() );
    }


    public static String formatDate( Date date, boolean onlyDate,String nullDescription )
    {
    	if (date == null) return nullDescription;
    	return formatDate(date,onlyDate);
    }

    public static String formatDate( Date date, String nullDescription )
    {
    	if (date == null) return nullDescription;
    	return formatDate(date);
    }


    public static String formatDate( java.sql.Date date )
    {
    	Date fecha=new Date(date.getTime());
    	return formatDate(fecha);
    }
    public static String formatDate( java.sql.Date date, String nulldate )
    {
        if(date == null )
        	return nulldate;
        return formatDate(date);
    }

    public static String formatDate( Date date )
    {
    	return formatDate(date,true);
    }
    /**
     * With onlyDate false the time is added in 24-hour form; both patterns use the default time
     * zone and locale.
     */
    public static String formatDate( Date date, boolean onlyDate )
    {
        if( date == null )
            return "";

        SimpleDateFormat formatter;

        if( onlyDate )
        	formatter	=	new SimpleDateFormat( "dd/MM/yyyy" );
        else
        	formatter	=	new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss" );

        String res	=	formatter.format( date );
        if( res == null )
            return "";
        return( res );
    }



    public static Date toDate( String dateString, String format )
    {
        if( dateString == null ) return null;


        SimpleDateFormat 	formatter	=	new SimpleDateFormat( format );
        formatter.setLenient( false );
        ParsePosition 		pos        	=	new ParsePosition( 0 );
        // Parsing with a ParsePosition returns null on failure instead of throwing. Text after the
        // matched pattern is ignored. Parsing is strict, so a field out of range fails.
        return( formatter.parse( dateString, pos ) );

    }

    public static Date parseDate( String text,Date defaultValue)
    {
    	if (text == null) return defaultValue;
    	// The trimmed length picks the year width: "01/02/2024" (10 chars) tries the
    	// four-digit-year patterns, while "01/02/24" (8 chars) tries only the two-digit-year ones.
    	// In each branch the patterns are tried in order and the first that parses wins.
    	if( text.trim().length()>8)
    	{
	    	Date fecha= toDate( text, "dd/MM/yyyy" );
	    	if(fecha != null )return fecha;

	    	fecha=toDate(text, "yyyy/MM/dd" );
	    	if(fecha != null )return fecha;

	    	fecha=toDate(text, "yyyy-MM-dd" );
	    	if(fecha != null )return fecha;

	    	fecha=toDate(text, "dd-MM-yyyy" );
	    	if(fecha != null )return fecha;
 	    	return defaultValue;
    	}
    	else
    	{
    		Date fecha= toDate( text, "dd-MM-yy" );
	    	if(fecha != null )return fecha;
    		fecha= toDate( text, "dd/MM/yy" );
	    	if(fecha != null )return fecha;
	    	return defaultValue;
    	}
    }


    public static java.sql.Date  date2SQLDate( Date fecha )
    {
    	if (fecha ==null) return null;
    	return new java.sql.Date(fecha.getTime());
    }


    public static Date  date2UtilDate( java.sql.Date fecha )
    {
    	if (fecha ==null) return null;
    	return new Date(fecha.getTime());
    }

    public static int compare(java.util.Date d1,java.util.Date d2)
    {
    	GregorianCalendar gc1=new GregorianCalendar();
    	GregorianCalendar gc2=new GregorianCalendar();
    	gc1.setTime(d1);
    	gc2.setTime(d2);

    	// Only the year and the day of the year are compared, in the default time zone, so 08:00
    	// and 20:00 on the same date give 0.
    	if(gc1.get(Calendar.YEAR)==gc2.get(Calendar.YEAR)) { // si los año son iguales
    		if(gc1.get(Calendar.DAY_OF_YEAR)<gc2.get(Calendar.DAY_OF_YEAR) ) { //el 1 comienza antes
    			return -1;
    		}else if(gc1.get(Calendar.DAY_OF_YEAR)==gc2.get(Calendar.DAY_OF_YEAR)){ //el 1 comienza junto
    			return 0;
    		}else { //el 2 comienza antes
    			return 1;
    		}

    	} else if(gc1.get(Calendar.YEAR)<gc2.get(Calendar.YEAR) ) { //1 es año anterior al 2
    		return -1;
    	} else { //2 es año anterior al 1
    		return 1;
    	}
    }

    public static boolean between(Date fecha,Date desde,Date hasta)
    {
    	// Both bounds are inclusive at day granularity, so a date on the same day as hasta at
    	// 23:59 still counts.
    	return (compare(fecha,desde)>=0) && (compare(fecha,hasta)<=0);
    }

    public static boolean noe(Object value){
    	// Putting the "" literal first lets any object type be tested. Only null or an empty
    	// String return true, so " " gives false.
    	return(value==null)||("".equals(value));
    }

    /** NIE es Null If Empty
     *
     */
    public static String nie(String value){
    	if ("".equals(value)) return null;
    	return value;
    }
    /** EIN es Else If Null
     *
     */
    public static String ein(String value){
    	if (value==null) return "";
    	return value;
    }

    public static String ain(String value, String anothervalue){
    	if (value==null) return anothervalue;
    	return value;
    }

    /**
     * Verifica si un objeto cumple las condiciones expresadas.
     *
     * @param obj
     *            Objeto a verificar, se envuelve en un CWrappedBeanModel
     *            antes de evaluar
     * @param constraints
     *            Map con valores en la forma < ¨PROPIEDAD¨, VALOR >
     */
    public static boolean checkObject(Object obj, Map constraints)
    {
        // Every object, even one that already implements IModel, is read through bean property
        // access. CModelUtils.checkObject instead uses an IModel directly.
        IModel model = new CWrappedBeanModel(obj);
        Iterator it = constraints.entrySet().iterator();
        boolean complies = true;
        // Evaluation stops at the first failing constraint, and an empty map yields true. A null
        // property matches only a null expected value; otherwise equals decides, so Integer 5 does
        // not match Long 5.
        while (it.hasNext() && complies)
        {
            Map.Entry condition = (Map.Entry) it.next();

            // Obtiene el valor de la propiedad referenciada
            try
            {
                Object value = model.getValue((String) condition.getKey());
                if (value != null)
                    // if value is equals
                    complies = value.equals(condition.getValue());
                else
                    // if null spected
                    complies = condition.getValue() == null;
            } catch (Exception e)
            {
                // This method declares no throws clause, so the exception built by the factory
                // must be unchecked. The original exception e is passed along to it.
                throw ExceptionFactory.createProgramException("Exception al tratar de obtener la propiedad",e);
            }
        }
        return complies;
    }

}
