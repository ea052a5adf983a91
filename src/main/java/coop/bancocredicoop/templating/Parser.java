/*
 * Template engine contract, used in this order: setSource provides the text, compile splits it
 * into tokens, then parse writes the output.
 */
package coop.bancocredicoop.templating;

import java.io.Reader;
import java.io.Writer;

public interface Parser {

    public void setSource(Reader source);

    public void compile();

    public void parse(Context context, Writer out);
}
