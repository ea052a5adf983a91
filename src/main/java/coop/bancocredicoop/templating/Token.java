/*
 * One piece of a compiled template; getValue yields the text to write for a given context.
 */
package coop.bancocredicoop.templating;

public interface Token {

    public String getValue(Context context);
}
