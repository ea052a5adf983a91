/*
 * Store of named values used while writing a template; VariableToken looks up its name through
 * getValue.
 */
package coop.bancocredicoop.templating;

public interface Context {

    public Object getValue(String name);

    public void setValue(String name, Object value);
}
