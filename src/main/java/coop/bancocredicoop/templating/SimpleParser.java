/*
 * Template engine in which text inside square brackets names a variable. compile reads the source
 * into a list of literal and variable tokens, and parse writes each token's value for a given
 * context. compile must run after setSource and before parse, because the token list is only
 * created there; one compiled list can then be written for many contexts.
 */
package coop.bancocredicoop.templating;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

public class SimpleParser implements Parser {
    private Reader source;

    private List tokens;

    public void setSource(Reader in) {
        source = in;
    }


    public void compile() {
        // Each compile starts a new list, discarding any earlier tokens.
        tokens = CollectionFactory.createList();

        try {
            StringBuffer token = new StringBuffer();

            int c;
            // Reading also stops as soon as ready() reports false, even if the reader could supply
            // more later.
            while (source.ready() && (c = source.read()) != -1) {
                char read = (char) c;

                // An opening bracket closes the pending literal; empty pending text adds nothing,
                // so [] yields no token.
                if (read == '[') {
                    if (token.length() > 0) {
                        tokens.add(new StringToken(token.toString()));
                        token.setLength(0);
                    }
                    continue;
                }
                // A closing bracket turns the pending text into a variable name, whether or not a
                // bracket opened it, so a]b gives variable a and then literal b.
                if (read == ']') {
                    if (token.length() > 0) {
                        tokens.add(new VariableToken(token.toString()));
                        token.setLength(0);
                    }
                    continue;
                }
                token.append(read);
            }

            // Text after the last bracket, or after an unclosed [, stays a literal: Hi [name]!
            // yields "Hi ", variable name, then "!".
            if (token.length() > 0) {
                tokens.add(new StringToken(token.toString()));
            }
        } catch (IOException e) {
            throw new CompilationException(e);
        }
    }

    public void parse(Context context, Writer out) {
        try {
            Iterator iter = tokens.iterator();

            while (iter.hasNext()) {
                Token token = (Token) iter.next();

                // Variables are looked up in the context only at this point, through each token's
                // getValue.
                out.write(token.getValue(context));
            }

            out.flush();
        } catch (IOException ex) {
            throw new ParseException(ex);
        }
    }
}
