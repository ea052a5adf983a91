package coop.bancocredicoop.service.core.sender.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Una alternativa para el escape de los metacaracteres.
 */
public class XMLEscaper {

    /**
     * Created lazily under the class lock, so concurrent callers all get the same instance.
     */
    private static XMLEscaper instance;

    /**
     * Solo puede haber una instancia de esta clase.
     *
     * @return La instancia unica de la clase.
     */
    public static synchronized XMLEscaper getInstance() {
        if (instance == null) {
            instance = new XMLEscaper();
        }
        return instance;
    }

    /**
     * Correspondencia entre caracteres y entidades.
     */
    public static Map entities = new HashMap();

    /**
     * @see #escapeXStream(java.lang.String)
     */
    static {
        // The map is static and public, so every caller shares and can change the same entries.
        entities.put("&", "&amp;");
        entities.put("\u00c3\u00a1", "&aacute;");
        entities.put("\u00c3\u00a9", "&eacute;");
        entities.put("\u00c3\u00ad", "&iacute;");
        entities.put("\u00c3\u00b3", "&oacute;");
        entities.put("\u00c3\u00ba", "&uacute;");
        entities.put("\u00c3\u00b1", "&ntilde;");
        entities.put("\u00c3\u0081", "&Aacute;");
        entities.put("\u00c3\u0089", "&Eacute;");
        entities.put("\u00c3\u008d", "&Iacute;");
        entities.put("\u00c3\u0093", "&Oacute;");
        entities.put("\u00c3\u009a", "&Uacute;");
        entities.put("\u00c3\u0091", "&Ntilde;");
        entities.put("\"", "&quot;");
        entities.put("\u00c2\u00bf", "&iquest;");
        entities.put("\u00c2\u00a1", "&iexcl;");
        entities.put("\u00c3\u00a7", "&ccedil;");
        entities.put("\u00c3\u0087", "&Ccedil;");
    }

    /**
     * A null value throws NullPointerException. An empty value returns an empty string.
     */
    public String escapeXStream(String value) {
        StringBuffer buf = new StringBuffer();

        // Each char is looked up together with the next one first (the two-character keys), then
        // alone. Unmatched chars are copied unchanged, e.g. a&"b becomes a&amp;&quot;b.
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);

            String entityName = null;
            if (i + 1 < value.length()) {
                entityName = (String) entities.get(value.substring(i, i + 2));
            }
            if (entityName != null) {
                i++;
            } else {
                entityName = (String) entities.get(Character.toString(ch));
            }
            if (entityName == null) {
                buf.append(ch);
            } else {
                buf.append(entityName);
            }
        }
        return buf.toString();
    }
}
