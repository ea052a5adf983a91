/*
 * Template placeholder whose text is the context value stored under its name, converted with
 * toString, so the context must hold a non-null value for that name.
 */
package coop.bancocredicoop.templating;

public class VariableToken implements Token {

    private String name;

    public VariableToken(String name) {
        this.name = name;
    }

    public String getValue(Context context) {
        return context.getValue(name).toString();
    }

}
