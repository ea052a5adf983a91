package coop.bancocredicoop.common.util;

public class Conditionals {

    /**
     * Returns the ifNull value if the first parameter is null, otherwise it returns the first parameter's value
     * @param value value to check for null
     * @param ifNull value when the other parameter is null
     * @return first or second parameter
     */
    public static Object ifNull(Object value, Object ifNull) {
        // Only null selects the fallback; empty strings and zero are returned unchanged.
        return value != null ? value : ifNull;
    }

}
