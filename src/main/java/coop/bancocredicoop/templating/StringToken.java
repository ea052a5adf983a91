/*
 * Literal template text, returned exactly as stored whatever context is passed.
 */
package coop.bancocredicoop.templating;

public class StringToken implements Token {
    private String value;

    public StringToken(String value) {
        this.value = value;
    }

    public String getValue(Context context) {
        return value;
    }

}
